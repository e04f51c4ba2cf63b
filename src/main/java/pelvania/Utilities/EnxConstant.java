/*
 * Collects the fixed strings and numbers shared across the SDK: permission and room-mode labels,
 * stream status names, media engine connection state names, audio timing limits, speaker-mode
 * values, video codec and profile names, WebRTC field trial strings, and the event names used by
 * socket listeners and client log events. Every member is static and final except LogId, which any
 * code can reassign and which EnxLogsUtil reads both as a log tag and as a switch for file writes.
 * Nothing here is computed; callers compare against these values, so changing a string changes
 * what they match.
 */
package pelvania.Utilities;

/**
 * constants used in EnxSDK
 */
public class EnxConstant {
    /**
     * Mutable tag shared with the logging code: EnxLogsUtil.cleanLogsFile passes it as the prefix
     * of its own message, and writeLogsFile returns without touching the file while it is null.
     * Setting it to null therefore stops file output while logcat output goes on. It starts as an
     * empty string, which is not null and so lets writes through.
     */
    public static String LogId="";
    /** permission text*/
  public static final String Moderator = "moderator";
    /**
     * Role labels are lower-case plain strings, so compare them with equals rather than by
     * reference.
     */
    public static final String Participant = "participant";

    /** room mode text*/
    public static final String lectureMode = "lecture";
    public static final String groupMode = "group";

  public static final String Scheme = "notify-break-recover";

    /** StreamStatus text*/
  public static final String UNKNOWN = "UNKNOWN";
    public static final String OPENING = "OPENING";
    public static final String ACTIVE = "ACTIVE";
    public static final String CLOSING = "CLOSING";
    public static final String DESTROYED = "DESTROYED";
    public static final String LOCAL = "LOCAL";
    public static final String BLOCKED = "BLOCKED";

    /** Webrtc media engine connection state constants */
  public static final String UNINITIALIZED ="kUninitialized";
    public static final String DISCONNECTED ="kDisconnected";
    public static final String CONNECTING ="kConnecting";
    public static final String CONNECTINGWAITINGFORTOKEN ="kConnectingWaitingForToken";
    public static final String CONNECTED ="kConnected";
    public static final String DISCONNECTING ="kDisconnecting";

    /** Webrtc Audio state constants */
  public static final int BLUETOOTH_SCO_TIMEOUT_MS = 4000;
    public static final int MAX_SCO_CONNECTION_ATTEMPTS = 2;


    /** speaker mode*/
  public static final String SPEAKERPHONE_AUTO = "auto";
    public static final String SPEAKERPHONE_TRUE = "true";
    public static final String SPEAKERPHONE_FALSE = "false";


    /**
     * Bare codec names in upper case; the H264 profile variants below add a space and a profile
     * word, so they do not equal VIDEO_CODEC_H264.
     */
    public static final String VIDEO_CODEC_VP9 = "VP9";
    public static final String VIDEO_CODEC_VP8 = "VP8";
    public static final String VIDEO_CODEC_H264 = "H264";

    public static final String VIDEO_CODEC_H264_BASELINE = "H264 Baseline";
    public static final String VIDEO_CODEC_H264_HIGH = "H264 High";





    /** Webrtc fieldtrials */
    public static final String VIDEO_VP8_INTEL_HW_ENCODER_FIELDTRIAL = "WebRTC-IntelVP8/Enabled/";
    public static final String VIDEO_H264_HIGH_PROFILE_FIELDTRIAL = "WebRTC-H264HighProfile/Enabled/";

    /** All the socket listener */
  public static final String kEventSignalingMessageEnx = "media_engine_connecting";
    public static final String kEventSignalingMessagePeer = "signaling_message_peer";
    public static final String kEventPublishMe = "publish_me";
    public static final String kEventOnUpdateAttributeStream = "onUpdateAttributeStream";
    public static final String kEventOnAddStream = "onAddStream";
    public static final String kEventOnSubscribeP2P = "onSubscribeP2P";
    public static final String kEventOnPublishP2P = "onPublishP2P";
    public static final String kEventOnDataStream = "onDataStream";
    public static final String kEventOnRemoveStream = "onRemoveStream";
    public static final String kEventOnSubscribe = "subscribe";
    public static final String kEventOnUnSubscribe = "unsubscribe";
    public static final String kEventOnPublish = "publish";
    public static final String kEventOnRemoveTrack = "onRemoveTrack";
    public static final String kEventOnUnpublishme = "unpublish_me";
    public static final String kEventOnBandwidthAlert = "onBandwidthAlert";

