/*
 * Holds the string and number constants shared by classes in pelvania.Controller: user roles, room
 * types and states, connection states, codec names, signaling event names, call-status markers and
 * error event names, plus a few mutable static fields. Every constant is protected in a final
 * class, so it can be read only from inside this package, while the three g_ fields are public and
 * reachable from anywhere. No logic runs here. The values matter only when another class compares
 * or sends them, so each literal must match its counterpart exactly, including case, hyphens and
 * underscores. Several names hold the same literal, and equal-string checks cannot tell those
 * apart.
 */
package pelvania.Controller;

import org.json.JSONObject;

/**
 * Every String and int constant below is a compile-time constant, so the Java compiler copies its
 * value into each class that reads it. After changing a value, every reading class must be
 * recompiled, or it keeps the old value.
 */
public final class EnxConstant {

    /**
     * LogId is mutable and not final, so any value a caller assigns is seen by every later reader
     * in the process. Nothing in this class resets it.
     */
    protected static String LogId = "";

    /**
     * For User Role
     */
    protected static final String Moderator = "moderator";
    /**
     * Role names are lowercase literals, and equals comparisons are case-sensitive, so a string
     * such as "Moderator" with a capital M matches neither role.
     */
    protected static final String Participant = "participant";

    /**
     * For Room Type
     */
    protected static final String lectureMode = "lecture";
    /**
     * Room type literals are "lecture" and "group". Any other string matches neither constant.
     */
    protected static final String groupMode = "group";

    /**
     * For Room Scheme
     */
    protected static final String Scheme = "notify-break-recover";

    /**
     * For State Of Room.
     */
    protected static final String UNKNOWN = "UNKNOWN";
    /**
     * Room states use uppercase literals, unlike the connection states below whose values start
     * with a lowercase k, so the two sets never share a value.
     */
    protected static final String OPENING = "OPENING";
    protected static final String ACTIVE = "ACTIVE";
    protected static final String CLOSING = "CLOSING";
    protected static final String DESTROYED = "DESTROYED";

    /**
     * For Stream Type
     */
    protected static final String LOCAL = "LOCAL";

    protected static final String BLOCKED = "BLOCKED";
    /**
     * Connection-state values are k-prefixed camel case while the constant names drop the prefix.
     * For example, CONNECTED holds "kConnected", so logging the constant prints the prefixed form.
     */
    protected static final String UNINITIALIZED = "kUninitialized";
    protected static final String DISCONNECTED = "kDisconnected";
    protected static final String CONNECTING = "kConnecting";
    protected static final String CONNECTINGWAITINGFORTOKEN = "kConnectingWaitingForToken";
    protected static final String CONNECTED = "kConnected";
    protected static final String DISCONNECTING = "kDisconnecting";
    /**
     * AWAITED holds "kAwaited", a different string from the "user-awaited" event further down, so
     * the two are not interchangeable.
     */
    protected static final String AWAITED = "kAwaited";

    /**
     * For Speakerphone
     */
    protected static final int BLUETOOTH_SCO_TIMEOUT_MS = 4000;
    /**
     * If the _MS suffix holds, 4000 is four seconds. Both ints are compile-time constants with no
     * range check, so whatever value is written here reaches readers unchanged.
     */
    protected static final int MAX_SCO_CONNECTION_ATTEMPTS = 2;
    /**
     * Speakerphone mode is a three-way string, not a boolean. Boolean.parseBoolean would turn
     * "auto" into false and lose that case.
     */
    protected static final String SPEAKERPHONE_AUTO = "auto";
    protected static final String SPEAKERPHONE_TRUE = "true";
    protected static final String SPEAKERPHONE_FALSE = "false";

    /**
     * For Video Chat Suuports
     */
    protected static final String VIDEO_CODEC_VP9 = "VP9";
    /**
     * Codec names are case-sensitive. The two H264 profile names contain a space, so "H264 High"
     * is a different string from "H264", and an equals check on one never matches the other.
     */
    protected static final String VIDEO_CODEC_VP8 = "VP8";
    protected static final String VIDEO_CODEC_H264 = "H264";
    protected static final String VIDEO_CODEC_H264_BASELINE = "H264 Baseline";
    protected static final String VIDEO_CODEC_H264_HIGH = "H264 High";

