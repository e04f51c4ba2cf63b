/*
 * Drives clients against the test server and checks how muting travels: a client's own audio and
 * video mute, camera switching and format, capture across app background and foreground, and a
 * moderator's per-user and room-wide hard mute. Each test joins a room under its own name and acts
 * through a client's local stream or room. It then blocks in waitFor until the expected callbacks
 * have been counted on one or both sides, before asserting on event data, audio track counts and
 * the capturer's state. Events pile up per client, so later waits raise their thresholds rather
 * than reset counts.
 */
package pelvania.Controller;

import android.Manifest;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.ProcessLifecycleOwner;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.webrtc.Camera1Enumerator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static pelvania.Controller.RoomTestSupport.Client;
import static pelvania.Controller.RoomTestSupport.Recorder;
import static pelvania.Controller.RoomTestSupport.token;
import static pelvania.Controller.RoomTestSupport.waitFor;

/** Self mute, camera, capture and moderator hard mute. */
@RunWith(RobolectricTestRunner.class)
public class MuteTest {

    /**
     * Runs once for the whole class, so every test shares one server and the tests are kept apart
     * only by their distinct room names.
     */
    @BeforeClass
    public static void server() throws Exception {
        RoomTestSupport.startServer();
    }

    /**
     * Casts the room's capturer field to the Camera1 capturer so tests can read its device name,
     * format and capturing flag; a capturer of any other type would throw ClassCastException here.
     */
    private static Camera1Enumerator.CameraCapturer camera(Client client) {
        return (Camera1Enumerator.CameraCapturer) client.room.mVideoCapturer;
    }

    /**
     * Joins alice as moderator and bob as participant into the same room and publishes both. It
     * then waits until each has seen at least one onStreamAdded, so each side knows the other's
     * stream before any mute is sent.
     */
    private static Client[] twoPublishers(String room) throws Exception {
        Client alice = new Client().join(token(room, "alice", "moderator"), null).publish();
        Client bob = new Client().join(token(room, "bob", "participant"), null).publish();
        waitFor(() -> alice.events.count("onStreamAdded") > 0 && bob.events.count("onStreamAdded") > 0);
        return new Client[]{alice, bob};
    }

    @Test
    public void selfAudioMuteReachesBothEnds() throws Exception {
        Client[] c = twoPublishers("mute-self-audio");
        Client alice = c[0], bob = c[1];
        // A self mute is checked at both ends: bob gets onAudioEvent with Audio Off and drops to
        // zero audio tracks, while alice's onRemoteStreamAudioMute carries bob's client id.
        bob.localStream.muteSelfAudio(true);
        waitFor(() -> bob.events.count("onAudioEvent") > 0 && alice.events.count("onRemoteStreamAudioMute") > 0);
        assertEquals("Audio Off", bob.events.json("onAudioEvent").getString("msg"));
        assertEquals(0, bob.localStream.getMedia().audioTracks.size());
        assertEquals(bob.room.getClientId(), alice.events.json("onRemoteStreamAudioMute").getString("clientId"));

        // Muting a stream that is already muted is answered with onEventError result 5060.
        bob.localStream.muteSelfAudio(true);
        waitFor(() -> bob.events.count("onEventError") > 0);
        assertEquals(5060, bob.events.json("onEventError").getInt("result"));

        bob.localStream.muteSelfAudio(false);
        // The wait asks for a second onAudioEvent because the one from the mute is still counted;
        // the json call below must then return the newest event, Audio On.
        waitFor(() -> bob.events.count("onAudioEvent") > 1 && alice.events.count("onRemoteStreamAudioUnMute") > 0);
        assertEquals("Audio On", bob.events.json("onAudioEvent").getString("msg"));
        assertEquals(1, bob.localStream.getMedia().audioTracks.size());

        // Unmuting while already unmuted gives 5061, seen as the second onEventError.
        bob.localStream.muteSelfAudio(false);
        waitFor(() -> bob.events.count("onEventError") > 1);
        assertEquals(5061, bob.events.json("onEventError").getInt("result"));

        // With RECORD_AUDIO denied, a mute request from the now unmuted stream ends in error 5019,
        // the third onEventError.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.RECORD_AUDIO);
        bob.localStream.muteSelfAudio(true);
        waitFor(() -> bob.events.count("onEventError") > 2);
        assertEquals(5019, bob.events.json("onEventError").getInt("result"));
        alice.leave();
        bob.leave();
    }

