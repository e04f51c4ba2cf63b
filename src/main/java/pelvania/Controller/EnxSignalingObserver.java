/*
 * Declares the callbacks for signaling traffic: acknowledgements that answer a request the client
 * sent, and notifications for room, user, media, recording, streaming, canvas, dial and breakout
 * room activity. Most methods take their payload as untyped Object varargs, so an implementer must
 * know the order and types of the arguments for each event. A few take typed parameters instead,
 * such as a JSON error with an id, a log failure string with an id, reconnect status strings, or a
 * leading boolean or int before the varargs.
 */
package pelvania.Controller;

import org.json.JSONObject;

public interface EnxSignalingObserver {
    //Signaling events.

    void onReceiveSignalingMessage(Object... args);

    /**
     * Paired with onRemoveStream below; the varargs layout for the added stream is not fixed by
     * this interface.
     */
    void onAddStream(Object... args);

    void onRemoveStream(Object... args);

    /**
     * One of the few typed callbacks: a JSON error object plus an int id.
     */
    void onRoomErrorInRoom(JSONObject args, int id);

    /**
     * The onAcknowledge callbacks carry the reply to a request, kept separate from event callbacks
     * such as onRecordingStart and onRecordingStop.
     */
    void onAcknowledgeStartRecording(Object... args);

    void onAcknowledgeStopRecording(Object... args);

    void onRecordingStart(Object... args);

    void onRecordingStop(Object... args);

    void onUserConnect(Object... args);

    void onUserDisConnect(Object... args);

    void onAcknowledgeMuteAll(Object... args);

    void onAcknowledgeUnMuteAll(Object... args);

    void onHardMuteRoom(Object... args);

    void onHardUnMuteRoom(Object... args);

    void onConnected(Object... args);

    void onTalkerList(Object... args);

    void onScreenSharedStart(Object... args);

    void onScreenSharedStop(Object... args);

    void userMuteVideoInRoom(Object... args);

    void userUnMuteVideoInRoom(Object... args);

    void onAcknowledgeHardMuteVideo(Object... args);

    void userHardMuteVideoInRoom(Object... args);

    void onAcknowledgeHardUnMuteVideo(Object... args);

    void userHardUnMutedVideoInRoom(Object... args);

    void userMuteAudioInRoom(Object... args);

    void userUnMuteAudioInRoom(Object... args);

    void onAcknowledgeMuteUser(Object... args);

    void userHardAudioMutedInRoom(Object... args);

    void onAcknowledgeUnMuteUser(Object... args);

    void userHardAudioUnMutedInRoom(Object... args);

    void onAcknowledgeInRoom(Object... args);

    void onAcknowledgeLogs(Object... args);

    /**
     * The failure counterpart of onAcknowledgeLogs takes a plain string and an int id rather than
     * varargs.
     */
    void onAcknowledgeFailLogs(String failed, int id);

    void onAcknowledgeProcessFloor(Object... args);

    void onFloorManagementEvents(Object... args);

    void onDataAdded(Object... args);

    void OnSendDataStream(Object... args);

    /**
     * Takes a status string and an error message string rather than varargs.
     */
    void onReconnect(String status, String errMsg);

    void onDisconnect(Object... args);

    void onAcknowledgeStats(Object... args);

    /**
     * The mode reply arrives as a single string.
     */
    void onAcknowledgeMode(String data);

    /**
     * The boolean comes before the varargs, so callers must pass it first.
     */
    void onAcknowledgeSetTalkerCount(boolean data, Object... args);

    void onAcknowledgeGetTalkerCount(Object... args);

    /**
     * An int comes before the varargs payload.
     */
    void onAcknowledgeMaxTalkerCount(int data, Object... args);

    void onSelfBandwidthAlert(Object... args);

    void onBandWidthAlert(Object... args);

    void onCanvasStateEvent(Object... args);

    void onShareStateEvent(Object... args);

    void onSwitchPublishMediaCodec(Object... args);

    void onCanvasStarted(Object... args);

    void onCanvasStopped(Object... args);

    void onStatSubscription(Object... args);

    void OnGenericEvents(Object... args);

    void onUserRoleChanged(Object... args);

    void onAcknowledgeSwitchUserRole(Object... args);

    void OnGetAdvancedOptions(Object... args);

    void onAcknowledgeSendMessage(Object... args);

    void onDialStateEvents(Object... args);

    void onAcknowledgeOutboundCall(Object... args);

    void onRoomManagementEvents(Object... args);

    void onRoomDisconnectEvents(Object... args);

    void onAcknowledgeExtendConferenceDuration(Object... args);

    void onAcknowledgeLockRoom(Object... args);

    void onAcknowledgeUnLockRoom(Object... args);

    void onAcknowledgeDropUser(Object... args);

    void onAcknowledgeStreamingStart(Object... args);

    void onAcknowledgeStreamingStop(Object... args);

    void onStreamingNotification(Object... args);

    void onAcknowledgePingBack(Object... args);

    void onAcknowledgeStartClientUsage(Object... args);

    void onAcknowledgeStopClientUsage(Object... args);

    /**
     * Breakout room acknowledgements for create, create-and-invite, join, invite, pause, resume,
     * mute and unmute requests.
     */
    void onAcknowledgeCreateBreakoutRoom(Object... args);

    void onAcknowledgeCreateAndInviteBreakoutRoom(Object... args);

    void onAcknowledgeJoinBreakoutRoom(Object... args);

    void onAcknowledgeInviteBreakoutRoom(Object... args);

    void onAcknowledgePauseBreakoutRoom(Object... args);

    void onAcknowledgeResumeBreakoutRoom(Object... args);

    void onAcknowledgeMuteRoomForBreakoutRoom(Object... args);

    void onAcknowledgeUnMuteRoomForBreakoutRoom(Object... args);

    /**
     * Breakout room events for a user joining, an invitation, the room being destroyed and a user
     * disconnecting.
     */
    void onUserJoinedBreakoutRoomEvent(Object... args);

    void onGotInvitationForBreakoutRoom(Object... args);

    void onBreakoutRoomDestroyedEvent(Object... args);

    void onBreakoutRoomUserDisconnectedEvent(Object... args);

    /**
     * Acknowledgements for allowing or denying a user, followed by the event for a user who is
     * awaited.
     */
    void onAcknowledgeUserAllowed(Object... args);

    void onAcknowledgeUserDenied(Object... args);

    void onUserAwaited(Object... args);
}