    /**
     * Both strings follow the WebRTC field-trial form Name/Group/ ending in a slash, so appending
     * the H264 string to the VP8 one gives a single valid two-trial list.
     */
    protected static final String VIDEO_VP8_INTEL_HW_ENCODER_FIELDTRIAL = "WebRTC-IntelVP8/Enabled/";
    protected static final String VIDEO_H264_HIGH_PROFILE_FIELDTRIAL = "WebRTC-H264HighProfile/Enabled/";

    /**
     * Webrtc Event and Message Event Handling
     */
    protected static final String kEventSignalingMessageEnx = "media_engine_connecting";
    /**
     * kEventSignalingMessageEnx, just above, holds "media_engine_connecting", a value unrelated to
     * its name, so matching must use that literal.
     */
    protected static final String kEventSignalingMessagePeer = "signaling_message_peer";
    protected static final String kEventPublishMe = "publish_me";
    protected static final String kEventOnUpdateAttributeStream = "onUpdateAttributeStream";
    protected static final String kEventOnAddStream = "onAddStream";
    protected static final String kEventOnSubscribeP2P = "onSubscribeP2P";
    protected static final String kEventOnPublishP2P = "onPublishP2P";
    protected static final String kEventOnDataStream = "onDataStream";
    protected static final String kEventOnRemoveStream = "onRemoveStream";
    /**
     * kEventOnSubscribe, kEventOnUnSubscribe and kEventOnPublish hold "subscribe", "unsubscribe"
     * and "publish". These are the same literals as the SUBSCRIBE, UNSUBSCRIBE and PUBLISH status
     * constants, so a string equal to one also equals the other.
     */
    protected static final String kEventOnSubscribe = "subscribe";
    protected static final String kEventOnUnSubscribe = "unsubscribe";
    protected static final String kEventOnPublish = "publish";
    protected static final String kEventOnRemoveTrack = "onRemoveTrack";
    protected static final String kEventOnUnpublishme = "unpublish_me";
    protected static final String kEventOnConnectionFailed = "connection_failed";
    protected static final String kEventOnError = "error";
    protected static final String kEventOnReconnecting = "reconnecting";
    /**
     * kEventOnReconnect holds "reconnect", the same literal as the RECONNECT status constant,
     * while "reconnected" and "reconnecting" are distinct values.
     */
    protected static final String kEventOnReconnect = "reconnect";
    protected static final String kEventOnReconnected = "reconnected";
    protected static final String kEventOnReconnectAttempt = "reconnect_attempt";
    protected static final String kEventOnReconnectError = "reconnect_error";
    protected static final String kEventOnReconnectFailed = "reconnect_failed";

    /**
     * From here the room and user events use hyphenated lowercase literals, unlike the camelCase
     * and snake_case events above, so each must be matched in its exact form.
     */
    protected static final String kEventOnUserConnected = "user-connected";
    protected static final String kEventOnUserDisconnected = "user-disconnected";
    protected static final String kEventOnUserSubscribed = "user-subscribed";
    protected static final String kEventOnUserUnsubscribed = "user-unsubscribed";
    protected static final String kEventOnRoomConnected = "room-connected";
    protected static final String kEventOnRoomMuted = "room-muted";
    protected static final String kEventOnRoomUnMuted = "room-unmuted";
    protected static final String kEventOnUserAudiomuted = "user-audio-muted";
    protected static final String kEventOnUserAudioUnmuted = "user-audio-unmuted";
    /**
     * The hard-mute constant names are spelled Hardmut and HardUnmut, but their values spell mute
     * in full, for example "hardmute-user-audio".
     */
    protected static final String kEventOnHardmutUserAudio = "hardmute-user-audio";
    protected static final String kEventOnHardUnmutUserAudio = "hardunmute-user-audio";
    protected static final String kEventOnRoomrecordOn = "room-record-on";
    protected static final String kEventOnRoomrecordOff = "room-record-off";

    protected static final String kEventOnUserVideomuted = "user-video-muted";
    protected static final String kEventOnUserVideoUnmuted = "user-video-unmuted";
    protected static final String kEventOnHardmutUserVideo = "hardmute-user-video";
    protected static final String kEventOnHardUnmutUserVideo = "hardunmute-user-video";
    /**
     * subscriber-video-mute has no paired unmute constant in this class.
     */
    protected static final String kEventOnSubscriberVideoMute = "subscriber-video-mute";

