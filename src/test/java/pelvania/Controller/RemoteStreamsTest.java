/*
 * Checks what one client sees of other clients' streams through the shared test server. It covers
 * remote streams listed at join or added later, subscription and teardown, active-talker lists and
 * the player views built for them, player rendering, screenshots and refused stats, and data, chat
 * and user-data messages. Each test joins clients into its own room, usually publishes from one
 * side, and waits on the other side's recorded callbacks before asserting on stream ids, tracks,
 * views and message fields. Whether the join or the publish comes first decides if a stream
 * arrives in the room data or as onStreamAdded.
 */
package pelvania.Controller;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.enablex.pelvania.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.webrtc.SurfaceViewRenderer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static pelvania.Controller.RoomTestSupport.Client;
import static pelvania.Controller.RoomTestSupport.Recorder;
import static pelvania.Controller.RoomTestSupport.token;
import static pelvania.Controller.RoomTestSupport.waitFor;

/** Remote streams, active talkers, player views, data and chat. */
@RunWith(RobolectricTestRunner.class)
public class RemoteStreamsTest {

    @BeforeClass
    public static void server() throws Exception {
        RoomTestSupport.startServer();
    }

    @Test
    public void remoteStreamIsAddedSubscribedRemovedAndUnsubscribed() throws Exception {
        // Alice publishes before bob joins, so her stream is already in the streams array of bob's
        // onRoomConnected data.
        Client alice = new Client().join(token("remote-streams", "alice", "moderator"), null).publish();
        Client bob = new Client().join(token("remote-streams", "bob", "participant"), null);
        EnxStream remote = bob.subscribeFirst();
        assertEquals(alice.localStream.getId(), remote.getId());
        assertEquals(alice.room.getClientId(), remote.getClientId());
        assertEquals(remote.getId(), bob.events.json("onRoomConnected").getJSONArray("streams").getJSONObject(0).getString("id"));
        // The subscribed remote stream carries one audio track and one video track.
        assertEquals(1, remote.getMedia().audioTracks.size());
        assertEquals(1, remote.getMedia().videoTracks.size());

        // Unsubscribing hands back the very same stream object, which is then left with neither
        // audio nor video.
        bob.room.unsubscribe(remote);
        waitFor(() -> bob.events.count("onUnSubscribedStream") > 0);
        assertSame(remote, bob.events.last("onUnSubscribedStream"));
        assertFalse(remote.hasAudio() || remote.hasVideo());

        // When alice unpublishes, bob's copy of her stream moves to the DESTROYED state.
        alice.room.unpublish();
        waitFor(() -> "DESTROYED".equals(remote.getState()));
        alice.leave();
        bob.leave();
    }

    @Test
    public void streamPublishedAfterJoiningArrivesAsOnAddStream() throws Exception {
        // Here bob joins first and alice publishes afterwards, so the stream reaches bob through
        // onStreamAdded.
        Client bob = new Client().join(token("remote-late", "bob", "participant"), null);
        Client alice = new Client().join(token("remote-late", "alice", "participant"), null).publish();
        waitFor(() -> bob.events.count("onStreamAdded") > 0);
        assertEquals(alice.localStream.getId(), ((EnxStream) bob.events.last("onStreamAdded")).getId());
        alice.leave();
        bob.leave();
    }

    @Test
    public void activeTalkersReachTheListObserver() throws Exception {
        Client alice = new Client().join(token("talkers-list", "alice", "moderator"), null).publish();
        Client bob = new Client().join(token("talkers-list", "bob", "participant"), null);
        Recorder talkers = new Recorder();
        bob.room.setActiveTalkerListObserver(talkers.as(EnxActiveTalkerListObserver.class));
        bob.subscribeFirst();
        // The condition skips empty talker lists, so the assertions below see a callback whose
        // first entry is alice.
        waitFor(() -> talkers.count("onActiveTalkerList") > 0 && !((List<?>) talkers.last("onActiveTalkerList")).isEmpty());
        EnxStream talker = (EnxStream) ((List<?>) talkers.last("onActiveTalkerList")).get(0);
        assertEquals("alice", talker.getName());
        // Alice published audio and video, so her talker entry reports audiovideo, is not
        // audio-only and is not pinned.
        assertEquals("audiovideo", talker.getMediaType());
        assertTrue(!talker.isAudioOnlyStream() && !talker.isPinned());
        alice.leave();
        bob.leave();
    }

