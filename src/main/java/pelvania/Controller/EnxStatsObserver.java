/*
 * Receives statistics as JSON, plus the JSON result of a stats request.
 */
package pelvania.Controller;

import org.json.JSONObject;

public interface EnxStatsObserver {
    void onReceivedStats(JSONObject statsObj);

    void onAcknowledgeStats(JSONObject result);

}
