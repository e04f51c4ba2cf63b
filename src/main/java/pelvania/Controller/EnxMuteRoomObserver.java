package pelvania.Controller;

import org.json.JSONObject;

/**
 * Listener for whole-room hard mute. The plain callbacks acknowledge the action, and the
 * onReceived callbacks notify each user. The data carries the clientId.
 */
public interface EnxMuteRoomObserver {


    /**
     * The acknowledgment notification for every user when room is mute from the server side.
     *
     * @param muteRoom<br>
     *                     <h2>clientId</h2> - Id of the client<br>
     */
    void onHardMuted( JSONObject muteRoom);

    /**
     * The acknowledgment notification for every user when room is unmute from admin.
     *
     * @param muteRoom<br>
     *                     <h2>clientId</h2> - Id of the client<br>
     */
    void onReceivedHardMute( JSONObject muteRoom);

    /**
     * The acknowledgment notification for every user when room is mute from the server side.
     *
     * @param muteRoom<br>
     *                     <h2>clientId</h2> - Id of the client<br>
     */
    void onHardUnMuted( JSONObject muteRoom);

    /**
     * The acknowledgment notification for every user when room is unmute from admin.
     *
     * @param muteRoom<br>
     *                     <h2>clientId</h2> - Id of the client<br>
     */
    void onReceivedHardUnMute( JSONObject muteRoom);

}
