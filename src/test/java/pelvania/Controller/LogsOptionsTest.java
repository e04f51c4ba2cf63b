/*
 * Runs client features against the test server and checks results both through callbacks and
 * through server state read over HTTP: the file log upload, event logging to the event server
 * named in the token, advanced options with battery broadcasts, client usage pings, and face
 * features. roomState reads /rooms/<room> and loggedEvents reads /logs. Some tests change
 * process-wide state, such as EnxConstant.CUSTOM_EVENTS, the log file on external storage and the
 * logging switch, so they reset or rewrite it before relying on it.
 */
package pelvania.Controller;

import android.Manifest;
import android.content.Intent;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static pelvania.Controller.RoomTestSupport.Client;
import static pelvania.Controller.RoomTestSupport.Recorder;
import static pelvania.Controller.RoomTestSupport.array;
import static pelvania.Controller.RoomTestSupport.http;
import static pelvania.Controller.RoomTestSupport.token;
import static pelvania.Controller.RoomTestSupport.waitFor;

/** Logs, event logging, advanced options, battery, client usage and face features. */
@RunWith(RobolectricTestRunner.class)
public class LogsOptionsTest {

    /**
     * The server is started once, before any test in the class runs.
     */
    @BeforeClass
    public static void server() throws Exception {
        RoomTestSupport.startServer();
    }

    /**
     * The server's record for a room, parsed from its /rooms/<room> response.
     */
    private static JSONObject roomState(String room) throws Exception {
        return new JSONObject(http("/rooms/" + room, null));
    }

    @Test
    public void fileLogIsPostedAndAnEmptyLogIsRefused() throws Exception {
        // File logging is switched on with external storage write permission granted.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        EnxLogsUtil.getInstance().enableLogs(true);
        Client alice = new Client().join(token("file-log", "alice", "participant"), null);
        Recorder logs = new Recorder();
        alice.room.postClientLogs(logs.as(EnxLogsObserver.class));
        waitFor(() -> logs.count("onLogUploaded") > 0);
        assertEquals(0, logs.json("onLogUploaded").getInt("result"));
        String posted = roomState("file-log").getJSONArray("clientLogs").getJSONObject(0).getString("logs");
        // The uploaded text must include "token decoded", a line written while the client joined.
        assertTrue(posted.contains("token decoded"));
        // new char[1000] holds only '\0' characters, so the replace gives a line of 1000 'x'.
        String line = new String(new char[1000]).replace('\0', 'x');
        // 250 lines of 1000 characters add more than 250,000 characters, yet the file must stay
        // under 200 KB, which shows the log's size is bounded.
        for (int i = 0; i < 250; i++) {
            EnxLogsUtil.getInstance().d("size", line);
        }
        assertTrue(EnxLogsUtil.getInstance().readLogsFromFile().length() < 200 * 1024);
        alice.leave();
        // The tag must show up between colons in the stored lines.
        assertTrue(EnxLogsUtil.getInstance().readLogsFromFile().contains(":size: :"));
        // Truncates the log file to zero bytes, so the next upload has nothing to send.
        new FileOutputStream(new File(Environment.getExternalStorageDirectory(), "log_File.txt")).close();

        Client bob = new Client().join(token("empty-log", "bob", "participant"), null);
        bob.room.postClientLogs(logs.as(EnxLogsObserver.class));
        waitFor(() -> logs.count("onLogUploaded") > 1);
        // An empty log is refused with result 5083 instead of 0.
        assertEquals(5083, logs.json("onLogUploaded").getInt("result"));
        bob.leave();
    }

