/*
 * Exercises room features end to end against the local Node room server, one test per feature:
 * recording, live streaming, floor control, talker counts, locking, dropping, destroying,
 * extending, pinning, role switching, outbound calls and awaited users. Each test joins its own
 * room name through RoomTestSupport clients, so rooms never share state across tests. It then
 * attaches Recorder proxies as the feature observers, drives calls on EnxRoom and polls with
 * waitFor until the expected callbacks arrive. Assertions read the last recorded argument of a
 * callback name, so a repeated event always checks the newest payload.
 */
package pelvania.Controller;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static pelvania.Controller.RoomTestSupport.Client;
import static pelvania.Controller.RoomTestSupport.Recorder;
import static pelvania.Controller.RoomTestSupport.array;
import static pelvania.Controller.RoomTestSupport.token;
import static pelvania.Controller.RoomTestSupport.waitFor;

/** Recording, live streaming, floor control, talkers, room management, outbound call, awaited users. */
@RunWith(RobolectricTestRunner.class)
public class RoomFeaturesTest {

    /**
     * Runs once before any test in the class; startServer returns at once if another test class in
     * the same JVM already started the server.
     */
    @BeforeClass
    public static void server() throws Exception {
        RoomTestSupport.startServer();
    }

    /**
     * Alice joins as moderator before bob joins as participant, and each join blocks until
     * onRoomConnected, so both are connected when this returns. The same settings object goes into
     * both tokens; a null settings becomes group mode in token.
     */
    private static Client[] moderatorAndParticipant(String room, JSONObject settings) throws Exception {
        Client alice = new Client().join(token(room, "alice", "moderator", settings, null), null);
        Client bob = new Client().join(token(room, "bob", "participant", settings, null), null);
        return new Client[]{alice, bob};
    }

    @Test
    public void recordingStartsAndStopsForEveryone() throws Exception {
        // Alice is index 0 (moderator) and bob is index 1 (participant); every test using this
        // helper relies on that order.
        Client[] c = moderatorAndParticipant("recording", null);
        Recorder alice = new Recorder(), bob = new Recorder();
        c[0].room.setRecordingObserver(alice.as(EnxRecordingObserver.class));
        c[1].room.setRecordingObserver(bob.as(EnxRecordingObserver.class));
        c[0].room.startRecording();
        // Both conditions are polled together because the starter's acknowledgement and the other
        // member's notice arrive independently.
        waitFor(() -> alice.count("onStartRecordingEvent") > 0 && bob.count("onRoomRecordingOn") > 0);
        assertEquals(0, alice.json("onStartRecordingEvent").getInt("result"));
        assertEquals(c[0].room.getClientId(), bob.json("onRoomRecordingOn").getString("ownerId"));
        // Kept to compare against the id announced when recording starts a second time.
        String firstRecording = bob.json("onRoomRecordingOn").getString("recordingId");

        // A participant's stop request is answered only to the participant, with 5003 instead of
        // 0, and recording stays on, since alice's later stop still produces onRoomRecordingOff.
        c[1].room.stopRecording();
        waitFor(() -> bob.count("onStopRecordingEvent") > 0);
        assertEquals(5003, bob.json("onStopRecordingEvent").getInt("result"));

        c[0].room.stopRecording();
        waitFor(() -> alice.count("onStopRecordingEvent") > 0 && bob.count("onRoomRecordingOff") > 0);
        assertEquals(0, alice.json("onStopRecordingEvent").getInt("result"));
        // The wait below asks for a second onRoomRecordingOn, and json then returns that newest
        // payload, whose id must differ from the first.
        c[0].room.startRecording();
        waitFor(() -> bob.count("onRoomRecordingOn") > 1);
        assertNotEquals(firstRecording, bob.json("onRoomRecordingOn").getString("recordingId"));
        c[0].leave();
        c[1].leave();
    }

    @Test
    public void liveStreamingIsAcknowledgedAndAnnounced() throws Exception {
        Client[] c = moderatorAndParticipant("live", null);
        Recorder alice = new Recorder(), bob = new Recorder();
        c[0].room.setLiveStreamingObserver(alice.as(EnxLiveStreamingObserver.class));
        c[1].room.setLiveStreamingObserver(bob.as(EnxLiveStreamingObserver.class));
        // The RTMP address is only passed through to the server here; nothing in the test connects
        // to it.
        c[0].room.startStreaming(new JSONObject().put("rtmpUrl", "rtmp://localhost/live"));
        waitFor(() -> alice.count("onAckStartStreaming") > 0 && bob.count("onStreamingNotification") > 0);
        assertEquals("streaming-started", bob.json("onStreamingNotification").getString("type"));
        c[0].room.stopStreaming(new JSONObject());
        // Bob's second onStreamingNotification is the stop notice; json reads the last one, so the
        // type check sees "streaming-stopped".
        waitFor(() -> alice.count("onAckStopStreaming") > 0 && bob.count("onStreamingNotification") > 1);
        assertEquals("streaming-stopped", bob.json("onStreamingNotification").getString("type"));
        c[0].leave();
        c[1].leave();
    }

