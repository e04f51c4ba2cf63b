/*
 * Covers a client's basic session with the shared test server: joining with a token, refused and
 * undecodable tokens, the publish offer and answer, unpublish, other users joining and leaving,
 * and leave tearing everything down. Tests read the callback data recorded per client and use
 * reflection on private fields of EnxRoom and EnxRtc where no getter exposes the state.
 */
package pelvania.Controller;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.webrtc.PeerConnection;

import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static pelvania.Controller.RoomTestSupport.Client;
import static pelvania.Controller.RoomTestSupport.token;
import static pelvania.Controller.RoomTestSupport.waitFor;

/** Join, publish, users and leave. */
@RunWith(RobolectricTestRunner.class)
public class RoomCoreTest {

    @BeforeClass
    public static void server() throws Exception {
        RoomTestSupport.startServer();
    }

    @Test
    public void joinSendsTheTokenAndGivesTheRoomData() throws Exception {
        // The onRoomConnected data gives the room id and a clientId that the room's getters agree
        // with, and the role and name come from the token.
        Client client = new Client().join(token("core-join", "alice", "moderator"), null);
        JSONObject data = client.events.json("onRoomConnected");
        assertEquals("core-join", data.getString("id"));
        assertEquals(data.getString("clientId"), client.room.getClientId());
        assertEquals("moderator", client.room.getRole());
        assertEquals("alice", client.room.getClientName());
        assertTrue(client.room.isConnected());
        client.leave();
    }

    @Test
    public void aTokenThatDoesNotDecodeGivesError1161() throws Exception {
        Client client = new Client();
        // A string that is not a token fails with 1161, yet a room object still exists and reports
        // not connected.
        client.joinRoom("not a token", null);
        waitFor(() -> client.events.count("onRoomError") > 0);
        assertEquals(1161, client.events.json("onRoomError").getInt("result"));
        assertFalse(client.room.isConnected());

        // Without a socket, each request is dropped instead of throwing.
        Field field = EnxRoom.class.getDeclaredField("mEnxSignaling");
        // Reflection reaches the private signaling object of the failed room so each request can
        // be sent with no connection behind it.
        field.setAccessible(true);
        EnxSignaling signaling = (EnxSignaling) field.get(client.room);
        JSONObject details = new JSONObject();
        signaling.muteAll();
        signaling.unMuteAll();
        signaling.startRecording();
        signaling.stopRecording();
        signaling.getVideoResolutionChange();
        signaling.setVideoResolutionChange(true);
        signaling.requestForCreateBreakOutRoom(details);
        signaling.requestForCreateAndInviteBreakOutRoom(details);
        signaling.requestForJoinBreakOutRoom(details, details);
        signaling.requestForinviteToBreakOutRoom(details);
        signaling.requestForPause(details);
        signaling.requestForResume(details);
        signaling.requestForMuteRoom(details);
        signaling.requestForUnMuteRoom(details);
        signaling.approveAwaitedUser("c1");
        signaling.denyAwaitedUser("c1");
    }

    @Test
    public void aTokenTheServerRefusesGivesItsError() throws Exception {
        Client client = new Client();
        // A token with an empty user name is refused by the server with 4101, reported through
        // onRoomError.
        client.joinRoom(token("core-refused", "", "participant"), null);
        waitFor(() -> client.events.count("onRoomError") > 0);
        assertEquals(4101, client.events.json("onRoomError").getInt("result"));
    }

    @Test
    public void publishRunsTheOfferAnswerAndUnpublishEndsIt() throws Exception {
        Client client = new Client().join(token("core-publish", "alice", "participant"), null).publish();
        // onPublishedStream hands back the same local stream, and its id becomes the room's local
        // stream id.
        EnxStream published = client.events.last("onPublishedStream");
        assertSame(client.localStream, published);
        assertEquals(published.getId(), client.room.getLocalStreamID());
        // After publish, the peer connection is ICE connected and the remote answer is
        // receive-only.
        assertEquals(PeerConnection.IceConnectionState.CONNECTED, published.pc.iceConnectionState());
        assertTrue(published.pc.getRemoteDescription().description.contains("recvonly"));

        // Unpublish leaves the peer connection closed once onUnPublishedStream has arrived.
        client.room.unpublish();
        waitFor(() -> client.events.count("onUnPublishedStream") > 0);
        assertEquals(PeerConnection.IceConnectionState.CLOSED, published.pc.iceConnectionState());
        client.leave();
    }

    @Test
    public void publishBeforeTheRoomConnectsIsRefused() throws Exception {
        Client client = new Client();
        client.joinRoom("not a token", null);
        // Publishing on a room that never connected is refused with 5086.
        client.room.publish(client.localStream);
        waitFor(() -> client.events.count("onEventError") > 0);
        assertEquals(5086, client.events.json("onEventError").getInt("result"));
    }

    @Test
    public void anotherUserJoiningAndLeavingIsReported() throws Exception {
        Client alice = new Client().join(token("core-users", "alice", "moderator"), null);
        Client bob = new Client().join(token("core-users", "bob", "participant"), null);
        waitFor(() -> alice.events.count("onUserConnected") > 0);
        assertEquals("bob", alice.events.json("onUserConnected").getString("name"));

        // Bob's leave reaches alice as onUserDisConnected with his client id, which bob's room
        // still returns after leaving.
        bob.leave();
        waitFor(() -> alice.events.count("onUserDisConnected") > 0);
        assertEquals(bob.room.getClientId(), alice.events.json("onUserDisConnected").getString("clientId"));
        alice.leave();
    }

    @Test
    public void disconnectClosesEverythingAndClearsEnxRtc() throws Exception {
        Client client = new Client().join(token("core-leave", "alice", "participant"), null).publish();
        // Leave disconnects the room and closes the publisher's peer connection, and EnxRtc's
        // private enxRoom field, read by reflection, becomes null.
        client.leave();
        assertFalse(client.room.isConnected());
        assertEquals(PeerConnection.IceConnectionState.CLOSED, client.localStream.pc.iceConnectionState());
        Field enxRoom = EnxRtc.class.getDeclaredField("enxRoom");
        enxRoom.setAccessible(true);
        assertNull(enxRoom.get(client.rtc));
    }
}
