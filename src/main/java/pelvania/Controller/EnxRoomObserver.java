package pelvania.Controller;

import org.json.JSONObject;

/**
 * Main room listener. onRoomConnected comes first, and publishing or subscribing follows.
 * onStreamAdded announces a remote stream before onSubscribedStream reports it as available.
 * Callbacks named onAck answer this client's own request, while onPinnedUsers and
 * onUserRoleChanged inform the room. onRoomError reports room failures and onEventError reports
 * the failure of a single event. onRoomAwaited means this client waits for approval, and
 * onUserAwaited reports another user waiting, whose approval or denial is acknowledged by the two
 * onAckFor callbacks.
 */
public interface EnxRoomObserver {

    /**
     * Notify the User that he has been connected with new room.
     * next step should be Publish/Subscribe to/from the stream as required from application.
     *
     * @param room e object of class EnxRoom.
     * @param data data received after successful connection of user to room
     *             </br><h2>_id</h2> - _id<br>
     *             <h2>name</h2> - name<br>
     *             <h2>maxResWidth</h2> - Maximum resolution width<br>
     *             <h2>maxResHeight</h2> - Maximum resolution height<br>
     *             <h2>frameRate</h2> - Frame Rate<br>
     *             <h2>mute</h2> - Is that mute or not<br>
     *             <h2>streams</h2> - List of streams (Array of EnxStreams)<br>
     *             <h2>observalbe</h2> - true/false<br>
     */
    void onRoomConnected(EnxRoom room, JSONObject data);

    /**
     * Notify the user if received any error on Room.
     *
     * @param data consist of error message
     */
    void onRoomError(JSONObject data);

    /**
     * Notifies when a new user has joined a room.
     *
     * @param data data contains the details of user connected.
     *             </br><h2>_id</h2> - _id<br>
     *             <h2>name</h2> - name<br>
     *             <h2>role</h2> - role (PlayOnly, Participants etc.)<br>
     *             <h2>userId</h2> - unique userId<br>
     */
    void onUserConnected(JSONObject data);

    /**
     * Notifies when the user has been disconnected from the room.
     *
     * @param data data containing the clientId.
     */
    void onUserDisConnected(JSONObject data);

    /**
     * Notifies when the user local stream has been successfully published.
     *
     * @param stream e object of class EnxStream
     */
    void onPublishedStream(EnxStream stream);

    /**
     * Notifies when the user local stream has been successfully un-published.
     *
     * @param stream e object of class EnxStream
     */
    void onUnPublishedStream(EnxStream stream);

    /**
     * Notifies the user that it is able to receive the new stream from another
     * user in the room.
     *
     * @param stream e object of class EnxStream.
     */
    void onStreamAdded(EnxStream stream);

    /**
     * Notifies when remote stream of the user has been subscribed and available.
     * This event would trigger to all the users available in the room.
     *
     * @param stream e object of class EnxStream.
     */
    void onSubscribedStream(EnxStream stream);

    /**
     * Notifies when remote stream of the user has been
     * un-subscribed.
     *
     * @param stream e object of class EnxStream.
     */
    void onUnSubscribedStream(EnxStream stream);

    /**
     * Notifies when the user has been disconnected from the room successfully.
     *
     * @param data data containing the userDisconnected data.
     */
    void onRoomDisConnected(JSONObject data);

    /**
     * Error on any event occurred in room
     *
     * @param data             data JSONObject on-failure of event.
     */

    void onEventError(JSONObject data);

    /**
     * Notifies when the information related to the event/custom event.
     *
     * @param data data JSONObject on-success of event.
     */
    void onEventInfo(JSONObject data);

    /**
     * Notifies when the information related to device update.
     *
     * @param deviceUpdate The device update detail.
     */
    void onNotifyDeviceUpdate(String deviceUpdate);