    @Test
    public void eventsAreLoggedToTheEventServerAndTheRoom() throws Exception {
        // Cleared, so the wait below only passes once the catalog for this join has loaded.
        EnxConstant.CUSTOM_EVENTS = null;
        // The token's eventServer url points at this test server.
        JSONObject eventServer = new JSONObject().put("eventServer", new JSONObject().put("url", "localhost:" + RoomTestSupport.port));
        Client alice = new Client().join(token("event-log", "alice", "moderator", null, eventServer), null).publish();
        // The catalog must contain the event name before the message is sent, because event names
        // are looked up in it.
        waitFor(() -> EnxConstant.CUSTOM_EVENTS != null && EnxConstant.CUSTOM_EVENTS.has("event_send_message_failed"));
        // A message with no receivers is expected to be logged as event_send_message_failed.
        alice.room.sendMessage("nobody listens", true, null);
        waitFor(() -> loggedEvents().contains("event_send_message_failed"));
        JSONArray logged = new JSONArray(http("/logs", null));
        JSONObject entry = logged.getJSONObject(logged.length() - 1);
        assertEquals("log-event-log-alice", entry.getString("eventToken"));
        // The level arrives as its enum name, ERROR.
        assertEquals("ERROR", entry.getJSONObject("log").getJSONArray("eventLevel").getString(1));

        Client bob = new Client().join(token("event-log", "bob", "participant"), null);
        bob.subscribeFirst();
        // The room is locked, so carol's later join is refused and gives the clientConnFailed
        // event.
        alice.room.lockRoom();
        waitFor(() -> alice.events.count("onUserConnected") > 0);
        Client carol = new Client();
        carol.joinRoom(token("event-log", "carol", "participant"), null);
        waitFor(() -> carol.events.count("onRoomError") > 0);
        // The room record must hold success events for connecting, publishing and subscribing, an
        // externalIp field, and carol's failed connection.
        waitFor(() -> {
            try {
                String events = roomState("event-log").getJSONArray("clientEvents").toString();
                return events.contains("clientConnSuccess") && events.contains("clientStreamPublishSuccess") && events.contains("\"externalIp\"")
                        && events.contains("clientStreamSubscribeSuccess") && events.contains("clientConnFailed");
            } catch (Exception e) {
                return false;
            }
        });
        alice.leave();
        bob.leave();

        // Dave's token names no event server: his message is still acknowledged, but no event log
        // is sent.
        Client dave = new Client().join(token("event-log-none", "dave", "participant"), null);
        dave.room.sendMessage("nobody listens", true, null);
        waitFor(() -> dave.events.count("onAcknowledgedSendData") > 0);
        dave.leave();
        // Erin's token names the event server again. Once her log arrives, dave's absence from
        // /logs shows that nothing was logged for him, even though an earlier client had set one.
        Client erin = new Client().join(token("event-log-next", "erin", "participant", null, eventServer), null);
        erin.room.sendMessage("nobody listens", true, null);
        waitFor(() -> loggedEvents().contains("log-event-log-next-erin"));
        assertTrue(!loggedEvents().contains("log-event-log-none-dave"));
        erin.leave();
    }

    /** The event logs that the stand-in server has received. */
    private static String loggedEvents() {
        try {
            return http("/logs", null);
        } catch (Exception e) {
            return "";
        }
    }

