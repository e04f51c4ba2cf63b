/*
 * Turns power and battery broadcasts into JSON updates for an AdvancedOptionsObserver, delivered
 * on the room activity's UI thread. onReceive matches the intent action and, for low battery, may
 * first cap the talker count. sendCallbackToUser then wraps the message through sendDataObject and
 * posts it.
 */
package pelvania.Controller;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import org.json.JSONException;
import org.json.JSONObject;

public class BatteryLevelReceiver extends BroadcastReceiver {

    boolean mBattery;
    AdvancedOptionsObserver mAdvancedOptionsObserver;
    EnxRoom mEnxRoom;
    EnxLogsUtil mEnxLogsUtil;

    protected BatteryLevelReceiver(AdvancedOptionsObserver advancedOptionsObserver,
                                   EnxRoom enxRoom,EnxLogsUtil enxLogsUtil,boolean batteryUpdate) {
        mAdvancedOptionsObserver = advancedOptionsObserver;
        mEnxRoom=enxRoom;
        mEnxLogsUtil=enxLogsUtil;
        this.mBattery=batteryUpdate;
    }

    /**
     * Leaves every collaborator null, so onReceive ignores all broadcasts on an instance built
     * this way.
     */
    public BatteryLevelReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (mAdvancedOptionsObserver==null || mEnxLogsUtil==null || mEnxRoom==null){
            return;
        }
        // ACTION_BATTERY_OKAY is matched but sends nothing, and any other action is ignored.
        if (intent.getAction().equals(Intent.ACTION_POWER_CONNECTED)) {
            sendCallbackToUser("Power is Connected");
        }
        else if (intent.getAction().equals(Intent.ACTION_POWER_DISCONNECTED)) {
            sendCallbackToUser("Power is DisConnected");
        }
        else if (intent.getAction().equals(Intent.ACTION_BATTERY_LOW)) {
            // mBattery comes from the constructor's batteryUpdate flag; the low-battery message is
            // sent either way.
            if (mBattery)
            {
                // Limit active talkers to one while the battery is low
                mEnxRoom.setTalkerCount(1);
            }
            sendCallbackToUser("Battery is Low");
        }else if (intent.getAction().equals(Intent.ACTION_BATTERY_OKAY)) {
        }

    }
    private void sendCallbackToUser(String msg)
    {
        // The observer is checked again inside the posted Runnable, just before it is called.
        mEnxRoom.mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mAdvancedOptionsObserver != null) {
                    mAdvancedOptionsObserver.onAdvancedOptionsUpdate(sendDataObject(msg));
                }
        }});
    }
    /**
     * For "Battery is Low" this builds {"id":"battery_updates","data":{"msg":"Battery is Low"}};
     * on JSONException the partly filled object is still returned.
     */
    private JSONObject sendDataObject(String msg){
        JSONObject parser = new JSONObject();
        try {
            parser.put("id", "battery_updates");
            JSONObject jsonObject1 = new JSONObject();
            jsonObject1.put("msg",msg);
            parser.put("data", jsonObject1);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return parser;
    }
}
