/*
 * Two callbacks, each taking a JSONObject, reporting that room streaming turned on or off.
 */
package pelvania.Controller;

import org.json.JSONObject;

public interface EnxStreamingObserver {
    void onRoomStreamingOn(JSONObject jsonObject);
    void onRoomStreamingOff(JSONObject jsonObject);
}