    /**
     * This value lacks the _peer suffix of kEventSignalingMessagePeer, so the two never match.
     */
    protected static final String kEventSignalingMessage = "signaling_message";

    /**
     * These event names differ from the RECORD status value "startrecord" only by case, so
     * equalsIgnoreCase would treat "startRecord" and "startrecord" as the same string.
     */
    protected static final String kEventOnStartRecord = "startRecord";
    protected static final String kEventOnStopRecord = "stopRecord";

    protected static final String kEventOnClientLogPosted = "clientLogPosted";
    protected static final String kEventOnBandwidthAlert = "onBandwidthAlert";
    protected static final String kEventCanvasStateEvent = "canvasStateEvents";
    protected static final String kEventShareStateEvent = "shareStateEvents";

    protected static final String kEventOnfloorRequested = "floorRequested";
    protected static final String kEventOnfloorGranted = "floorGranted";
    protected static final String kEventOnfloorDenied = "floorDenied";
    protected static final String kEventOnfloorReleased = "floorReleased";

    protected static final String kEventOnProcessFloorRequest = "processFloorRequest";
    /**
     * "requestFloor" differs from the REQUEST_FLOOR status value "requestfloor" only by case.
     */
    protected static final String kEventOnRequestFloor = "requestFloor";

    protected static final String kEventActiveTalkerList = "active-talkers-updated";

    protected static final String kEventgetMaxNumberOfTalker = "getMaxNumberOfTalker";
    protected static final String kEventgetNumberOfTalker = "getNumberOfTalker";
    protected static final String kEventsetNumberOfTalker = "setNumberOfTalker";
    protected static final String kEventshareStarted = "shareStarted";
    protected static final String kEventshareStopped = "shareStopped";
    protected static final String kEventMediaCodecChange = "switch-publish-media-codec";
    protected static final String kEventonSelfBandwidthAlert = "onSelfBandwidthAlert";
    /**
     * kEventLogRequestId holds "logClientEvents", a value unrelated to its name.
     */
    protected static final String kEventLogRequestId = "logClientEvents";
    protected static final String kEventClientConnSuccess = "clientConnSuccess";
    protected static final String kEventClientConnFailed = "clientConnFailed";
    protected static final String kEventClientStreamPublishSuccess = "clientStreamPublishSuccess";
    protected static final String kEventClientStreamPublishFailed = "clientStreamPublishFailed";
    protected static final String kEventClientStreamSubscribeSuccess = "clientStreamSubscribeSuccess";
    /**
     * The failed-subscribe literal reads "clientStreamSusbscribeFailed". A string built by
     * swapping Success for Failed in "clientStreamSubscribeSuccess" therefore does not match it.
     */
    protected static final String kEventClientStreamSusbscribeFailed = "clientStreamSusbscribeFailed";

    protected static final String kEventOnCanvasStarted = "canvasStarted";
    protected static final String kEventOnCanvasStopped = "canvasStopped";

    protected static final String kEventSubscribeStreamStatsForClient = "subscribeStreamStatsForClient";
    protected static final String kEventOnStatSubscription = "onStatSubscription";

    protected static final String kEventSendDataStreamToRoom = "sendDataStreamToRoom";
    /**
     * The two data-stream names differ beyond the On prefix: the send value is
     * "sendDataStreamToRoom", while the other is "onDataStreamToRoom" without "Send".
     */
    protected static final String kEventOnSendDataStreamToRoom = "onDataStreamToRoom";

    protected static final String kEventSetAdvancedOptions = "setAdvancedOptions";
    protected static final String kEventGetAdvancedOptions = "getAdvancedOptions";

    protected static final String kEventOnGenericEvents = "genericEvents";
    protected static final String kEventSwitchUserRoleEvents = "switchUserRole";
    protected static final String kEventOnUserRoleChangedEvents = "userRoleChanged";

    protected static final String kEventMakeOutboundCallEvents = "makeOutboundCall";
    protected static final String kEventOnDialStateEventsEvents = "dialStateEvents";
    protected static final String kEventExtendConferenceDuration = "extendConferenceDuration";

    protected static final String kEventOnRoomManagementEvents = "roomManagementEvents";
    protected static final String kEventLock = "lockRoom";
    /**
     * kEventDropUserEvents holds only "drop", and the room-disconnect event uses the hyphenated
     * "room-disconnected" unlike the camelCase management events beside it.
     */
    protected static final String kEventDropUserEvents = "drop";
    protected static final String kEventOnRoomDisconnectEvents = "room-disconnected";

