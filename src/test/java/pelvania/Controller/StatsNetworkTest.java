/*
 * Runs end-to-end checks of a room client against a test server: stats callbacks, receive quality
 * and subscriber video mute as the server records them, bandwidth alerts and share/canvas events
 * pushed by the server, and what happens when the socket drops with and without reconnect. Most
 * tests build a publisher and a subscriber through talker and attach Recorder-backed observers
 * through as(...). They then block in waitFor until the expected callbacks have been counted, and
 * only then assert on the last recorded payload. Each test uses its own room name on the shared
 * server.
 */
package pelvania.Controller;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static pelvania.Controller.RoomTestSupport.Client;
import static pelvania.Controller.RoomTestSupport.Recorder;
import static pelvania.Controller.RoomTestSupport.array;
import static pelvania.Controller.RoomTestSupport.emit;
import static pelvania.Controller.RoomTestSupport.http;
import static pelvania.Controller.RoomTestSupport.token;
import static pelvania.Controller.RoomTestSupport.waitFor;

/** Stats, receive quality, bandwidth alerts, reconnect and network events. */
@RunWith(RobolectricTestRunner.class)
public class StatsNetworkTest {

    /**
     * Starts the server once for the whole class, so tests must not depend on a fresh server
     * unless they restart it themselves.
     */
    @BeforeClass
    public static void server() throws Exception {
        RoomTestSupport.startServer();
    }

    /** Alice publishes; bob shows her as a talker in a player view with the bandwidth icon on. */
    private static Client[] talker(String room) throws Exception {
        // Alice joins as moderator with no room info and publishes before bob joins, so bob has a
        // stream for subscribeFirst to pick up.
        Client alice = new Client().join(token(room, "alice", "moderator"), null).publish();
        // Bob's room info asks for a player view with the bandwidth setting on; the bandwidth test
        // counts the views this adds to the player's parent.
        JSONObject roomInfo = new JSONObject().put("activeviews", "view").put("playerConfiguration", new JSONObject().put("bandwidth", true));
        Client bob = new Client().join(token(room, "bob", "participant"), roomInfo);
        EnxStream remote = bob.subscribeFirst();
        // Returns only once bob's player view exists, since callers read remote.mEnxPlayerView
        // right away.
        waitFor(() -> remote.mEnxPlayerView != null);
        return new Client[]{alice, bob};
    }

    @Test
    public void statsAreAcknowledgedAndReachTheRoomAndThePlayer() throws Exception {
        Client[] c = talker("stats");
        // c[1] is bob; his last onSubscribedStream event gives alice's remote stream.
        EnxStream remote = c[1].events.last("onSubscribedStream");
        Recorder stats = new Recorder(), player = new Recorder();
        c[1].room.enableStats(true, stats.as(EnxStatsObserver.class));
        // stasEnable is read through the class, so it is static and reflects the last enableStats
        // call made in this JVM, not one room.
        assertTrue(EnxRoom.stasEnable);
        remote.mEnxPlayerView.enablePlayerStats(true, player.as(EnxPlayerStatsObserver.class));
        // All three are needed: the acknowledgement of enabling, a room-level report and a
        // player-level report.
        waitFor(() -> stats.count("onAcknowledgeStats") > 0 && stats.count("onReceivedStats") > 0 && player.count("onPlayerStats") > 0);
        assertEquals(remote.getId(), stats.json("onReceivedStats").getString("streamId"));
        assertEquals(remote.getId(), player.json("onPlayerStats").getString("streamId"));
        c[1].room.enableStats(false, stats.as(EnxStatsObserver.class));
        // A second acknowledgement answers the disable call; json reads the latest one, hence the
        // Stats disabled message.
        waitFor(() -> stats.count("onAcknowledgeStats") > 1);
        assertEquals("Stats disabled", stats.json("onAcknowledgeStats").getString("msg"));
        c[0].leave();
        c[1].leave();
    }

    @Test
    public void receiveQualityAndSubscriberVideoMuteReachTheServer() throws Exception {
        Client[] c = talker("quality");
        String streamId = c[0].localStream.getId();
        // The unknown quality name is sent before LD; the server record checked below must still
        // end at a width of 320.
        c[1].room.setVideoQuality("unknown", streamId);
        c[1].room.setVideoQuality("LD", streamId);
        c[1].room.subscriberVideoMute(streamId);
        // Polls the server's quality endpoint. A missing streams or subscriberVideoMuted field
        // makes the JSON call throw, which counts as not yet. An empty array gives isNull(0) true.
        // So the wait ends only once a first entry is recorded.
        waitFor(() -> {
            try {
                return !new JSONObject(http("/rooms/quality", null)).getJSONArray("streams").getJSONObject(0).getJSONArray("subscriberVideoMuted").isNull(0);
            } catch (Exception e) {
                return false;
            }
        });
        JSONObject stream = new JSONObject(http("/rooms/quality", null)).getJSONArray("streams").getJSONObject(0);
        assertEquals(320, stream.getJSONObject("requestedQuality").getJSONObject("video").getInt("width"));
        // The recorded entry is the subscribing client's id, not the stream id passed to
        // subscriberVideoMute.
        assertEquals(c[1].room.getClientId(), stream.getJSONArray("subscriberVideoMuted").getString(0));
        c[0].leave();
        c[1].leave();
    }