    @Test
    public void selfVideoMuteStopsTheCameraAndReachesBothEnds() throws Exception {
        Client[] c = twoPublishers("mute-self-video");
        Client alice = c[0], bob = c[1];
        // Video mute must stop the capturer as well as signal the other end, and the unmute below
        // must restart it.
        bob.localStream.muteSelfVideo(true);
        waitFor(() -> bob.events.count("onVideoEvent") > 0 && alice.events.count("onRemoteStreamVideoMute") > 0);
        assertEquals("Video Off", bob.events.json("onVideoEvent").getString("msg"));
        assertFalse(camera(bob).isCapturing());

        bob.localStream.muteSelfVideo(false);
        waitFor(() -> bob.events.count("onVideoEvent") > 1 && alice.events.count("onRemoteStreamVideoUnMute") > 0);
        assertEquals("Video On", bob.events.json("onVideoEvent").getString("msg"));
        assertTrue(camera(bob).isCapturing());
        alice.leave();
        bob.leave();
    }

    @Test
    public void cameraSwitchesAndTakesTheConfiguredFormat() throws Exception {
        Client alice = new Client().join(token("camera", "alice", "participant"), null).publish();
        String before = camera(alice).getDeviceName();
        alice.localStream.switchCamera();
        // Switching cameras must change the capturer's device name.
        assertTrue(!before.equals(camera(alice).getDeviceName()));

        // Only width and bandwidth are given. The stream picks the rest: the expected height 960
        // is three quarters of 1280, and the framerate 18 is read back from the capturer.
        alice.localStream.updateConfiguration(new JSONObject().put("width", 1280).put("bandwidth", 5000));
        assertEquals(1280, camera(alice).getWidth());
        assertEquals(960, camera(alice).getHeight());
        assertEquals(18, camera(alice).getFramerate());
        alice.leave();
    }

    @Test
    public void captureStopsInTheBackgroundAndStartsInTheForeground() throws Exception {
        Client alice = new Client().join(token("lifecycle", "alice", "participant"), null).publish();
        // The process lifecycle is cast to LifecycleRegistry so the test can push lifecycle events
        // by hand.
        LifecycleRegistry lifecycle = (LifecycleRegistry) ProcessLifecycleOwner.get().getLifecycle();
        // ON_START comes first so that the ON_STOP after it is a move from started to stopped,
        // which is what must stop capture.
        lifecycle.handleLifecycleEvent(Lifecycle.Event.ON_START);
        lifecycle.handleLifecycleEvent(Lifecycle.Event.ON_STOP);
        assertFalse(camera(alice).isCapturing());
        lifecycle.handleLifecycleEvent(Lifecycle.Event.ON_START);
        assertTrue(camera(alice).isCapturing());
        alice.leave();
        // After leave, a fresh background-to-foreground cycle must not restart the camera.
        lifecycle.handleLifecycleEvent(Lifecycle.Event.ON_STOP);
        lifecycle.handleLifecycleEvent(Lifecycle.Event.ON_START);
        assertFalse(camera(alice).isCapturing());
    }

    @Test
    public void moderatorHardMutesAndUnmutesOneUser() throws Exception {
        Client[] c = twoPublishers("hard-mute");
        Client alice = c[0], bob = c[1];
        // Each client has one recorder shared by its audio and video mute observers; callbacks are
        // told apart by name when counted.
        Recorder aliceMute = new Recorder(), bobMute = new Recorder();
        alice.localStream.setMuteAudioStreamObserver(aliceMute.as(EnxMuteAudioStreamObserver.class));
        alice.localStream.setMuteVideoStreamObserver(aliceMute.as(EnxMuteVideoStreamObserver.class));
        bob.localStream.setMuteAudioStreamObserver(bobMute.as(EnxMuteAudioStreamObserver.class));
        bob.localStream.setMuteVideoStreamObserver(bobMute.as(EnxMuteVideoStreamObserver.class));
        String bobId = bob.room.getClientId();

        // A hard mute is confirmed to the moderator and delivered to the target, and bob's audio
        // tracks drop to zero.
        alice.localStream.hardMuteAudio(bobId);
        waitFor(() -> aliceMute.count("onHardMutedAudio") > 0 && bobMute.count("onReceivedHardMuteAudio") > 0);
        assertEquals(0, bob.localStream.getMedia().audioTracks.size());
        waitFor(() -> alice.events.count("onRemoteStreamAudioMute") > 0);
        // While hard muted, bob cannot unmute himself and gets error 5062.
        bob.localStream.muteSelfAudio(false);
        waitFor(() -> bob.events.count("onEventError") > 0);
        assertEquals(5062, bob.events.json("onEventError").getInt("result"));

        // Hard video mute and unmute stop and restart bob's capturer, checked while his audio is
        // still hard muted.
        alice.localStream.hardMuteVideo(bobId);
        waitFor(() -> aliceMute.count("onHardMutedVideo") > 0 && bobMute.count("onReceivedHardMuteVideo") > 0);
        assertFalse(camera(bob).isCapturing());
        alice.localStream.hardUnMuteVideo(bobId);
        waitFor(() -> aliceMute.count("onHardUnMutedVideo") > 0 && bobMute.count("onReceivedHardUnMuteVideo") > 0);
        assertTrue(camera(bob).isCapturing());

        alice.localStream.hardUnMuteAudio(bobId);
        waitFor(() -> aliceMute.count("onHardUnMutedAudio") > 0 && bobMute.count("onReceivedHardUnMuteAudio") > 0);
        assertEquals(1, bob.localStream.getMedia().audioTracks.size());

        // Bob is a participant, so his four hard-mute requests against alice fail. The wait
        // targets exactly five errors because bob already holds one from the 5062 refusal, and
        // alice must receive no hard mute.
        String aliceId = alice.room.getClientId();
        bob.localStream.hardMuteAudio(aliceId);
        bob.localStream.hardUnMuteAudio(aliceId);
        bob.localStream.hardMuteVideo(aliceId);
        bob.localStream.hardUnMuteVideo(aliceId);
        waitFor(() -> bob.events.count("onEventError") == 5);
        assertEquals(5012, bob.events.json("onEventError").getInt("result"));
        assertEquals(0, aliceMute.count("onReceivedHardMuteAudio"));
        alice.leave();
        bob.leave();
    }

