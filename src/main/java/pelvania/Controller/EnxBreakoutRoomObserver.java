package pelvania.Controller;

import org.json.JSONObject;

/**
 * Callbacks for breakout room requests, connection state and invitations; every payload is the
 * server's JSON response.
 */
public interface EnxBreakoutRoomObserver {
    /**
     * When User Ackwnowledgement on create BreakOut Room
     *
     * @param roomInfo contains Response Object
     */
    void onAckCreateBreakOutRoom(JSONObject roomInfo);


    /**
     * When User Ackwnowledgement on create And Invite BreakOut Room
     *
     * @param roomInfo contains Response Object
     */
    void onAckCreateAndInviteBreakOutRoom(JSONObject roomInfo);

    /**
     * When User Ackwnowledgement on Invite BreakOut Room
     *
     * @param roomInfo contains Response Object
     */
    void onAckInviteBreakOutRoom(JSONObject roomInfo);

    /**
     * When User Ackwnowledgement on Pause BreakOut Room
     *
     * @param roomInfo contains Response Object
     */
    void onAckPause(JSONObject roomInfo);

    /**
     * When User Ackwnowledgement on Resume BreakOut Room
     *
     * @param roomInfo contains Response Object
     */
    void onAckResume(JSONObject roomInfo);

    /**
     * When User Ackwnowledgement on mute of BreakOut Room : Which will audio Mute/Video pause of all users of breakoutroom
     *
     * @param roomInfo contains Response Object
     */
    void onAckMuteRoom(JSONObject roomInfo);

    /**
     * When User Ackwnowledgement on unmute of BreakOut Room : Which will audio Unmute/Video resume of all users of breakoutroom
     *
     * @param roomInfo contains Response Object
     */
    void onAckUnmuteRoom(JSONObject roomInfo);

    /**
     * When User Failed to connect to BreakOut Room
     *
     * @param roomInfo contains Failed Response Object
     */
    void onFailedJoinBreakOutRoom(JSONObject roomInfo);

    /**
     * When User Sucessfully Connected to BreakOut Room
     *
     * @param enxRoom  EnxRoom object of current breakout room {@link EnxRoom} and after successful return you can start  breakout room implementation
     * @param roomInfo contains Response Object JSON
     */
    void onConnectedBreakoutRoom(EnxRoom enxRoom, JSONObject roomInfo);

    /**
     * When User Disconnected
     *
     * @param roomInfo contains Response Object JSON
     */
    void onDisconnectedBreakoutRoom(JSONObject roomInfo);


    /**
     * When User Join Breakout Room
     *
     * @param roomInfo contains Response Object JSON
     */
    void onUserJoinedBreakoutRoom(JSONObject roomInfo);


    /**
     * When User get Invitation for Breakout Room
     *
     * @param roomInfo contains Response Object JSON
     */
    void onInvitationForBreakoutRoom(JSONObject roomInfo);


    /**
     * When User Destroyed Breakout Room
     *
     * @param roomInfo contains Response Object JSON
     */
    void onDestroyedBreakoutRoom(JSONObject roomInfo);


    /**
     * When User Disconnects from Breakout Room
     *
     * @param roomInfo contains Response Object JSON
     */
    void onUserDisconnectedFromBreakoutRoom(JSONObject roomInfo);


}