    @Test
    public void floorIsRequestedGrantedReleasedCancelledAndFinished() throws Exception {
        // Floor control needs lecture mode, so both tokens carry mode lecture instead of the group
        // default.
        Client[] c = moderatorAndParticipant("floor", new JSONObject().put("mode", "lecture"));
        Recorder alice = new Recorder(), bob = new Recorder();
        c[0].room.setChairControlObserver(alice.as(EnxChairControlObserver.class));
        c[1].room.setChairControlObserver(bob.as(EnxChairControlObserver.class));
        String bobId = c[1].room.getClientId();

        // Each step below waits for its callback before the next call, so the server sees request,
        // grant, release, deny, cancel and finish in that order.
        c[1].room.requestFloor();
        waitFor(() -> bob.count("onFloorRequested") > 0 && alice.count("onFloorRequestReceived") > 0);
        assertEquals(bobId, alice.json("onFloorRequestReceived").getString("clientId"));
        c[0].room.grantFloor(bobId);
        waitFor(() -> alice.count("onProcessFloorRequested") > 0 && bob.count("onGrantedFloorRequest") > 0);
        c[0].room.releaseFloor(bobId);
        waitFor(() -> bob.count("onReleasedFloorRequest") > 0);
        c[0].room.denyFloor(bobId);
        waitFor(() -> bob.count("onDeniedFloorRequest") > 0);
        c[1].room.cancelFloor();
        waitFor(() -> bob.count("onFloorCancelled") > 0 && alice.count("onCancelledFloorRequest") > 0);
        c[1].room.finishFloor();
        waitFor(() -> bob.count("onFloorFinished") > 0 && alice.count("onFinishedFloorRequest") > 0);

        // Bob, a participant, tries to grant the floor; the reply arrives in his own
        // onProcessFloorRequested with 4202 instead of 0.
        c[1].room.grantFloor(bobId);
        waitFor(() -> bob.count("onProcessFloorRequested") > 0);
        assertEquals(4202, bob.json("onProcessFloorRequested").getInt("result"));
        c[0].leave();
        c[1].leave();
    }

    @Test
    public void floorControlIsRefusedOutsideLectureMode() throws Exception {
        // The three-argument token gives group mode, so requestFloor is answered with 4201 rather
        // than 0.
        Client alice = new Client().join(token("floor-group", "alice", "participant"), null);
        Recorder floor = new Recorder();
        alice.room.setChairControlObserver(floor.as(EnxChairControlObserver.class));
        alice.room.requestFloor();
        waitFor(() -> floor.count("onFloorRequested") > 0);
        assertEquals(4201, floor.json("onFloorRequested").getInt("result"));
        alice.leave();
    }

    @Test
    public void talkerCountIsSetReadAndBounded() throws Exception {
        Client alice = new Client().join(token("talkers", "alice", "moderator"), null);
        Client bob = new Client().join(token("talkers", "bob", "participant"), null);
        Recorder talker = new Recorder(), bobTalker = new Recorder();
        alice.room.setTalkerObserver(talker.as(EnxTalkerObserver.class));
        bob.room.setTalkerObserver(bobTalker.as(EnxTalkerObserver.class));
        // The set must be acknowledged before the reads, or getTalkerCount could report the count
        // from before it.
        alice.room.setTalkerCount(2);
        waitFor(() -> talker.count("onSetTalkerCount") > 0);
        alice.room.getTalkerCount();
        alice.room.getMaxTalkers();
        bob.room.getTalkerCount();
        // Bob never set a count, so his read shows 6 while alice, after setting 2, reads 2; the
        // server reports 12 as the maximum.
        waitFor(() -> talker.count("onGetTalkerCount") > 0 && talker.count("onMaxTalkerCount") > 0 && bobTalker.count("onGetTalkerCount") > 0);
        assertEquals(2, talker.json("onGetTalkerCount").getInt("numTalkers"));
        assertEquals(6, bobTalker.json("onGetTalkerCount").getInt("numTalkers"));
        assertEquals(12, talker.json("onMaxTalkerCount").getInt("numTalkers"));
        // 20 is above the 12 reported as the maximum, and the second onSetTalkerCount carries 4301
        // instead of 0.
        alice.room.setTalkerCount(20);
        waitFor(() -> talker.count("onSetTalkerCount") > 1);
        assertEquals(4301, talker.json("onSetTalkerCount").getInt("result"));
        alice.leave();
        bob.leave();
    }

