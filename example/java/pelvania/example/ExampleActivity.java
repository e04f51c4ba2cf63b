/*
 * Runs one short call driven entirely by callbacks: onCreate joins with the intent's token and
 * keeps the returned local stream, onRoomConnected publishes it, onPublishedStream disconnects,
 * and onRoomDisConnected or onRoomError finishes the Activity. The room reference only arrives
 * with onRoomConnected, so publishing and disconnecting depend on that order. All other callbacks
 * print their name and payload and do nothing else.
 */
package pelvania.example;

import android.app.Activity;
import android.os.Bundle;

import org.json.JSONObject;

import pelvania.Controller.EnxRoom;
import pelvania.Controller.EnxRoomObserver;
import pelvania.Controller.EnxRtc;
import pelvania.Controller.EnxStream;
import pelvania.Controller.EnxStreamObserver;

/**
 * An app's side of a call: join the room named by the token, publish the camera and microphone,
 * then leave. Every callback is printed.
 */
public class ExampleActivity extends Activity implements EnxRoomObserver, EnxStreamObserver {
    /**
     * Null until onRoomConnected; onPublishedStream can use it because publishing only starts from
     * that callback.
     */
    private EnxRoom room;
    /**
     * Returned by joinRoom in onCreate and published once the room connects.
     */
    private EnxStream localStream;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // The keys match what EnxRoom.initLocalStream reads; "data" true asks for a
            // data-capable stream, while audio and video still depend on the granted permissions.
            JSONObject streamInfo = new JSONObject().put("audio", true).put("video", true).put("data", true).put("name", "Example");
            EnxRtc enxRtc = new EnxRtc(this, this, this);
            // A missing extra gives a null token here.
            localStream = enxRtc.joinRoom(getIntent().getStringExtra("token"), streamInfo, new JSONObject(), null);
        } catch (Exception e) {
            // A failure is only printed: the Activity stays open, and nothing in this class calls
            // finish unless a room callback arrives later.
            e.printStackTrace();
        }
    }

    private void print(String callback, Object data) {
        System.out.println("callback " + callback + ": " + data);
    }

    @Override
    public void onRoomConnected(EnxRoom enxRoom, JSONObject data) {
        print("onRoomConnected", data);
        // Kept before publishing because onPublishedStream later disconnects through this
        // reference.
        room = enxRoom;
        // EnxRoom sets its connected flag before posting this callback, so publish passes its
        // connected check here.
        room.publish(localStream);
    }

    @Override
    public void onPublishedStream(EnxStream stream) {
        print("onPublishedStream", "stream " + stream.getId());
        // EnxRoom reports a publish only after the peer connection's ICE state reaches CONNECTED,
        // so the room is left right after media starts flowing; on a connected room, disconnect
        // goes out through the signaling and ends in onRoomDisConnected.
        room.disconnect();
    }

    @Override
    public void onRoomDisConnected(JSONObject data) {
        print("onRoomDisConnected", data);
        // Ends the run; ExampleRun waits for isFinishing.
        finish();
    }

    @Override
    public void onRoomError(JSONObject data) {
        print("onRoomError", data);
        // An error also finishes the Activity, so a refused token or a failed reconnect ends the
        // run instead of leaving it waiting.
        finish();
    }

    @Override
    public void onUserConnected(JSONObject data) {
        // The example neither subscribes to added streams nor answers floor, awaited-user or pin
        // events; these callbacks only print.
        print("onUserConnected", data);
    }

    @Override
    public void onUserDisConnected(JSONObject data) {
        print("onUserDisConnected", data);
    }

    @Override
    public void onUnPublishedStream(EnxStream stream) {
        print("onUnPublishedStream", stream.getId());
    }

    @Override
    public void onStreamAdded(EnxStream stream) {
        print("onStreamAdded", stream.getId());
    }

    @Override
    public void onSubscribedStream(EnxStream stream) {
        print("onSubscribedStream", stream.getId());
    }

    @Override
    public void onUnSubscribedStream(EnxStream stream) {
        print("onUnSubscribedStream", stream.getId());
    }

    @Override
    public void onEventError(JSONObject data) {
        print("onEventError", data);
    }

    @Override
    public void onEventInfo(JSONObject data) {
        print("onEventInfo", data);
    }

    @Override
    public void onNotifyDeviceUpdate(String deviceUpdate) {
        print("onNotifyDeviceUpdate", deviceUpdate);
    }

    @Override
    public void onAcknowledgedSendData(JSONObject data) {
        print("onAcknowledgedSendData", data);
    }

    @Override
    public void onMessageReceived(JSONObject data) {
        print("onMessageReceived", data);
    }

    @Override
    public void onUserDataReceived(JSONObject data) {
        print("onUserDataReceived", data);
    }

    @Override
    public void onSwitchedUserRole(JSONObject data) {
        print("onSwitchedUserRole", data);
    }

    @Override
    public void onUserRoleChanged(JSONObject data) {
        print("onUserRoleChanged", data);
    }

    @Override
    public void onConferencessExtended(JSONObject data) {
        print("onConferencessExtended", data);
    }

    @Override
    public void onConferenceRemainingDuration(JSONObject data) {
        print("onConferenceRemainingDuration", data);
    }

    @Override
    public void onAckDropUser(JSONObject data) {
        print("onAckDropUser", data);
    }

    @Override
    public void onAckDestroy(JSONObject data) {
        print("onAckDestroy", data);
    }

    @Override
    public void onAckPinUsers(JSONObject data) {
        print("onAckPinUsers", data);
    }

    @Override
    public void onAckUnpinUsers(JSONObject data) {
        print("onAckUnpinUsers", data);
    }

    @Override
    public void onPinnedUsers(JSONObject data) {
        print("onPinnedUsers", data);
    }

    @Override
    public void onRoomAwaited(EnxRoom enxRoom, JSONObject data) {
        print("onRoomAwaited", data);
    }

    @Override
    public void onUserAwaited(JSONObject data) {
        print("onUserAwaited", data);
    }

    @Override
    public void onAckForApproveAwaitedUser(JSONObject data) {
        print("onAckForApproveAwaitedUser", data);
    }

    @Override
    public void onAckForDenyAwaitedUser(JSONObject data) {
        print("onAckForDenyAwaitedUser", data);
    }

    @Override
    public void onRemoteStreamAudioMute(JSONObject data) {
        print("onRemoteStreamAudioMute", data);
    }

    @Override
    public void onRemoteStreamAudioUnMute(JSONObject data) {
        print("onRemoteStreamAudioUnMute", data);
    }

    @Override
    public void onRemoteStreamVideoMute(JSONObject data) {
        print("onRemoteStreamVideoMute", data);
    }

    @Override
    public void onRemoteStreamVideoUnMute(JSONObject data) {
        print("onRemoteStreamVideoUnMute", data);
    }

    @Override
    public void onReceivedData(JSONObject data) {
        print("onReceivedData", data);
    }

    @Override
    public void onAudioEvent(JSONObject data) {
        print("onAudioEvent", data);
    }

    @Override
    public void onVideoEvent(JSONObject data) {
        print("onVideoEvent", data);
    }
}
