/*
 * Callbacks receiving the JSON results for setting, getting and reporting the maximum talker
 * count.
 */
package pelvania.Controller;

import org.json.JSONObject;

public interface EnxTalkerObserver{
    void onSetTalkerCount(JSONObject result);
    void onGetTalkerCount(JSONObject jsonObject);
    void onMaxTalkerCount(JSONObject jsonObject);
}
