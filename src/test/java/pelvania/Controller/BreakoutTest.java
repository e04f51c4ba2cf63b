/*
 * Tests breakout rooms end to end with two clients against the test server. A moderator and a
 * participant join a parent room, and each registers a Recorder as its breakout observer; the
 * tests then send requests, wait with waitFor until the expected callbacks are counted, and check
 * their results. parentRoom must run first, because createRoom and joinBreakout use the clients
 * and recorders it sets. Every test leaves both rooms at the end.
 */
package pelvania.Controller;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static pelvania.Controller.RoomTestSupport.Client;
import static pelvania.Controller.RoomTestSupport.Recorder;
import static pelvania.Controller.RoomTestSupport.array;
import static pelvania.Controller.RoomTestSupport.token;
import static pelvania.Controller.RoomTestSupport.waitFor;

/** Breakout rooms. */
@RunWith(RobolectricTestRunner.class)
public class BreakoutTest {

    /**
     * The server is started once, before any test in the class runs.
     */
    @BeforeClass
    public static void server() throws Exception {
        RoomTestSupport.startServer();
    }

    private Client alice, bob;
    private Recorder aliceBreakout, bobBreakout;

    /**
     * Each test passes its own room name, so tests never share a parent room.
     */
    private void parentRoom(String room) throws Exception {
        alice = new Client().join(token(room, "alice", "moderator"), null);
        bob = new Client().join(token(room, "bob", "participant"), null);
        aliceBreakout = new Recorder();
        bobBreakout = new Recorder();
        alice.room.setBreakoutRoomObserver(aliceBreakout.as(EnxBreakoutRoomObserver.class));
        bob.room.setBreakoutRoomObserver(bobBreakout.as(EnxBreakoutRoomObserver.class));
    }

    /** The moderator makes a breakout room (ending after the given seconds, 0 for never). */
    private String createRoom(int duration) throws Exception {
        // The count is taken before the request, so the wait only accepts a new acknowledgement;
        // this matters when one test calls createRoom twice.
        int before = aliceBreakout.count("onAckCreateBreakOutRoom");
        alice.room.createBreakOutRoom(new JSONObject().put("max_rooms", 1).put("duration", duration));
        waitFor(() -> aliceBreakout.count("onAckCreateBreakOutRoom") > before);
        // max_rooms 1 asks for a single room, whose id is read from the first entry of the
        // acknowledgement's rooms array.
        return aliceBreakout.json("onAckCreateBreakOutRoom").getJSONArray("rooms").getJSONObject(0).getString("room_id");
    }

    /** Bob joins the breakout room and waits until it is connected and his stream is published there. */
    private EnxRoom joinBreakout(String roomId) throws Exception {
        bob.room.joinBreakOutRoom(new JSONObject().put("room_id", roomId).put("role", "participant"),
                new JSONObject().put("audio", true).put("video", true).put("name", "bob"));
        // Waits for both the breakout connection and bob's published stream, so later checks don't
        // run before the publish.
        waitFor(() -> bobBreakout.count("onConnectedBreakoutRoom") > 0 && bob.events.count("onPublishedStream") > 0);
        // The breakout EnxRoom is the first argument of the first recorded onConnectedBreakoutRoom
        // call.
        return (EnxRoom) bobBreakout.arguments.get(bobBreakout.names.indexOf("onConnectedBreakoutRoom"))[0];
    }

