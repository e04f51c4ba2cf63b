package pelvania.Controller;

import org.json.JSONObject;

/**
 * Listener notified when a log upload succeeds.
 */
public interface EnxLogsObserver {


    /**
     * Notify the log has send successfully.
     *
     * @param data
     */
    void onLogUploaded( JSONObject data);
}
