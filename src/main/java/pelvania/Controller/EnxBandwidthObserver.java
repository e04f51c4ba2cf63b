/*
 * Callback contract for bandwidth updates as a JSON array and for share or canvas stream events as
 * JSON objects.
 */
package pelvania.Controller;

import org.json.JSONArray;
import org.json.JSONObject;

public interface EnxBandwidthObserver {

    public void onBandWidthUpdated(JSONArray data);

    public void onShareStreamEvent(JSONObject streamObject);

    public void onCanvasStreamEvent(JSONObject streamObject);
}
