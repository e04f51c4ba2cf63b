package pelvania.Controller;

import org.json.JSONObject;

/**
 * Listener for room locking. The two ack callbacks answer this client's own request and carry its
 * eventToken and result, plus a message on failure. onLockedRoom and onUnLockedRoom report the
 * resulting state, with the clientId and a lockRoom flag.
 */
public interface EnxLockRoomManagementObserver {

    /**
     * The acknowledgement notification for lock room provides the success or failure response
     * for <h2>lockRoom()</h2> function call.
     *
     * @param data<br>
     *                <h2>eventToken</h2> - Token as per request<br>
     *                <h2>result</h2> - true/false<br>
     *                <h2>message</h2> - message in case of failure
     */
    void onAckLockRoom( JSONObject data);

    /**
     * The acknowledgement notification for unLock room provides the success or failure response
     * for <h2>unLockRoom()</h2> function call.
     *
     * @param data<br>
     *                <h2>eventToken</h2> - Token as per request<br>
     *                <h2>result</h2> - true/false<br>
     *                <h2>message</h2> - message in case of failure
     */
    void onAckUnLockRoom( JSONObject data);

    /**
     * The notification for lock room provides the lock room success result
     * for <h2>lockRoom()</h2> function call.
     *
     * @param data<br>
     *                <h2>clientId</h2> - ClientId<br>
     *                <h2>lockRoom</h2> - The room is locked or not in Boolean format Return true/False
     */
    void onLockedRoom( JSONObject data);

    /**
     * The notification for unLock room provides the unLock room success result
     * for <h2>unLockRoom()</h2> function call.
     *
     * @param data<br>
     *                <h2>clientId</h2>- ClientId<br>
     *                <h2>lockRoom </h2>-The room is locked or not in Boolean format Return true/False
     */
    void onUnLockedRoom( JSONObject data);


}