    @Test
    public void moderatorMutesAndUnmutesTheWholeRoom() throws Exception {
        Client[] c = twoPublishers("room-mute");
        Client alice = c[0], bob = c[1];
        Recorder aliceRoom = new Recorder(), bobRoom = new Recorder();
        alice.room.setMuteRoomObserver(aliceRoom.as(EnxMuteRoomObserver.class));
        bob.room.setMuteRoomObserver(bobRoom.as(EnxMuteRoomObserver.class));

        // muteAll hard mutes the other participant but leaves the moderator's own audio track in
        // place.
        alice.room.muteAll();
        waitFor(() -> aliceRoom.count("onHardMuted") > 0 && bobRoom.count("onReceivedHardMute") > 0);
        assertEquals(0, bob.localStream.getMedia().audioTracks.size());
        assertEquals(1, alice.localStream.getMedia().audioTracks.size());
        bob.localStream.muteSelfAudio(false);
        waitFor(() -> bob.events.count("onEventError") > 0);
        // A room-wide hard mute blocks self unmute with the same 5062 as a per-user hard mute.
        assertEquals(5062, bob.events.json("onEventError").getInt("result"));

        alice.room.unMuteAll();
        waitFor(() -> aliceRoom.count("onHardUnMuted") > 0 && bobRoom.count("onReceivedHardUnMute") > 0);
        assertEquals(1, bob.localStream.getMedia().audioTracks.size());
        // Once the room is unmuted, bob's self mute removes his audio track at once; it is
        // asserted without waiting.
        bob.localStream.muteSelfAudio(true);
        assertEquals(0, bob.localStream.getMedia().audioTracks.size());

        // A participant calling muteAll gets onHardMuted with result 5001, and nothing reaches
        // alice.
        bob.room.muteAll();
        waitFor(() -> bobRoom.count("onHardMuted") > 0);
        assertEquals(5001, bobRoom.json("onHardMuted").getInt("result"));
        assertEquals(0, aliceRoom.count("onReceivedHardMute"));
        alice.leave();
        bob.leave();
    }

    @Test
    public void streamJoinedMutedStartsMutedAndCanBeUnmuted() throws Exception {
        Client alice = new Client();
        // Joins through the rtc object directly so the audioMuted and videoMuted options can be
        // passed, which is why localStream and room are set by hand here.
        alice.localStream = alice.rtc.joinRoom(token("join-muted", "alice", "participant"),
                new JSONObject().put("audio", true).put("video", true).put("audioMuted", true).put("videoMuted", true), null, null);
        alice.room = alice.localStream.enxRoom;
        // Publish only after onRoomConnected has been seen.
        waitFor(() -> alice.events.count("onRoomConnected") > 0);
        alice.publish();
        // A stream that joined muted has no audio track and a stopped camera until both are
        // unmuted.
        assertEquals(0, alice.localStream.getMedia().audioTracks.size());
        assertFalse(camera(alice).isCapturing());

        alice.localStream.muteSelfAudio(false);
        alice.localStream.muteSelfVideo(false);
        waitFor(() -> alice.events.count("onAudioEvent") > 0 && alice.events.count("onVideoEvent") > 0);
        assertEquals(1, alice.localStream.getMedia().audioTracks.size());
        assertTrue(camera(alice).isCapturing());
        alice.leave();
    }

    @Test
    public void audioOnlyRoomStopsTheCameraOncePublished() throws Exception {
        // In an audio_only room the camera is stopped after publish, and a video unmute produces
        // an onEventInfo whose message mentions Audio Only.
        Client alice = new Client().join(token("audio-only", "alice", "participant"), new JSONObject().put("audio_only", true)).publish();
        assertFalse(camera(alice).isCapturing());
        alice.localStream.muteSelfVideo(false);
        waitFor(() -> alice.events.count("onEventInfo") > 0);
        assertTrue(alice.events.json("onEventInfo").getString("msg").contains("Audio Only"));
        alice.leave();
    }
}