    /**
     * Connection error events use plain lower-case names such as "error", unlike the camelCase
     * stream events above.
     */
    public static final String kEventOnConnectionFailed = "connection_failed";
    public static final String kEventOnError = "error";

    /**
     * Lower-case reconnect event names, with the attempt, error and failed variants joined by an
     * underscore.
     */
    public static final String kEventOnReconnecting= "reconnecting";
    public static final String kEventOnReconnect = "reconnect";
    public static final String kEventOnReconnected= "reconnected";
    public static final String kEventOnReconnectAttempt = "reconnect_attempt";
    public static final String kEventOnReconnectError = "reconnect_error";
  public static final String kEventOnReconnectFailed = "reconnect_failed";




  /**
   * User and room notifications use hyphenated lower-case names, mostly in paired on/off or
   * muted/unmuted forms.
   */
  public static final String kEventOnUserConnected = "user-connected";
  public static final String kEventOnUserDisconnected = "user-disconnected";
  public static final String kEventOnUserSubscribed = "user-subscribed";
  public static final String kEventOnUserUnsubscribed = "user-unsubscribed";
  public static final String kEventOnRoomConnected = "room-connected";
  public static final String kEventOnRoomMuted = "room-muted";
  public static final String kEventOnRoomUnMuted = "room-unmuted";
  public static final String kEventOnUserAudiomuted = "user-audio-muted";
  public static final String kEventOnUserAudioUnmuted = "user-audio-unmuted";
  public static final String kEventOnHardmutUserAudio = "hardmute-user-audio";
  public static final String kEventOnHardUnmutUserAudio = "hardunmute-user-audio";
  public static final String kEventOnRoomrecordOn= "room-record-on";
  public static final String kEventOnRoomrecordOff= "room-record-off";
  public static final String kEventOnUserVideomuted = "user-video-muted";
  public static final String kEventOnUserVideoUnmuted = "user-video-unmuted";
  public static final String kEventOnHardmutUserVideo = "hardmute-user-video";
  public static final String kEventOnHardUnmutUserVideo = "hardunmute-user-video";
  public static final String kEventOnSubscriberVideoMute = "subscriber-video-mute";

  /**
   * Signaling, recording and log-posting names switch back to snake_case and camelCase.
   */
  public static final String kEventSignalingMessage = "signaling_message";
  public static final String kEventOnStartRecord = "startRecord";
  public static final String kEventOnStopRecord = "stopRecord";
  public static final String kEventOnClientLogPosted ="clientLogPosted";

  /**
   * Floor-control names are camelCase, and each constant is kEventOn followed by the value's own
   * spelling.
   */
  public static final String kEventOnfloorRequested= "floorRequested";
  public static final String kEventOnfloorGranted ="floorGranted";
  public static final String kEventOnfloorDenied ="floorDenied";
  public static final String kEventOnfloorReleased ="floorReleased";
  public static final String kEventOnProcessFloorRequest ="processFloorRequest";
  public static final String kEventOnRequestFloor ="requestFloor";


  /**
   * Only the first talker event is hyphenated; the three talker-count names that follow are
   * camelCase.
   */
  public static final String kEventActiveTalkerList ="active-talkers-updated";
  public static final String kEventgetMaxNumberOfTalker ="getMaxNumberOfTalker";
  public static final String kEventgetNumberOfTalker ="getNumberOfTalker";
  public static final String kEventsetNumberOfTalker ="setNumberOfTalker";



  public static final String kEventshareStarted = "shareStarted";
  public static final String kEventshareStopped = "shareStopped";

  public static final String kEventMediaCodecChange = "switch-publish-media-codec";
  public static final String kEventonSelfBandwidthAlert = "onSelfBandwidthAlert";

  /**
   * Holds the request name logClientEvents; the names after it are camelCase connection, publish,
   * subscribe and canvas outcomes, each paired as Success/Failed or Started/Stopped.
   */
  public static final String kEventLogRequestId = "logClientEvents";
  public static final String kEventClientConnSuccess ="clientConnSuccess";
  public static final String kEventClientConnFailed = "clientConnFailed";
  public static final String kEventClientStreamPublishSuccess = "clientStreamPublishSuccess";
  public static final String kEventClientStreamPublishFailed = "clientStreamPublishFailed";
  public static final String kEventClientStreamSubscribeSuccess = "clientStreamSubscribeSuccess";
  public static final String kEventClientStreamSusbscribeFailed = "clientStreamSusbscribeFailed";
  public static final String kEventOnCanvasStarted = "canvasStarted";
  public static final String kEventOnCanvasStopped = "canvasStopped";


}
