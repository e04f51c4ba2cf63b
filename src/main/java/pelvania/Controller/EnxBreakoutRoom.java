/*
 * Wraps a second EnxRoom that serves as a breakout room. joinBreakOutRoom creates and connects it,
 * onBreakoutRoomConnected publishes a local stream built from the stored publish info, and
 * parentsRoomDisconnected tears it down.
 */
package pelvania.Controller;

import android.app.Activity;

import org.json.JSONObject;

public class EnxBreakoutRoom {


    private EnxRoom enxRoom;
    protected EnxRoom parentRoom;
    private EnxBreakoutRoomObserver mEnxBreakoutRoomObserver;
    private JSONObject mPublishStreamInfo;
    protected boolean isConnected;

    /**
     * This sets videoMuted to false in the caller's own object, which later creates the local
     * stream as it stands.
     */
    public EnxBreakoutRoom(JSONObject publishStreamInfo) {
        mPublishStreamInfo = publishStreamInfo;
        try {
            mPublishStreamInfo.put("videoMuted", false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void joinBreakOutRoom(Activity activity, String token, JSONObject connectOptions, EnxRoomObserver enxRoomObserver, EnxStreamObserver enxStreamObserver) {

        enxRoom = new EnxRoom(enxRoomObserver, enxStreamObserver);
        enxRoom.isBreakoutRoom = true;
        enxRoom.init(activity);
        // Without a token the room is initialised and linked but never connected.
        if (token != null) {
            enxRoom.connect(token, connectOptions, null);
        }
        enxRoom.setBreakoutRoom(EnxBreakoutRoom.this);
    }

    protected void onBreakoutRoomConnected(JSONObject data) {
        EnxStream localStream = enxRoom.initLocalStream(mPublishStreamInfo);
        isConnected = true;
        enxRoom.publish(localStream);
    }

    protected void parentsRoomDisconnected() {
        this.isConnected = false;
        enxRoom.disconnect();
    }

    /**
     * enxRoom exists only after joinBreakOutRoom, so this call has to come after it.
     */
    public void setBreakoutRoomObserver(EnxBreakoutRoomObserver enxBreakoutRoomObserver) {
        enxRoom.setBreakoutRoomObserver(enxBreakoutRoomObserver);
    }
}