    @Test
    public void activeTalkersViewShowsEachTalkersPlayerWithItsOverlays() throws Exception {
        Client alice = new Client().join(token("talkers-view", "alice", "moderator"), null).publish();
        // With activeviews set to view, the talker observer is handed a RecyclerView instead of a
        // list; the player configuration turns on mute and screenshot overlays.
        JSONObject roomInfo = new JSONObject().put("activeviews", "view")
                .put("playerConfiguration", new JSONObject().put("audiomute", true).put("videomute", true).put("screenshot", true));
        Client bob = new Client().join(token("talkers-view", "bob", "participant"), roomInfo);
        Recorder views = new Recorder();
        bob.room.setActiveTalkerViewObserver(views.as(EnxActiveTalkerViewObserver.class));
        EnxStream remote = bob.subscribeFirst();
        // The wait also needs the remote stream's player view to exist, since the item below must
        // hold it.
        waitFor(() -> views.count("onActiveTalkerList") > 0 && remote.mEnxPlayerView != null);

        RecyclerView recyclerView = views.last("onActiveTalkerList");
        bob.activity.setContentView(recyclerView);
        // RecyclerView creates child views only during layout, so an exact 800 by 800 measure and
        // layout are needed before getChildAt(0) returns an item.
        recyclerView.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        recyclerView.layout(0, 0, 800, 800);
        assertEquals(1, recyclerView.getAdapter().getItemCount());
        View item = recyclerView.getChildAt(0);
        assertEquals("alice", ((TextView) item.findViewById(R.id.user_name)).getText().toString());
        // The item shows alice's name, and its imageView is the direct parent of the stream's
        // player view.
        assertSame(remote.mEnxPlayerView.getParent(), item.findViewById(R.id.imageView));

        // This count is the baseline: alice's self audio mute must add exactly one child to the
        // player's parent, and her unmute must remove it.
        int icons = remote.mEnxPlayerView.parent.getChildCount();
        alice.localStream.muteSelfAudio(true);
        waitFor(() -> remote.mEnxPlayerView.parent.getChildCount() == icons + 1);
        alice.localStream.muteSelfAudio(false);
        waitFor(() -> remote.mEnxPlayerView.parent.getChildCount() == icons);
        alice.leave();
        bob.leave();
    }

