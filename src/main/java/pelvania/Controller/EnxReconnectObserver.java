package pelvania.Controller;

import org.json.JSONObject;

/**
 * onReconnect fires before a socket reconnect attempt. onUserReconnectSuccess delivers the room
 * and the attendee list once the reconnect succeeds.
 */
public interface EnxReconnectObserver {


    /**
     * Notifies if the client is about to reconnect on socket.
     *
     * @param message Notification message about reconnect.
     */
    void onReconnect(String message);

    /**
     * Notifies when a user has reconnected to the room.
     *
     * @param room  Room object.
     * @param data data containing the participant list for users involved in the room.
     *              <h2>attendees</h2> - Array of EnxAttendee<br>
     *              <h2>roomDetail</h2> - The roomDetail object.<br>
     */
    void onUserReconnectSuccess(EnxRoom room, JSONObject data);


}