    @Test
    public void advancedOptionsAndBatteryUpdatesReachTheObserver() throws Exception {
        Client alice = new Client();
        // Joined with an advanced options array that turns battery_updates on from the start.
        alice.localStream = alice.rtc.joinRoom(token("advanced", "alice", "moderator"), new JSONObject(), null,
                array(new JSONObject().put("id", "battery_updates").put("enable", true)));
        alice.room = alice.localStream.enxRoom;
        waitFor(() -> alice.events.count("onRoomConnected") > 0);
        Recorder talker = new Recorder();
        alice.room.setTalkerObserver(talker.as(EnxTalkerObserver.class));

        alice.room.getAdvancedOptions();
        waitFor(() -> alice.events.count("onGetAdvancedOptions") > 0);
        assertEquals("battery_updates", alice.events.json("onGetAdvancedOptions").getJSONArray("options").getJSONObject(0).getString("id"));
        alice.room.setVideoResolutionChange(true);
        waitFor(() -> alice.events.count("onAdvancedOptionsUpdate") > 0);
        assertTrue(alice.events.json("onAdvancedOptionsUpdate").toString().contains("notify-video-resolution-change"));
        // A power-connected broadcast must arrive as an update with msg "Power is Connected".
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_POWER_CONNECTED));
        waitFor(() -> alice.events.count("onAdvancedOptionsUpdate") > 1);
        assertEquals("Power is Connected", alice.events.json("onAdvancedOptionsUpdate").getJSONObject("data").getString("msg"));

        // Turning battery_updates off is acknowledged as the third update.
        alice.room.setAdvancedOptions(array(new JSONObject().put("id", "battery_updates").put("enable", false)));
        waitFor(() -> alice.events.count("onAdvancedOptionsUpdate") > 2);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_BATTERY_LOW));
        waitFor(() -> true);
        // The low-battery broadcast sent while updates are off must add no update, so the count
        // stays at 3.
        assertEquals(3, alice.events.count("onAdvancedOptionsUpdate"));
        alice.room.setAdvancedOptions(array(new JSONObject().put("id", "battery_updates").put("enable", true)));
        waitFor(() -> alice.events.count("onAdvancedOptionsUpdate") > 3);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_BATTERY_LOW));
        // After updates are turned back on, a low-battery broadcast gives both an update and
        // exactly one talker count change, to 1.
        waitFor(() -> alice.events.count("onAdvancedOptionsUpdate") > 4 && talker.count("onSetTalkerCount") > 0);
        assertEquals(1, talker.count("onSetTalkerCount"));
        assertEquals("Battery is Low", alice.events.json("onAdvancedOptionsUpdate").getJSONObject("data").getString("msg"));
        assertEquals(1, talker.json("onSetTalkerCount").getInt("numTalkers"));
        alice.leave();
    }

    @Test
    public void clientUsageAndPingBackReachTheFaceXObserver() throws Exception {
        Client alice = new Client().join(token("client-usage", "alice", "participant"), null);
        Recorder facex = new Recorder();
        alice.room.setFaceXObserver(facex.as(EnxFaceXObserver.class));
        // Start, ping and stop are sent in order; the ping answer carries this client's id.
        alice.room.startClientUsage(new JSONObject().put("featureType", "attention"));
        alice.room.pingBack();
        alice.room.stopClientUsage(new JSONObject().put("featureType", "attention"));
        waitFor(() -> facex.count("onStartedClientUsage") > 0 && facex.count("onPingBack") > 0 && facex.count("onStoppedClientUsage") > 0);
        assertEquals("attention", facex.json("onStoppedClientUsage").getString("featureType"));
        assertEquals(alice.room.getClientId(), facex.json("onPingBack").getString("clientId"));
        alice.leave();
    }

    @Test
    public void faceFeaturesFollowTheirRules() throws Exception {
        Client plain = new Client().join(token("face-plain", "alice", "participant"), null);
        // Without the morphcast subscription in the token, enabling face age fails with 1170.
        plain.localStream.enableFaceAge(true);
        waitFor(() -> plain.events.count("onEventError") > 0);
        assertEquals(1170, plain.events.json("onEventError").getInt("result"));
        plain.leave();

        // The subscription entry in the token lets both clients use face features.
        JSONObject subscription = new JSONObject().put("subscription", new JSONObject().put("morphcast", true));
        Client alice = new Client().join(token("face", "alice", "participant", null, subscription), null).publish();
        Client bob = new Client().join(token("face", "bob", "participant", null, subscription), null);
        Recorder facex = new Recorder();
        alice.room.setFaceXObserver(facex.as(EnxFaceXObserver.class));
        alice.localStream.setEnxFacialExpressionObserver(new Recorder().as(EnxFacialExpressionObserver.class), alice.activity);

        alice.localStream.enableFaceAge(true);
        alice.localStream.enableFaceEmotion(true);
        // Two features are enabled, but only one start notice comes, as the count of 1 below
        // confirms.
        waitFor(() -> facex.count("onStartedClientUsage") > 0);
        assertEquals(Boolean.TRUE, alice.room.facialExpressionMap.get("Age"));
        // Enabling a feature that is already on fails with 5120.
        alice.localStream.enableFaceAge(true);
        waitFor(() -> alice.events.count("onEventError") > 0);
        assertEquals(5120, alice.events.json("onEventError").getInt("result"));

        alice.localStream.enableFaceAge(false);
        alice.localStream.enableFaceEmotion(false);
        // The stop notice comes only after both features are off, and names the feature type
        // "facex".
        waitFor(() -> facex.count("onStoppedClientUsage") > 0);
        assertEquals(1, facex.count("onStartedClientUsage"));
        assertEquals("facex", facex.json("onStoppedClientUsage").getString("featureType"));

        // Enabling face age on a subscribed remote stream fails with 5119.
        bob.subscribeFirst().enableFaceAge(true);
        waitFor(() -> bob.events.count("onEventError") > 0);
        assertEquals(5119, bob.events.json("onEventError").getInt("result"));
        alice.leave();
        bob.leave();
    }
}