    @Test
    public void parentRoomRequestsAreAcknowledged() throws Exception {
        parentRoom("breakout-acks");
        String roomId = createRoom(0);
        // One target, the room plus bob's client id, serves invite, pause, resume, mute and
        // unmute.
        JSONObject target = new JSONObject().put("room_id", roomId).put("clients", array(bob.room.getClientId()));
        alice.room.inviteToBreakoutRoom(target);
        alice.room.createAndInviteBreakoutRoom(new JSONObject().put("clients", array(bob.room.getClientId())));
        alice.room.pauseRoom(target);
        alice.room.resumeRoom(target);
        alice.room.muteRoom(target);
        alice.room.unmuteRoom(target);
        // Bob must get exactly two invitations: one from inviteToBreakoutRoom and one from
        // createAndInviteBreakoutRoom.
        waitFor(() -> aliceBreakout.count("onAckInviteBreakOutRoom") > 0 && aliceBreakout.count("onAckCreateAndInviteBreakOutRoom") > 0
                && aliceBreakout.count("onAckPause") > 0 && aliceBreakout.count("onAckResume") > 0
                && aliceBreakout.count("onAckMuteRoom") > 0 && aliceBreakout.count("onAckUnmuteRoom") > 0
                && bobBreakout.count("onInvitationForBreakoutRoom") == 2);
        assertEquals(roomId, ((JSONObject) bobBreakout.values.get(bobBreakout.names.indexOf("onInvitationForBreakoutRoom"))).getString("room_id"));
        // The moderator's requests are acknowledged with result 0.
        assertEquals(0, aliceBreakout.json("onAckUnmuteRoom").getInt("result"));

        // The same pause request sent by the participant is acknowledged with result 4404 instead.
        bob.room.pauseRoom(target);
        waitFor(() -> bobBreakout.count("onAckPause") > 0);
        assertEquals(4404, bobBreakout.json("onAckPause").getInt("result"));
        alice.leave();
        bob.leave();
    }

    @Test
    public void joinedBreakoutRoomConnectsAndPublishes() throws Exception {
        parentRoom("breakout-join");
        String roomId = createRoom(0);
        EnxRoom breakout = joinBreakout(roomId);
        assertEquals(roomId, breakout.getRoomId());
        assertTrue(breakout.isConnected());
        waitFor(() -> aliceBreakout.count("onUserJoinedBreakoutRoom") > 0);
        assertEquals(roomId, aliceBreakout.json("onUserJoinedBreakoutRoom").getString("room_id"));

        // An unknown room id fails through onFailedJoinBreakOutRoom with result 4403.
        bob.room.joinBreakOutRoom(new JSONObject().put("room_id", "no-such-room"), new JSONObject());
        waitFor(() -> bobBreakout.count("onFailedJoinBreakOutRoom") > 0);
        assertEquals(4403, bobBreakout.json("onFailedJoinBreakOutRoom").getInt("result"));

        // Leaving the breakout room notifies both sides, while bob stays connected to the parent
        // room.
        breakout.disconnect();
        waitFor(() -> bobBreakout.count("onDisconnectedBreakoutRoom") > 0 && aliceBreakout.count("onUserDisconnectedFromBreakoutRoom") > 0);
        assertTrue(bob.room.isConnected());
        alice.leave();
        bob.leave();
        // Leaving the parent afterwards must not report a second breakout disconnect.
        assertEquals(1, bobBreakout.count("onDisconnectedBreakoutRoom"));
    }

    @Test
    public void endedBreakoutRoomIsLeft() throws Exception {
        parentRoom("breakout-ended");
        // Bob joins a room that ends after 3 s; then a second room is created that ends after 1 s.
        EnxRoom breakout = joinBreakout(createRoom(3));
        createRoom(1);
        // The first destroy notice comes from the 1 s room, which bob is not in, so his breakout
        // connection stays up.
        waitFor(() -> bobBreakout.count("onDestroyedBreakoutRoom") > 0);
        assertTrue(breakout.isConnected());
        // The second notice, from the 3 s room, disconnects bob from the breakout room but not
        // from the parent; alice receives both notices as well.
        waitFor(() -> bobBreakout.count("onDestroyedBreakoutRoom") > 1 && bobBreakout.count("onDisconnectedBreakoutRoom") > 0
                && aliceBreakout.count("onDestroyedBreakoutRoom") > 1);
        assertTrue(!breakout.isConnected() && bob.room.isConnected());
        alice.leave();
        bob.leave();
    }

    @Test
    public void leavingTheParentRoomLeavesTheBreakoutRoom() throws Exception {
        parentRoom("breakout-parent-left");
        EnxRoom breakout = joinBreakout(createRoom(0));
        // Leaving only the parent room must also disconnect the breakout room.
        bob.leave();
        waitFor(() -> bobBreakout.count("onDisconnectedBreakoutRoom") > 0);
        assertTrue(!breakout.isConnected());
        alice.leave();
    }
}