    @Test
    public void lockedRoomKeepsNewParticipantsOut() throws Exception {
        Client[] c = moderatorAndParticipant("lock", null);
        Recorder alice = new Recorder(), bob = new Recorder();
        c[0].room.setLockRoomManagementObserver(alice.as(EnxLockRoomManagementObserver.class));
        c[1].room.setLockRoomManagementObserver(bob.as(EnxLockRoomManagementObserver.class));
        // Bob, a participant, asks to lock; only he is answered, with 4119, and the room stays
        // open for the moderator's lock below.
        c[1].room.lockRoom();
        waitFor(() -> bob.count("onAckLockRoom") > 0);
        assertEquals(4119, bob.json("onAckLockRoom").getInt("result"));

        c[0].room.lockRoom();
        waitFor(() -> alice.count("onAckLockRoom") > 0 && bob.count("onLockedRoom") > 0);
        // joinRoom is used instead of join because join would time out waiting for an
        // onRoomConnected that a locked room never sends.
        Client carol = new Client();
        carol.joinRoom(token("lock", "carol", "participant"), null);
        waitFor(() -> carol.events.count("onRoomError") > 0);
        // Carol's join fails with onRoomError 4118 while the room is locked.
        assertEquals(4118, carol.events.json("onRoomError").getInt("result"));

        c[0].room.unLockRoom();
        waitFor(() -> alice.count("onAckUnLockRoom") > 0 && bob.count("onUnLockedRoom") > 0);
        // Dave's join succeeds only if unlocking took effect; join throws after ten seconds
        // without onRoomConnected.
        new Client().join(token("lock", "dave", "participant"), null).leave();
        c[0].leave();
        c[1].leave();
    }

    @Test
    public void droppedUserLeavesTheRoom() throws Exception {
        Client[] c = moderatorAndParticipant("drop", null);
        // Bob's client id is wrapped in a JSONArray because dropUsers takes a list of ids.
        c[0].room.dropUsers(array(c[1].room.getClientId()));
        waitFor(() -> c[0].events.count("onAckDropUser") > 0 && c[1].events.count("onRoomDisConnected") > 0);
        assertEquals("dropped", c[1].events.json("onRoomDisConnected").getString("cause"));
        // Bob is not asked to leave afterwards; leave would do nothing anyway since he is no
        // longer connected.
        assertFalse(c[1].room.isConnected());
        c[0].leave();
    }

    @Test
    public void destroyEndsTheRoomForEveryone() throws Exception {
        Client[] c = moderatorAndParticipant("destroy", null);
        // The lock is sent just before destroy, and the join at the end shows the same room name
        // accepts a new member afterwards.
        c[0].room.lockRoom();
        c[0].room.destroy();
        // Destroy disconnects the moderator who called it as well as the participant, so both
        // onRoomDisConnected events are awaited.
        waitFor(() -> c[0].events.count("onAckDestroy") > 0 && c[0].events.count("onRoomDisConnected") > 0
                && c[1].events.count("onRoomDisConnected") > 0);
        assertEquals("destroyed", c[1].events.json("onRoomDisConnected").getString("cause"));
        new Client().join(token("destroy", "carol", "participant"), null).leave();
    }

    @Test
    public void durationIsExtendedAndUsersArePinned() throws Exception {
        Client[] c = moderatorAndParticipant("extend-pin", null);
        c[0].room.extendConferenceDuration();
        // The moderator gets the extension result and the participant gets a remaining-duration
        // notice.
        waitFor(() -> c[0].events.count("onConferencessExtended") > 0 && c[1].events.count("onConferenceRemainingDuration") > 0);
        // The test expects extendableDuration 10 and a displayMessage of 20, as sent by the
        // server; the extended key only has to be present.
        assertEquals(10, c[0].events.json("onConferencessExtended").getInt("extendableDuration"));
        assertTrue(c[0].events.json("onConferencessExtended").has("extended"));
        assertEquals(20, c[1].events.json("onConferenceRemainingDuration").getInt("displayMessage"));

        String bobId = c[1].room.getClientId();
        c[0].room.pinUsers(array(bobId));
        waitFor(() -> c[0].events.count("onAckPinUsers") > 0 && c[1].events.count("onPinnedUsers") > 0);
        assertEquals(bobId, c[1].events.json("onPinnedUsers").getJSONArray("clientIds").getString(0));
        c[0].room.unpinUsers(array(bobId));
        // Unpinning sends bob a second onPinnedUsers; json reads that last one, whose clientIds
        // list is empty.
        waitFor(() -> c[0].events.count("onAckUnpinUsers") > 0 && c[1].events.count("onPinnedUsers") > 1);
        assertEquals(0, c[1].events.json("onPinnedUsers").getJSONArray("clientIds").length());
        c[0].leave();
        c[1].leave();
    }