    /**
     * Get Acknowledged data incase of sending the custom data,
     *
     * @param data data containing the sendToJSONObject and sendToRawMessage.
     *             <h2>sendToJSONObject</h2> - JSONObject   e.g [{E,X,T,R,A}], "NU01012017xyz","Random message"<br>
     *             <h2>sendToRawMessage</h2> - byte[]       e.g ["NU01012017xyz", 123, true, {E,X,T,R,A}]<br>
     */
    void onAcknowledgedSendData(JSONObject data);

    /**
     * Get Acknowledged data when new message received from publisher/all participants and send back to publisher.
     *
     * @param data data containing the sendMessageObject.
     *             <h2>from</h2>   - clientId<br>
     *             <h2>to</h2>     - E.g: 'all' or 'clientId'<br>
     *             <h2>message</h2> - text sent from the user<br>
     *             <h2>msgSeqNo</h2> - upto 7 digits.
     */
    void onMessageReceived(JSONObject data);

    /**
     * Notifies when the new participant connected and send,
     * notify to publisher the current participant in room.
     *
     * @param data data containing the participants details connected to room.
     */
    void onUserDataReceived(JSONObject data);

    /**
     * Notifies when the user role changed by support user.
     *
     * @param data data entails clientId .
     */
    void onSwitchedUserRole(JSONObject data);

    /**
     * Notify when user role has been changed.
     *
     * @param data data containing the clientId and roleType.
     *             <h2>clientId</h2>   - clientId<br>
     *             <h2>roleType</h2>   - switched role.
     */
    void onUserRoleChanged(JSONObject data);

    /**
     * Notifies when the room has been extended .
     *
     * @param data data containing the roomId,extend.
     *             <h2>extended</h2>   - timestamp<br>
     *             <h2>extendableDuration</h2>   - Amount of duration you extended.
     */
    void onConferencessExtended(JSONObject data);

    /**
     * Notifies about how much time left in the room.
     *
     * @param data data containing the roomId,extend.
     *             <h2>displayMessage</h2>   - TimeStamp<br>
     *             <h2>type</h2>   - The remaining duration in room.
     */
    void onConferenceRemainingDuration(JSONObject data);

    /**
     * The acknowledgment notification for kick out event provides the
     * success or failure response for <h2>dropUsers()</h2> function call.
     *
     * @param data
     */
    void onAckDropUser(JSONObject data);

    /**
     * The acknowledgment notification for destroy event provides the success or failure response
     * for <h2>destroy()</h2> function call.
     *
     * @param data<br>
     *                 <h2>eventToken</h2> - Token as per request<br>
     *                 <h2>result</h2> - true\false<br>
     */
    void onAckDestroy(JSONObject data);

    /**
     * The acknowledgment notification for pinned user event provides the success or failure response
     * for <h2>pinUser()</h2> function call.
     *
     * @param data
     */
    void onAckPinUsers(JSONObject data);

    /**
     * The acknowledgment notification for unpin user event provides the success or failure response
     * for <h2>unPinUsers()</h2> function call.
     *
     * @param data
     */
    void onAckUnpinUsers(JSONObject data);

    /**
     * The notification for pinned user event provides the success  result
     * for <h2>pinUser()</h2> function call.
     *
     * @param data<br>
     *                 <h2>clientId</h2> - ClientId<br>
     *                 <h2>id</h2> - Pinned stream id<br>
     */
    void onPinnedUsers(JSONObject data);

    /**
     * Notifies that the user is waiting in the room.
     *
     * @param room {@link EnxRoom}
     * @param data {
     *              <h2>message</h2> - Awaiting message
     *              }
     */
    void onRoomAwaited(EnxRoom room, JSONObject data);

    /**
     * Notifies that a user is awaiting approval to join the room.
     *
     * @param data {
     *              <h2>clientId</h2> - Client ID
     *
     *              }
     */
    void onUserAwaited(JSONObject data);

    /**
     * The acknowledgment notification for approving an awaited user.
     *
     * @param data JSONobject
     */
    void onAckForApproveAwaitedUser(JSONObject data);

    /**
     * The acknowledgment notification for denying an awaited user.
     *
     * @param data JSONobject
     */
    void onAckForDenyAwaitedUser(JSONObject data);


}
