package pelvania.Controller;

import org.json.JSONObject;

/**
 * Callbacks for floor request, grant, deny, release, cancel and finish events, each with the
 * server's JSON message.
 */
public interface EnxChairControlObserver {

    /**
     * When moderator sucessfully requests for public Floor
     *
     * @param message
     */
    void onFloorRequested(JSONObject message);

    /**
     * When publisher after joining room receives any request public Floor, then update on callback on this override method
     *
     * @param message
     */
    void onFloorRequestReceived(JSONObject message);

    /**
     * When publisher request for processing floor request
     *
     * @param message
     */
    void onProcessFloorRequested(JSONObject message);

    /**
     * When moderator or room-owner grants any request public floor, then update on callback on this override
     * method
     *
     * @param message
     */
    void onGrantedFloorRequest(JSONObject message);

    /**
     * When moderator or room-owner denies any requested Floor, then update on callback on this override method
     *
     * @param message
     */
    void onDeniedFloorRequest(JSONObject message);

    /**
     * When moderator or room-owner Released any floor request, then update on callback on this override method
     *
     * @param message
     */
    void onReleasedFloorRequest(JSONObject message);

    /**
     * When publisher cancel's own request, then update on callback on this override method
     *
     * @param message
     */
    void onFloorCancelled(JSONObject message);

    /**
     * Ack for Floor Finish
     *
     * @param message
     */
    void onFloorFinished(JSONObject message);

    /**
     * When publisher cancel's own request, then update on callback on this override method
     *
     * @param message
     */
    void onCancelledFloorRequest(JSONObject message);

    /**
     * given Notification for Floor Finish
     *
     * @param message
     */
    void onFinishedFloorRequest(JSONObject message);
}
