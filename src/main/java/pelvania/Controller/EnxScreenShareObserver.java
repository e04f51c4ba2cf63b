package pelvania.Controller;

import org.json.JSONObject;

/**
 * Local screen sharing callbacks. The two ACK methods report the outcome of a start or stop
 * request. The other two carry the local screen-share stream.
 */
public interface EnxScreenShareObserver {
    /**
     *
     * @param enxStream - Local screen sharing stream info
     */
    void onScreenSharedStarted(EnxStream enxStream);
    /**
     *
     * @param obj - get acknowledgement whether screen sharing successfully started or not
     */
    void onStartScreenShareACK(JSONObject obj);
    /**
     *
     * @param obj - get acknowledgement whether screen sharing successfully stopped or not
     */
    void onStoppedScreenShareACK(JSONObject obj);
    /**
     *
     * @param enxStream - Local screen sharing stream info
     */
    void onScreenSharedStopped(EnxStream enxStream);
}