    protected static final String kEventOnFloorManagementEvents = "floorManagementEvents";

    protected static final String kEventStartStreaming = "startStreaming";
    protected static final String kEventStopStreaming = "stopStreaming";
    protected static final String kEventOnStreamingNotification = "onStreamingNotification";

    protected static final String kEventPingBack = "pingBack";

    protected static final String kEventStartClientUsage = "startClientUsage";

    protected static final String kEventStopClientUsage = "stopClientUsage";

    /**
     * Breakout-room values are hyphenated and spell create in full, for example
     * "create-invite-breakout-room", even though the constant names read Creat.
     */
    protected static final String kEventCreatBreakoutRoom = "create-breakout-room";
    protected static final String kEventCreatAndInviteBreakoutRoom = "create-invite-breakout-room";
    protected static final String kEventJoinBreakOutRoom = "join-breakout-room";
    protected static final String kEventInviteBreakOutRoom = "invite-breakout-room";
    /**
     * "muteRoom" and "unMuteRoom" are camelCase, while the earlier "room-muted" event is
     * hyphenated and MUTEROOM below is "muteroom". All three are distinct strings.
     */
    protected static final String kEventMuteRoom = "muteRoom";
    protected static final String kEventUnMuteRoom = "unMuteRoom";
    protected static final String kEventOnUserJoinBreakOutRoom = "user-joined-breakout-room";
    protected static final String kEventBreakoutRoomDestroyed = "breakout-room-destroyed";
    protected static final String kEventBreakoutRoomUserDisconnected = "breakout-user-disconnected";

    protected static final String kEventUserAllowed = "user-allowed";
    protected static final String kEventUserdenied = "user-denied";
    protected static final String kEventOnUserAwaited = "user-awaited";

    /**
     * Call Status
     */
    protected static final String PUBLISH = "publish";
    /**
     * Status constants mostly come in request, in-progress and done sets sharing a prefix, for
     * example PUBLISH, PUBLISH_IN_PROGRESS and PUBLISHED. Some sets have only an in-progress
     * value, such as UNPUBLISH_IN_PROGRESS.
     */
    protected static final String PUBLISH_IN_PROGRESS = "publish_in_progress";
    protected static final String PUBLISHED = "published";

    /**
     * For subscribe, SUBSCRIBING serves as the in-progress value, and there is no
     * SUBSCRIBE_IN_PROGRESS.
     */
    protected static final String SUBSCRIBE = "subscribe";
    protected static final String SUBSCRIBING = "subscribing";
    protected static final String SUBSCRIBED = "subscribed";

    protected static final String UNPUBLISH_IN_PROGRESS = "unpublish_in_progress";

    protected static final String DISCONNECT = "disconnect";
    /**
     * "disconnecting" differs from the connection state "kDisconnecting" by the k prefix and case,
     * so the two never compare equal.
     */
    protected static final String DISCONNECT_IN_PROGRESS = "disconnecting";

    /**
     * RECORD holds "startrecord" rather than "record". RECORDING holds "recording", the same
     * literal as SUBSCRIPTION_RECORDING below.
     */
    protected static final String RECORD = "startrecord";
    protected static final String RECORDING_IN_PROGRESS = "recording_in_progress";
    protected static final String RECORDING = "recording";
    protected static final String RECORDING_STOPPING = "recordingstopping";

    protected static final String MUTEROOM = "muteroom";
    protected static final String MUTEROOM_IN_PROGRESS = "muteroom_in_progress";
    protected static final String MUTEDROOM = "mutedroom";
    protected static final String UNMUTEROOM_IN_PROGRESS = "unmuteroom_in_progress";

    protected static final String CHANGE_TO_AUDIO = "change_to_audio";
    protected static final String CHANGE_TO_AUDIO_IN_PROGRESS = "change_to_audio_in_progress";
    protected static final String CHANGED_TO_AUDIO = "changed_to_audio";
    protected static final String CHANGED_TO_AUDIOVIDEO_IN_PROGRESS = "changed_to_audiovideo_in_progress";