    @Test
    public void playerViewRendersCapturesAndRefusesStatsWhileRoomStatsAreOff() throws Exception {
        Client alice = new Client().join(token("player-view", "alice", "participant"), null).publish();
        // A player view for alice's own stream; attaching the renderer makes its first child a
        // SurfaceViewRenderer that has already drawn frames.
        EnxPlayerView player = new EnxPlayerView(alice.activity, EnxPlayerView.ScalingType.SCALE_ASPECT_FILL, false);
        alice.localStream.attachRenderer(player);
        SurfaceViewRenderer renderer = (SurfaceViewRenderer) player.getChildAt(0);
        assertTrue(renderer.getFramesRendered() > 0);

        Recorder shots = new Recorder();
        // The screenshot completes after the width change to 320, and the bitmap it returns is 320
        // wide.
        player.captureScreenShot(shots.as(EnxScreenShotObserver.class));
        alice.room.updateConfiguration(new JSONObject().put("width", 320));
        waitFor(() -> shots.count("OnCapturedView") > 0);
        assertEquals(320, ((Bitmap) shots.last("OnCapturedView")).getWidth());

        List<Intent> broadcasts = new ArrayList<>();
        // Player view notices arrive as local broadcasts on enx-player-view, collected here so
        // their code extras can be read.
        LocalBroadcastManager.getInstance(alice.activity).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                broadcasts.add(intent);
            }
        }, new IntentFilter("enx-player-view"));
        // With room stats off, the stats request broadcasts code 5082; the second broadcast, which
        // comes after the audio-only update and the second screenshot, carries code 0.
        EnxRoom.stasEnable = false;
        player.enablePlayerStats(true, new Recorder().as(EnxPlayerStatsObserver.class));
        player.updateAudioOnlyPlayer(true);
        player.captureScreenShot(shots.as(EnxScreenShotObserver.class));
        waitFor(() -> broadcasts.size() == 2);
        assertEquals(5082, broadcasts.get(0).getIntExtra("code", -1));
        assertEquals(0, broadcasts.get(1).getIntExtra("code", -1));

        // After detaching, a further width change must not add rendered frames to the old
        // renderer.
        alice.localStream.detachRenderer();
        int rendered = renderer.getFramesRendered();
        alice.room.updateConfiguration(new JSONObject().put("width", 640));
        assertEquals(rendered, renderer.getFramesRendered());
        alice.leave();
    }

    @Test
    public void streamDataReachesTheOtherClients() throws Exception {
        Client alice = new Client().join(token("data-stream", "alice", "participant"), null).publish();
        Client bob = new Client().join(token("data-stream", "bob", "participant"), null);
        // Bob waits for alice's stream before she sends, and her data arrives as onReceivedData
        // with the same text field.
        waitFor(() -> bob.events.count("onStreamAdded") > 0);
        alice.localStream.sendData(new JSONObject().put("text", "hello"));
        waitFor(() -> bob.events.count("onReceivedData") > 0);
        assertEquals("hello", bob.events.json("onReceivedData").getString("text"));
        alice.leave();
        bob.leave();
    }

    @Test
    public void messagesAndUserDataReachTheirReceivers() throws Exception {
        Client alice = new Client().join(token("chat", "alice", "participant"), null);
        Client bob = new Client().join(token("chat", "bob", "participant"), null);
        Client carol = new Client().join(token("chat", "carol", "participant"), null);
        // A message sent with true and no recipients reaches bob and carol. It arrives with to set
        // to all and from set to alice's id, and alice gets an acknowledgement with result 0.
        alice.room.sendMessage("hi all", true, null);
        waitFor(() -> bob.events.count("onMessageReceived") > 0 && carol.events.count("onMessageReceived") > 0
                && alice.events.count("onAcknowledgedSendData") > 0);
        assertEquals("hi all", bob.events.json("onMessageReceived").getString("message"));
        assertEquals(alice.room.getClientId(), bob.events.json("onMessageReceived").getString("from"));
        assertEquals("all", bob.events.json("onMessageReceived").getString("to"));
        assertEquals(0, alice.events.json("onAcknowledgedSendData").getInt("result"));

        // User data sent with false and one recipient id reaches only bob; the wait asks for a
        // second acknowledgement because the message's acknowledgement is still counted.
        alice.room.sendUserData(new JSONObject().put("hand", "raised"), false, RoomTestSupport.array(bob.room.getClientId()));
        waitFor(() -> bob.events.count("onUserDataReceived") > 0 && alice.events.count("onAcknowledgedSendData") > 1);
        assertEquals("raised", bob.events.json("onUserDataReceived").getJSONObject("message").getString("hand"));
        assertEquals(0, carol.events.count("onUserDataReceived"));
        alice.leave();
        bob.leave();
        carol.leave();

        // After leaving, a send is refused with 5086, the same code RoomCoreTest expects for
        // publishing on an unconnected room.
        alice.room.sendMessage("too late", true, null);
        waitFor(() -> alice.events.count("onEventError") > 0);
        assertEquals(5086, alice.events.json("onEventError").getInt("result"));
    }
}