    @Test
    public void bandwidthAlertsShowAndClearTheTalkersIconAndReachTheObservers() throws Exception {
        Client[] c = talker("bandwidth");
        EnxStream remote = c[1].events.last("onSubscribedStream");
        Recorder bandwidth = new Recorder();
        c[1].room.setBandwidthObserver(bandwidth.as(EnxBandwidthObserver.class));
        // Baseline child count of the player's parent: an alert must add one view and a clear must
        // remove it, e.g. 3 children become 4 and then 3 again.
        int icons = remote.mEnxPlayerView.parent.getChildCount();

        emit("bandwidth", "onBandwidthAlert", array(new JSONObject().put("streamId", remote.getId()).put("reason", "alert")));
        waitFor(() -> bandwidth.count("onBandWidthUpdated") > 0 && remote.mEnxPlayerView.parent.getChildCount() == icons + 1);
        emit("bandwidth", "onBandwidthAlert", array(new JSONObject().put("streamId", remote.getId()).put("reason", "clear")));
        waitFor(() -> bandwidth.count("onBandWidthUpdated") > 1 && remote.mEnxPlayerView.parent.getChildCount() == icons);
        // The observer receives the emitted JSONArray itself, so the first element of the last
        // call carries the clear reason.
        assertEquals("clear", ((JSONArray) bandwidth.last("onBandWidthUpdated")).getJSONObject(0).getString("reason"));

        // After these four server events, the wait needs one share event and one canvas event on
        // the bandwidth observer, plus at least two onEventInfo calls on bob's room events.
        emit("bandwidth", "shareStateEvents", new JSONObject().put("state", "paused"));
        emit("bandwidth", "canvasStateEvents", new JSONObject().put("state", "resumed"));
        emit("bandwidth", "onSelfBandwidthAlert", new JSONObject().put("msg", "low uplink"));
        emit("bandwidth", "switch-publish-media-codec", new JSONObject().put("msg", "codec switched"));
        waitFor(() -> bandwidth.count("onShareStreamEvent") > 0 && bandwidth.count("onCanvasStreamEvent") > 0 && c[1].events.count("onEventInfo") > 1);
        assertEquals("resumed", bandwidth.json("onCanvasStreamEvent").getString("state"));
        c[0].leave();
        c[1].leave();
    }

    @Test
    public void droppedSocketReconnectsAndRepublishes() throws Exception {
        // Restarts with a no-op step first, so alice joins a freshly started server.
        RoomTestSupport.restartServer(() -> { });
        // Joins with number_of_attempts set to 10 in the room info.
        Client alice = new Client().join(token("reconnect", "alice", "participant"), new JSONObject().put("number_of_attempts", 10)).publish();
        String clientId = alice.room.getClientId();
        Recorder reconnect = new Recorder(), network = new Recorder();
        alice.room.setReconnectObserver(reconnect.as(EnxReconnectObserver.class));
        alice.room.setNetworkObserver(network.as(EnxNetworkObserever.class));
        // The interruption callbacks are awaited inside the step given to restartServer rather
        // than after it returns.
        RoomTestSupport.restartServer(() -> waitFor(() -> reconnect.count("onReconnect") > 0 && network.count("onConnectionInterrupted") > 0));
        // A second onPublishedStream shows the local stream was published again after
        // reconnecting.
        waitFor(() -> reconnect.count("onUserReconnectSuccess") > 0 && alice.events.count("onPublishedStream") > 1);
        // The reconnected client keeps its old id, while a new joiner in the same room gets a
        // different one.
        assertEquals(clientId, alice.room.getClientId());
        assertTrue(alice.room.isConnected());
        Client bob = new Client().join(token("reconnect", "bob", "participant"), null);
        assertNotEquals(clientId, bob.room.getClientId());
        alice.leave();
        bob.leave();
    }

    @Test
    public void droppedSocketWithoutReconnectEndsInRoomError() throws Exception {
        // Joins with allow_reconnect set to false, so the restart below is expected to end in a
        // room error and a lost connection rather than a reconnect.
        Client alice = new Client().join(token("no-reconnect", "alice", "participant"), new JSONObject().put("allow_reconnect", false));
        Recorder network = new Recorder();
        alice.room.setNetworkObserver(network.as(EnxNetworkObserever.class));
        RoomTestSupport.restartServer(() -> waitFor(() -> alice.events.count("onRoomError") > 0 && network.count("onConnectionLost") > 0));
        assertEquals(1163, alice.events.json("onRoomError").getInt("result"));
    }
}