    protected static final String SET_ACTIVE_TALKER = "set_active_talker";
    /**
     * This value is "activetalker_in_progress", without the set_ prefix of SET_ACTIVE_TALKER.
     */
    protected static final String SET_ACTIVE_TALKER_IN_PROGRESS = "activetalker_in_progress";
    
    protected static final String SENDLOGS = "sendlogs";
    protected static final String SENDLOGS_IN_PROGRESS = "sendlogs_in_progress";

    /**
     * The two quality keys have no in-progress or done counterpart, unlike their neighbours.
     */
    protected static final String CURRENT_VIDEO_QUALITY = "current_video_quality";
    protected static final String CANVAS_VIDEO_QUALITY = "canvas_video_quality";

    protected static final String SELF_MUTE_AUDIO = "self_mute_audio";
    protected static final String SELF_MUTE_AUDIO_IN_PROGRESS = "self_mute_audio_in_progress";
    protected static final String SELF_MUTED_AUDIO = "self_muted_audio";
    protected static final String SELF_UNMUTE_AUDIO = "self_unmute_audio";
    protected static final String SELF_UNMUTE_AUDIO_IN_PROGRESS = "self_unmute_audio_in_progress";
    protected static final String SELF_UNMUTED_AUDIO = "self_unmuted_audio";
    protected static final String HARD_MUTE_AUDIO = "hard_mute_audio";

    /**
     * SELF_MUTE_VIDEO holds "selfmutevideo" with no underscores, unlike "self_mute_audio". The
     * in-progress constant name reads VEDIO, while its value reads video.
     */
    protected static final String SELF_MUTE_VIDEO = "selfmutevideo";
    protected static final String SELF_MUTE_VEDIO_IN_PROGRESS = "self_mute_video_in_progress";
    protected static final String SELF_MUTED_VIDEO = "self_muted_video";
    protected static final String SELF_UNMUTE_VIDEO_IN_PROGRESS = "self_unmute_video_in_progress";
    protected static final String SELF_UNMUTED_VIDEO = "self_unmuted_video";

    protected static final String SINGLE_HARD_MUTE_VIDEO = "single_hardmute_video";

    protected static final String REQUEST_FLOOR = "requestfloor";
    protected static final String REQUEST_FLOOR_IN_PROGRESS = "requestfloor_in_progress";
    protected static final String REQUESTED_FLOOR = "requestedfloor";

    protected static final String CANCEL_FLOOR = "cancelfloor";
    protected static final String CANCEL_FLOOR_IN_PROGRESS = "cancelfloor_in_progress";

    protected static final String FINISH_FLOOR = "finishfloor";
    protected static final String FINISH_FLOOR_IN_PROGRESS = "finishfloor_in_progress";

    protected static final String GRANT_FLOOR_REQUEST = "grantfloorrequest";
    /**
     * The grant and deny in-progress values are "grantingfloorrequest" and "deningfloorrequest",
     * with no _in_progress suffix, so a check for that suffix misses them. The same holds for the
     * release value below.
     */
    protected static final String GRANT_FLOOR_REQUEST_IN_PROGRESS = "grantingfloorrequest";
    protected static final String GRANTED_FLOOR_REQUEST = "grantedfloorrequest";
    protected static final String DENY_FLOOR_REQUEST = "denyfloorrequest";
    protected static final String DENY_FLOOR_REQUEST_IN_PROGRESS = "deningfloorrequest";
    protected static final String DENIED_FLOOR_REQUEST = "deniedfloorrequest";

    protected static final String RELEASE_FLOOR_REQUEST_IN_PROGRESS = "releasingfloorrequest";

    protected static final String UNSUBSCRIBE = "unsubscribe";
    protected static final String UNSUBSCRIBE_IN_PROGRESS = "unsubscribe_in_progress";
    protected static final String UNSUBSCRIBED = "unsubscribed";


    protected static final String SUBSCRIBE_STATS = "subscribe_stats";
    /**
     * Stats in-progress values use a hyphen, as in "subscribe_in-progress", and differ from
     * SUBSCRIBING, so stats subscription and stream subscription stay distinct.
     */
    protected static final String SUBSCRIBE_STATS_IN_PROGRESS = "subscribe_in-progress";
    protected static final String SUBSCRIBED_STATS = "subscribed_stats";
    protected static final String STOP_SUBSCRIBE_STATS_IN_PROGRESS = "stop_subscribe_in-progress";

