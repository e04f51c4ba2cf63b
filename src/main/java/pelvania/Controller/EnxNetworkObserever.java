package pelvania.Controller;

import org.json.JSONObject;

/**
 * Listener for connection loss and interruption, each with a message.
 */
public interface EnxNetworkObserever {
    /**
     * Notifies if any of the user has failed to reconnect to the room.
     *
     * @param data{<h2>message</h2> - message
     *             }
     */
    void onConnectionLost(JSONObject data);

    /**
     * if any user in room failed to reconnect room.This function called
     *
     * @param data{<h2>message</h2> - message
     *             }
     */
    void onConnectionInterrupted(JSONObject data);
}
