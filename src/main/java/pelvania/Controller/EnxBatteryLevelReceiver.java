/*
 * A broadcast receiver that turns power-connection and low-battery broadcasts into JSON messages
 * for the advanced options observer. onReceive maps the intent action to a message,
 * sendCallbackToUser posts delivery onto the room activity's UI thread, and sendDataObject builds
 * the payload.
 */
package pelvania.Controller;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives power and battery broadcasts and forwards them to the advanced options observer.
 */
public class EnxBatteryLevelReceiver extends BroadcastReceiver {
    EnxRoom mEnxRoom;
    EnxAdvancedOptionsObserver mEnxAdvancedOptionsObserver;
    EnxUtilityManager mEnxLogsUtil;
    /**
     * When true, a low-battery broadcast also calls setTalkerCount(1) on the room before
     * notifying.
     */
    protected boolean mBattery;

    /**
     * This constructor leaves the observer, room and utility references null, so onReceive ignores
     * every broadcast on such an instance.
     */
    public EnxBatteryLevelReceiver() {
        super();
    }

    protected EnxBatteryLevelReceiver(EnxAdvancedOptionsObserver enxAdvancedOptionsObserver, EnxRoom enxRoom, EnxUtilityManager enxLogsUtil) {
        this();
        mEnxAdvancedOptionsObserver = enxAdvancedOptionsObserver;
        mEnxRoom = enxRoom;
        mEnxLogsUtil = enxLogsUtil;

    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // All three references must be set, or the broadcast is dropped without a callback;
        // ACTION_BATTERY_OKAY sends nothing.
        if(mEnxAdvancedOptionsObserver!=null && mEnxLogsUtil!=null && mEnxRoom!=null) {
            if (intent.getAction().equals(Intent.ACTION_POWER_CONNECTED)) {
                sendCallbackToUser("Power is Connected");

            } else if (intent.getAction().equals(Intent.ACTION_POWER_DISCONNECTED)) {
                sendCallbackToUser("Power is DisConnected");
            } else if (intent.getAction().equals(Intent.ACTION_BATTERY_LOW)) {
                if (mBattery) {
                    mEnxRoom.setTalkerCount(1);
                }
                sendCallbackToUser("Battery is Low");
            } else if (intent.getAction().equals(Intent.ACTION_BATTERY_OKAY)) {
            }

        }

    }

    private void sendCallbackToUser(final String message) {
        // The observer is checked again when the Runnable runs on the UI thread.
        mEnxRoom.mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mEnxAdvancedOptionsObserver != null) {
                    mEnxAdvancedOptionsObserver.onAdvancedOptionsUpdate(sendDataObject(message));
                }
            }
        });
    }

    /**
     * For "Battery is Low" this returns {"id":"battery_updates","data":{"msg":"Battery is Low"}};
     * on a JSONException the partly filled object is still returned.
     */
    private JSONObject sendDataObject(final String message){
        JSONObject jsonObjectbattery = new JSONObject();
        try {
            jsonObjectbattery.put("id", "battery_updates");
            final JSONObject msgObj = new JSONObject();
            msgObj.put("msg", message);
            jsonObjectbattery.put("data", msgObj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObjectbattery;
    }

}