    protected static final String RECONNECT_IN_PROGRESS = "reconnect_in_progress";
    protected static final String RECONNECT = "reconnect";

    protected static final String ANNOTATIONS = "annotations";
    protected static final String ANNOTATIONS_IN_PROGRESS = "annotations_in_progress";
    protected static final String ANNOTATIONS_STARTED = "annotations_started";
    protected static final String ANNOTATIONS_STOPPED = "annotations_stopped";

    /**
     * CANVAS holds "canvas", the same literal as SUBSCRIPTION_CANVAS.
     */
    protected static final String CANVAS = "canvas";
    protected static final String CANVAS_IN_PROGRESS = "canvas_in_progress";
    protected static final String CANVAS_STARTED = "canvas_started";
    protected static final String CANVAS_STOPPED = "canvas_stopped";

    /**
     * Screen share has in-progress and started values only, with no stopped counterpart here.
     */
    protected static final String SCREENSHARE_IN_PROGRESS = "screenshare_in_progress";
    protected static final String SCREENSHARE_STARTED = "screenshare_started";

    protected static final String STREAMING_START = "streamingstart";
    protected static final String STREAMING_START_IN_PROGRESS = "streamingstart_in_progress";
    protected static final String STREAMING_STARTED = "streamingstarted";
    protected static final String STREAMING_STOP_IN_PROGRESS = "streamingstop_in_progress";

    /**
     * SUBSCRIPTION_RECORDING and SUBSCRIPTION_CANVAS repeat the literals of RECORDING and CANVAS.
     * A string switch listing both members of either pair as case labels fails to compile with a
     * duplicate label.
     */
    protected static final String SUBSCRIPTION_AUDIO_VIDEO = "audio_video";
    protected static final String SUBSCRIPTION_AUDIO_ONLY = "audio_only";
    protected static final String SUBSCRIPTION_HD = "hd";
    protected static final String SUBSCRIPTION_RECORDING = "recording";
    protected static final String SUBSCRIPTION_SIP_OUTBOUND = "sip_outbound";
    protected static final String SUBSCRIPTION_CANVAS = "canvas";
    protected static final String SUBSCRIPTION_MORPHCAST = "morphcast";


    /**
     * Custom Constant
     */


    protected static JSONObject CUSTOM_EVENTS = null;
    /**
     * CUSTOM_EVENTS, just above, starts null and is neither final nor assigned in this class, so
     * readers must check for null before calling methods on it. Each event_ constant below holds a
     * literal identical to its own name.
     */
    protected static final String event_ice_failed = "event_ice_failed";
    protected static final String event_stream_subscribe_failed = "event_stream_subscribe_failed";
    protected static final String event_stream_unsubscribe_failed = "event_stream_unsubscribe_failed";
    protected static final String event_socket_connect_failed = "event_socket_connect_failed";
    protected static final String event_stream_publish_failed = "event_stream_publish_failed";
    protected static final String event_stream_unpublish_failed = "event_stream_unpublish_failed";
    protected static final String event_start_recording_failed = "event_start_recording_failed";
    protected static final String event_stop_recording_failed = "event_stop_recording_failed";
    protected static final String event_send_message_failed = "event_send_message_failed";
    protected static final String event_send_data_failed = "event_send_data_failed";
    protected static final String event_media_access_denied = "event_media_access_denied";
    protected static final String event_gum_failed = "event_gum_failed";
    protected static final String event_audio_device_access_failed = "event_audio_device_access_failed";
    protected static final String event_video_device_access_failed = "event_video_device_access_failed";
    protected static final String event_set_local_description = "event_set_local_description";
    protected static final String event_set_remote_description = "event_set_remote_description";


    /**
     * g_data starts null and is public and mutable, so every reader must handle null. An array
     * assigned to it is shared by reference, so later writes to its elements are seen by all
     * readers.
     */
    public static byte[] g_data = null;
    /**
     * g_rotation starts at 0 and has no range check, so any int a caller stores is exactly what
     * later readers get.
     */
    public static int g_rotation = 0;
    /**
     * g_flag is a boxed Boolean starting true. Assigning null is allowed, and unboxing that null
     * in a condition throws NullPointerException. None of these public fields is volatile, so
     * threads sharing them need their own synchronization to see new values.
     */
    public static Boolean g_flag = true;

}
