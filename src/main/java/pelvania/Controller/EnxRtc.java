package pelvania.Controller;

import android.app.Activity;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Entry point. Each constructor stores the observers and then builds and configures an EnxRoom, so
 * the room exists as soon as construction returns.
 */
public class EnxRtc {
    private Activity activity;
    private EnxRoomObserver mEnxRoomObserver;//notify room related events.
    private EnxStreamObserver mEnxStreamObserver;//notify stream related events.
    private EnxScreenShotObserver mEnxScreenShotObserver;
    private EnxAdvancedOptionsObserver mEnxAdvancedOptionsObserver;
    private EnxRoom enxRoom;
    private EnxStream localStream;

    /**
     * Constructor of EnxRtc class
     *
     * @param activity - calling activity
     * @param mRoomObs - EnxRoomObserver callback
     * @param mStrObs  - EnxStreamObserver callback
     */
    public EnxRtc(Activity activity, EnxRoomObserver mRoomObs, EnxStreamObserver mStrObs) {
        init(activity, mRoomObs, mStrObs);
        configureRoom();
    }

    public EnxRtc(Activity activity, EnxRoomObserver mRoomObs, EnxStreamObserver mStrObs, EnxAdvancedOptionsObserver advancedOptionsObserver) {
        init(activity, mRoomObs, mStrObs);
        // Must be assigned before configureRoom(), which picks the EnxRoom constructor by whether
        // this observer is non-null.
        mEnxAdvancedOptionsObserver = advancedOptionsObserver;
        configureRoom();
    }

    public EnxRtc(Activity activity, EnxRoomObserver mRoomObs, EnxStreamObserver mStrObs, EnxAdvancedOptionsObserver advancedOptionsObserver, EnxScreenShotObserver mEnxScreenShotObserver) {
        init(activity, mRoomObs, mStrObs);
        mEnxAdvancedOptionsObserver = advancedOptionsObserver;
        // Set before configureRoom() passes it to the room. The other constructors leave it null.
        this.mEnxScreenShotObserver = mEnxScreenShotObserver;
        configureRoom();
    }

    private void init(Activity act, EnxRoomObserver mRoomObs, EnxStreamObserver mStrObs) {
        activity = act;
        mEnxStreamObserver = mStrObs;
        mEnxRoomObserver = mRoomObs;
    }

    /**
     * This method is used to join room
     *
     * @param token           - token from server
     * @param createTokenInfo - options used to initialise the local stream
     * @param connectOptions  - room connection options
     * @return - return local stream
     */
    public EnxStream joinRoom(String token, final JSONObject createTokenInfo, final JSONObject connectOptions,JSONArray advanceOptions) {
        // Only the first call creates the local stream and connects. Later calls return the same
        // stream and ignore the new token and options until destroy() clears it.
        if (localStream == null) {
            localStream = enxRoom.initLocalStream(createTokenInfo);
            enxRoom.connect(token, connectOptions,advanceOptions);
        }
        return localStream;
    }


    /**
     * Runs once per constructor. The room gets the activity first, then a back-reference to this
     * object, then the screenshot observer.
     */
    private void configureRoom() {
        if (mEnxAdvancedOptionsObserver != null)
            enxRoom = new EnxRoom(mEnxRoomObserver, mEnxStreamObserver, mEnxAdvancedOptionsObserver);
        else
            enxRoom = new EnxRoom(mEnxRoomObserver, mEnxStreamObserver);
        enxRoom.init(activity);
        enxRoom.setRtcObject(this);
        enxRoom.setScreenShotObserver(mEnxScreenShotObserver);
    }

    /**
     * Clears the room without rebuilding it, so joinRoom() cannot be used on this instance
     * afterwards.
     */
    protected void destroy() {
        localStream = null;
        enxRoom = null;
    }


}
