package pelvania.Controller;

import org.json.JSONObject;

/**
 * Listener for live streaming start, stop and room notifications.
 */
public interface EnxLiveStreamingObserver {


    // Acknowledgement for starting live streaming.
    void onAckStartStreaming(JSONObject data);

    // Acknowledgement for stopping live streaming.
    void onAckStopStreaming(JSONObject data);

    // Notification about live streaming in the room.
    void onStreamingNotification(JSONObject data);
}