    @Test
    public void switchedRoleFollowsInBothRooms() throws Exception {
        Client[] c = moderatorAndParticipant("switch-role", null);
        c[0].room.switchUserRole(c[1].room.getClientId());
        // Bob must see more than one onUserRoleChanged before his role is checked; the wait on
        // alice's side follows because her demotion can arrive later than her acknowledgement.
        waitFor(() -> c[0].events.count("onSwitchedUserRole") > 0 && c[1].events.count("onUserRoleChanged") > 1);
        assertEquals("moderator", c[1].room.getRole());
        waitFor(() -> "participant".equals(c[0].room.getRole()));
        c[0].leave();
        c[1].leave();
    }

    @Test
    public void outboundCallReportsItsDialStates() throws Exception {
        Client alice = new Client().join(token("outbound", "alice", "moderator"), null);
        Recorder call = new Recorder();
        alice.room.setOutBoundCallObserver(call.as(EnxOutBoundCallObserver.class));
        // The dial states are recorded as the first argument of onDialStateEvents, since Recorder
        // takes index 0 unless the call has two arguments and the first is an EnxRoom.
        alice.room.makeOutboundCall("+15550100", "100");
        waitFor(() -> call.count("onDialStateEvents") == 3);
        assertEquals("+15550100", call.json("onOutBoundCallInitiated").getString("number"));
        // The exact order of names proves onOutBoundCallInitiated came first and only three state
        // events followed.
        assertEquals(Arrays.asList("onOutBoundCallInitiated", "onDialStateEvents", "onDialStateEvents", "onDialStateEvents"), call.names);
        // Index 0 is compared as null on both sides so only the three dial states at indexes 1 to
        // 3 are checked: INITIATED, RINGING, CONNECTED.
        assertEquals(Arrays.asList(null, EnxRoom.EnxOutBoundCallState.INITIATED, EnxRoom.EnxOutBoundCallState.RINGING,
                EnxRoom.EnxOutBoundCallState.CONNECTED), Arrays.asList(null, call.values.get(1), call.values.get(2), call.values.get(3)));

        // A null number makes a second onOutBoundCallInitiated with 4126 instead of 0.
        alice.room.makeOutboundCall(null, "100");
        waitFor(() -> call.count("onOutBoundCallInitiated") > 1);
        assertEquals(4126, call.json("onOutBoundCallInitiated").getInt("result"));
        alice.leave();
    }

    @Test
    public void awaitedUsersAreApprovedOrDenied() throws Exception {
        // The knock setting goes into each token so joiners wait for approval instead of
        // connecting.
        JSONObject knock = new JSONObject().put("knock", true);
        Client bob = new Client();
        // Bob joins first with joinRoom, since join would wait for an onRoomConnected that only
        // comes after approval.
        bob.joinRoom(token("awaited", "bob", "participant", knock, null), null);
        waitFor(() -> bob.events.count("onRoomAwaited") > 0);
        // Alice, as moderator, connects without waiting and is told about bob through
        // onUserAwaited, whose payload supplies the client id to approve.
        Client alice = new Client().join(token("awaited", "alice", "moderator", knock, null), null);
        waitFor(() -> alice.events.count("onUserAwaited") > 0);
        assertEquals(0, bob.events.count("onRoomConnected"));
        alice.room.approveAwaitedUser(alice.events.json("onUserAwaited").getString("clientId"));
        waitFor(() -> alice.events.count("onAckForApproveAwaitedUser") > 0 && bob.events.count("onRoomConnected") > 0);

        Client carol = new Client();
        carol.joinRoom(token("awaited", "carol", "participant", knock, null), null);
        // Carol produces alice's second onUserAwaited, and json then returns carol's id, not
        // bob's.
        waitFor(() -> alice.events.count("onUserAwaited") > 1);
        alice.room.denyAwaitedUser(alice.events.json("onUserAwaited").getString("clientId"));
        waitFor(() -> alice.events.count("onAckForDenyAwaitedUser") > 0 && carol.events.count("onRoomDisConnected") > 0);
        // Carol is disconnected without ever connecting, so she is not asked to leave.
        assertEquals(0, carol.events.count("onRoomConnected"));
        alice.leave();
        bob.leave();
    }
}
