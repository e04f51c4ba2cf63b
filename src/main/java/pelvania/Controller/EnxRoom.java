/*
 * Connects one Android Activity to a call: init creates the signaling object and the WebRTC
 * factory, initLocalStream builds the camera and microphone stream, and connect starts the
 * signaling with the token. Publish and subscribe send a request over signaling, and on success
 * negotiate opens one peer connection per stream id, whose answer and candidates return through
 * onReceiveSignalingMessage; ICE reaching CONNECTED completes the step. Signaling callbacks update
 * the shared state (mIsConnected, eventState, mRemoteStreams, mPeerConnections) and post results
 * to the app's observers through runOnUi. Requests made while not connected are refused with 5086,
 * and leaveRoom tears everything down.
 */
package pelvania.Controller;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.media.projection.MediaProjection;
import android.view.View;
import android.os.Handler;
import android.os.Looper;

import androidx.core.content.PermissionChecker;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import io.socket.client.Ack;

import org.json.JSONArray;
import org.json.JSONObject;
import org.webrtc.AudioSource;
import org.webrtc.Camera1Enumerator;
import org.webrtc.DataChannel;
import org.webrtc.IceCandidate;
import org.webrtc.MediaConstraints;
import org.webrtc.MediaStream;
import org.webrtc.PeerConnection;
import org.webrtc.PeerConnectionFactory;
import org.webrtc.RtpReceiver;
import org.webrtc.ScreenCapturerAndroid;
import org.webrtc.SdpObserver;
import org.webrtc.SessionDescription;
import org.webrtc.SurfaceTextureHelper;
import org.webrtc.VideoCapturer;
import org.webrtc.VideoSource;
import org.webrtc.VideoTrack;

/**
 * The room. It owns the signaling connection, the peer connections, the local and remote streams
 * and the app's observers. Every signaling event arrives here through {@link EnxSignalingObserver}
 * and reaches the app's observers on the Activity's UI thread.
 */
public class EnxRoom implements EnxSignalingObserver, EnxAnnotationFragment.ScreenSharingListener {

    /**
     * Dial states carried by the outbound call's dialStateEvents.
     */
    public enum EnxOutBoundCallState {
        /**
         * onDialStateEvents upper-cases the status with Locale.US and calls valueOf, so "ringing"
         * becomes RINGING; any text that is not one of these six names, including an empty or
         * missing status, is caught and no observer hears of it.
         */
        INITIATED, DIALING, RINGING, CONNECTED, FAILED, DISCONNECTED
    }

    /**
     * Set by init and used as the context for permissions, receivers and views, and as the thread
     * for every observer callback; while it is null, runOnUi drops callbacks instead of running
     * them.
     */
    protected Activity mActivity;
    /**
     * Progress markers keyed by EnxConstant names: PUBLISH, DISCONNECT, RECONNECT, SELF_MUTE_AUDIO
     * and SELF_MUTE_VIDEO. onDisconnect, onRoomErrorInRoom, onReconnect and onConnected read the
     * DISCONNECT and RECONNECT markers to choose between tearing down and reconnecting; leaveRoom
     * replaces the whole object so nothing carries over.
     */
    protected JSONObject eventState = new JSONObject();
    /**
     * isBreakoutRoom changes who hears of connect and leave, whether logs are closed, and whether
     * a room hard mute also mutes video; isAudioOnlyRoom and isChatOnly come from connect;
     * joinAsVideoMuted, set in initLocalStream, keeps createVideoTrack from starting the camera.
     */
    protected boolean isBreakoutRoom, isChatOnly, isAudioOnlyRoom, isVideoMute, joinAsVideoMuted, appIsInBackground;
    protected org.webrtc.AudioTrack mAudioTrack;
    /**
     * The camera capturer from createCameraCapturer; startCapture, stopCapture and
     * updateConfiguration act only on it, never on the screen or canvas capturers. Null when the
     * device lists no camera.
     */
    protected VideoCapturer mVideoCapturer;
    /**
     * Taken from the "subscription" object of each room-connected payload, and null when that
     * object is absent.
     */
    protected JSONObject subscriptionJsonObject;
    /**
     * Feature flags by name, written by the enable methods further down.
     */
    protected Map<String, Boolean> facialExpressionMap = new HashMap<>();
    /**
     * Static, so one enableStats call sets it for every EnxRoom in the process, breakout rooms
     * included; onStreamConnected reads it to turn stats on for streams subscribed later.
     */
    protected static boolean stasEnable;

    /**
     * Each observer below stays null until its setter runs. Callbacks read the field inside the
     * posted runnable, so an observer set after an event was posted still receives it, and a null
     * observer simply drops the event.
     */
    private EnxRoomObserver mEnxRoomObserver;
    private EnxStreamObserver mEnxStreamObserver;
    private EnxAdvancedOptionsObserver mEnxAdvancedOptionsObserver;
    private EnxScreenShotObserver mEnxScreenShotObserver;
    private EnxActiveTalkerListObserver mEnxActiveTalkerListObserver;
    private EnxActiveTalkerViewObserver mEnxActiveTalkerViewObserver;
    private EnxRecordingObserver mEnxRecordingObserver;
    private EnxLiveStreamingObserver mEnxLiveStreamingObserver;
    private EnxChairControlObserver mEnxChairControlObserver;
    private EnxTalkerObserver mEnxTalkerObserver;
    private EnxLockRoomManagementObserver mEnxLockRoomManagementObserver;
    private EnxOutBoundCallObserver mEnxOutBoundCallObserver;
    private EnxMuteRoomObserver mEnxMuteRoomObserver;
    private EnxStatsObserver mEnxStatsObserver;
    private EnxBandwidthObserver mEnxBandwidthObserver;
    private EnxReconnectObserver mEnxReconnectObserver;
    private EnxNetworkObserever mEnxNetworkObserever;
    private EnxLogsObserver mEnxLogsObserver;
    private EnxFaceXObserver mEnxFaceXObserver;
    private EnxScreenShareObserver mEnxScreenShareObserver;
    private EnxCanvasObserver mEnxCanvasObserver;
    private EnxAnnotationObserver mEnxAnnotationObserver;
    private EnxBreakoutRoomObserver mEnxBreakoutRoomObserver;
    private EnxFacialExpressionObserver mEnxFacialExpressionObserver;

    /**
     * Destroyed at the end of leaveRoom.
     */
    private EnxRtc mEnxRtc;
    /**
     * Created in init; connect, every request and initLocalStream use it, so init has to run
     * first.
     */
    private EnxSignaling mEnxSignaling;
    private EnxUtilityManager mEnxUtilityManager;
    /**
     * Built in init after PeerConnectionFactory.initialize; it creates every local track and every
     * peer connection.
     */
    private PeerConnectionFactory mPeerConnectionFactory;
    /**
     * The camera and microphone stream. onStreamConnected tells it apart from screen and canvas
     * streams by identity, and onReconnected republishes only this one.
     */
    private EnxStream mLocalStream;
    /**
     * Each is non-null while that share is active, which is how startScreenShare, startCanvas and
     * startAnnotation refuse a second one. mAnnotatedStream is the player being annotated; while
     * it is set, the canvas stream counts as an annotation.
     */
    private EnxStream mScreenStream, mCanvasStream, mAnnotatedStream;
    private VideoCapturer mScreenCapturer, mCanvasCapturer;
    /**
     * Set when this room is itself a breakout room; its parentRoom points back to the room that
     * joined it.
     */
    private EnxBreakoutRoom mEnxBreakoutRoom;
    /**
     * The breakout room joined from this room. It is cleared by leaveJoinedBreakoutRoom, and by
     * the breakout room's own leaveRoom when that room finds itself recorded here.
     */
    private EnxBreakoutRoom mJoinedBreakoutRoom;
    /**
     * The room_id from the join acknowledgement, compared in onBreakoutRoomDestroyedEvent.
     */
    private String mJoinedBreakoutRoomId;
    /**
     * Incremented before each send, so the first message carries 1; leaveRoom does not reset it.
     */
    private int mMsgSeqNo;
    /**
     * Stored by joinBreakOutRoom and read when the join acknowledgement arrives; an empty object
     * is used when it is null.
     */
    private JSONObject mBreakoutStreamInfo;
    /**
     * At most one receiver is registered at a time, because registerBatteryReceiver unregisters
     * the old one first.
     */
    private EnxBatteryLevelReceiver mEnxBatteryLevelReceiver;
    /**
     * Added to the process lifecycle in init and removed in leaveRoom, both on the UI thread.
     */
    private final EnxAppLifeCycleObserver mEnxAppLifeCycleObserver = new EnxAppLifeCycleObserver(this);
    /**
     * Headless fragment that asks for screen capture; kept so stopScreenShare can stop the capture
     * through it.
     */
    private EnxAnnotationFragment mEnxAnnotationFragment;
    /**
     * Remote streams by stream id, filled from the room-connected list and later stream-added
     * events; this client's own streams never enter it.
     */
    private final Map<String, EnxStream> mRemoteStreams = new ConcurrentHashMap<>();
    /**
     * Peer connections by stream id, for the local publishes and the subscribed remote streams;
     * onTalkerList and enableStats treat an entry here as proof that a remote stream is
     * subscribed. Both maps are reached from acknowledgement callbacks, peer-connection callbacks
     * and the UI thread, hence the concurrent maps.
     */
    private final Map<String, PeerConnection> mPeerConnections = new ConcurrentHashMap<>();
    /**
     * Built on the first talker list in view mode and reused after that; the adapter swaps its
     * items for each new list.
     */
    private RecyclerView mActiveTalkerView;
    private EnxRecyclerViewAdapter mEnxRecyclerViewAdapter;

    /**
     * Kept so onReconnect can connect again with the same token.
     */
    private String mToken;
    /**
     * Starts empty so lookups such as activeviews work before connect and when connect gets no
     * room info.
     */
    private JSONObject mRoomInfo = new JSONObject();
    /**
     * Kept so a reconnect passes the same options again.
     */
    private JSONArray mAdvancedOptions;
    /**
     * Applied to each player view that showActiveTalkerView creates.
     */
    private JSONObject mPlayerConfiguration = new JSONObject();
    /**
     * True from onConnected until leaveRoom or onReconnect; checkConnected gates every request on
     * it.
     */
    private boolean mIsConnected;
    /**
     * Shared by the camera, screen and canvas capturers; initLocalStream's videoSize and
     * updateConfiguration change them.
     */
    private int mCaptureWidth = 640, mCaptureHeight = 480, mCaptureFps = 30;
    /** Pause before each reconnect attempt, so a server that is restarting can come back. */
    private static final long RECONNECT_DELAY_MS = 1000;

    /**
     * No Activity is bound yet; init must follow before any other call, since nearly every method
     * uses the signaling object or mActivity that init sets.
     */
    public EnxRoom(EnxRoomObserver enxRoomObserver, EnxStreamObserver enxStreamObserver) {
        mEnxRoomObserver = enxRoomObserver;
        mEnxStreamObserver = enxStreamObserver;
        mEnxUtilityManager = EnxUtilityManager.getInstance();
    }

    public EnxRoom(EnxRoomObserver enxRoomObserver, EnxStreamObserver enxStreamObserver, EnxAdvancedOptionsObserver enxAdvancedOptionsObserver) {
        this(enxRoomObserver, enxStreamObserver);
        // registerBatteryReceiver needs this observer; a room built without it never registers for
        // battery updates.
        mEnxAdvancedOptionsObserver = enxAdvancedOptionsObserver;
    }

    /**
     * Binds the room to the app's Activity, prepares the signaling and the media engine, and lets
     * the app's process lifecycle stop capture in the background.
     */
    protected void init(Activity activity) {
        mActivity = activity;
        mEnxSignaling = new EnxSignaling(this, activity.getApplicationContext(), this);
        // WebRTC requires initialize before the factory builder runs, so these two steps keep this
        // order.
        PeerConnectionFactory.initialize(PeerConnectionFactory.InitializationOptions.builder(activity.getApplicationContext()).createInitializationOptions());
        mPeerConnectionFactory = PeerConnectionFactory.builder().createPeerConnectionFactory();
        // LifecycleRegistry accepts observers only on the main thread, hence the post to the UI
        // thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ProcessLifecycleOwner.get().getLifecycle().addObserver(mEnxAppLifeCycleObserver);
            }
        });
    }

    protected void setRtcObject(EnxRtc enxRtc) {
        mEnxRtc = enxRtc;
    }

    protected void setScreenShotObserver(EnxScreenShotObserver enxScreenShotObserver) {
        // Passed to each player view that showActiveTalkerView creates.
        mEnxScreenShotObserver = enxScreenShotObserver;
    }

    /**
     * Builds the local stream from the app's stream info (audio, video, data, videoSize, audioMuted,
     * videoMuted, name, attributes) with the microphone and camera tracks it asks for.
     */
    protected EnxStream initLocalStream(JSONObject streamInfo) {
        // A null stream info means the defaults: audio and video on when permitted, data off, no
        // name.
        if (streamInfo == null) {
            streamInfo = new JSONObject();
        }
        // Each medium needs both the request and the runtime permission; for example
        // {"video":true} without CAMERA gives a stream with video false and no camera capturer.
        boolean audio = streamInfo.optBoolean("audio", true) && hasPermission(Manifest.permission.RECORD_AUDIO);
        boolean video = streamInfo.optBoolean("video", true) && hasPermission(Manifest.permission.CAMERA);
        // maxWidth and maxHeight change the capture size used by every capturer, while minWidth
        // and minHeight only go into the stream; {"maxWidth":1280} alone gives 1280x480.
        JSONObject videoSize = streamInfo.optJSONObject("videoSize");
        if (videoSize != null) {
            mCaptureWidth = videoSize.optInt("maxWidth", mCaptureWidth);
            mCaptureHeight = videoSize.optInt("maxHeight", mCaptureHeight);
        }
        // Must be set before createVideoTrack below, which reads it to decide whether to start the
        // camera.
        joinAsVideoMuted = streamInfo.optBoolean("videoMuted", false);
        EnxStream stream = new EnxStream(null, streamInfo.optBoolean("data", false), video, audio, false, false, "", EnxConstant.Scheme,
                videoSize != null ? videoSize.optInt("minWidth") : 0, videoSize != null ? videoSize.optInt("minHeight") : 0,
                mCaptureWidth, mCaptureHeight, streamInfo.optBoolean("audioMuted", false), joinAsVideoMuted,
                streamInfo.optJSONObject("attributes"), mEnxSignaling, mEnxStreamObserver);
        // Marking it local makes negotiate add its tracks and onStreamConnected treat its
        // connection as a publish.
        stream.setLocal(true);
        stream.enxRoom = this;
        stream.setName(streamInfo.optString("name", null));
        MediaStream media = mPeerConnectionFactory.createLocalMediaStream("ARDAMS");
        if (audio) {
            AudioSource audioSource = mPeerConnectionFactory.createAudioSource(new MediaConstraints());
            mAudioTrack = mPeerConnectionFactory.createAudioTrack("ARDAMSa0", audioSource);
            media.addTrack(mAudioTrack);
        }
        if (video) {
            // createCameraCapturer also stores the capturer in mVideoCapturer, so this camera is
            // the one startCapture and stopCapture act on.
            media.addTrack(createVideoTrack(createCameraCapturer(), "ARDAMSv0", false));
        }
        stream.setMedia(media);
        try {
            // When the new stream reports audio active, its track is removed and SELF_MUTE_AUDIO
            // records a self-mute; elsewhere in this class the same flag is set true when a
            // participant mutes.
            if (audio && stream.isAudioActive()) {
                stream.removeTrack();
                eventState.put(EnxConstant.SELF_MUTE_AUDIO, EnxConstant.SELF_MUTED_AUDIO);
            }
            // A video-muted join leaves the camera initialized but not started; isVideoMute then
            // keeps startCapture from starting it later.
            if (video && joinAsVideoMuted) {
                isVideoMute = true;
                stream.muteSelfVideo = true;
                eventState.put(EnxConstant.SELF_MUTE_VIDEO, EnxConstant.SELF_MUTED_VIDEO);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Replaces any earlier local stream; getLocalStreamID, unpublish and the hard-mute
        // handlers use this one.
        mLocalStream = stream;
        return stream;
    }

    private VideoCapturer createCameraCapturer() {
        // A Camera1 enumerator without texture capture; the front camera is preferred, then the
        // first listed camera, then null when none is listed.
        Camera1Enumerator enumerator = new Camera1Enumerator(false);
        String[] names = enumerator.getDeviceNames();
        for (String name : names) {
            if (enumerator.isFrontFacing(name)) {
                mVideoCapturer = enumerator.createCapturer(name, null);
                return mVideoCapturer;
            }
        }
        // The result is kept in mVideoCapturer as well as returned.
        mVideoCapturer = names.length > 0 ? enumerator.createCapturer(names[0], null) : null;
        return mVideoCapturer;
    }

    private VideoTrack createVideoTrack(VideoCapturer capturer, String id, boolean screencast) {
        VideoSource videoSource = mPeerConnectionFactory.createVideoSource(screencast);
        // Each track gets its own capture thread, sharing the EGL context that EnxEglBased hands
        // out.
        SurfaceTextureHelper helper = SurfaceTextureHelper.create("CaptureThread", EnxEglBased.getInstance().getEglBaseContext());
        // initialize wires the capturer's frames into the video source and has to come before
        // startCapture.
        capturer.initialize(helper, mActivity.getApplicationContext(), videoSource.getCapturerObserver());
        // Screen and canvas capture always start; the camera starts unless the stream joined
        // video-muted, so videoMuted true leaves the camera initialized but idle.
        if (screencast || !joinAsVideoMuted) {
            capturer.startCapture(mCaptureWidth, mCaptureHeight, mCaptureFps);
        }
        return mPeerConnectionFactory.createVideoTrack(id, videoSource);
    }

    /**
     * Keeps the room options (activeviews, playerConfiguration, allow_reconnect,
     * number_of_attempts, audio_only, chat_only) and the advanced options, then connects the
     * signaling with the token.
     */
    protected void connect(String token, JSONObject roomInfo, JSONArray advancedOptions) {
        mToken = token;
        // A null room info keeps the earlier mRoomInfo and leaves the signaling's reconnect
        // settings unchanged.
        if (roomInfo != null) {
            mRoomInfo = roomInfo;
            // Only replaced when the room info carries one.
            if (roomInfo.optJSONObject("playerConfiguration") != null) {
                mPlayerConfiguration = roomInfo.optJSONObject("playerConfiguration");
            }
            isAudioOnlyRoom = roomInfo.optBoolean("audio_only", false);
            isChatOnly = roomInfo.optBoolean("chat_only", false);
            // Defaults are reconnect on and 3 attempts. With a counter starting at 0, onReconnect
            // retries at counts 0, 1 and 2, and the next failure, with the counter at 3, ends with
            // 1163.
            mEnxSignaling.setReconnectAttempt(roomInfo.optBoolean("allow_reconnect", true), roomInfo.optInt("number_of_attempts", 3));
        }
        mAdvancedOptions = advancedOptions;
        EnxLogsUtil enxLogsUtil = EnxLogsUtil.getInstance();
        // The logs utility is told about storage permission only when logging is on.
        if (enxLogsUtil.getLogsEnable()) {
            enxLogsUtil.setExternalPermission(hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE));
        }
        // Registered before the signaling starts, so battery changes during the call reach the
        // advanced options observer.
        registerBatteryReceiver(advancedOptions);
        if (!isBreakoutRoom) {
            // Only this room's token may name the event server; a breakout room keeps its parent's.
            mEnxUtilityManager.mEventUrl = null;
        }
        // Signaling starts last so every option above is in place before the first event comes
        // back.
        mEnxSignaling.connectSignaling(token, advancedOptions);
    }

    private void registerBatteryReceiver(JSONArray advancedOptions) {
        // Battery updates need the advanced options observer; without it, or without options,
        // nothing is registered or unregistered.
        if (advancedOptions == null || mEnxAdvancedOptionsObserver == null) {
            return;
        }
        for (int i = 0; i < advancedOptions.length(); i++) {
            JSONObject option = advancedOptions.optJSONObject(i);
            // Entries that are not objects, or whose id is not battery_updates (compared ignoring
            // case), are skipped; with duplicates, the last one decides.
            if (option == null || !option.optString("id").equalsIgnoreCase("battery_updates")) {
                continue;
            }
            // Unregistering first keeps a single receiver, and an entry with enable false just
            // turns updates off.
            unregisterBatteryReceiver();
            if (option.optBoolean("enable")) {
                mEnxBatteryLevelReceiver = new EnxBatteryLevelReceiver(mEnxAdvancedOptionsObserver, this, mEnxUtilityManager);
                mEnxBatteryLevelReceiver.mBattery = true;
                IntentFilter filter = new IntentFilter();
                filter.addAction(Intent.ACTION_POWER_CONNECTED);
                filter.addAction(Intent.ACTION_POWER_DISCONNECTED);
                filter.addAction(Intent.ACTION_BATTERY_LOW);
                filter.addAction(Intent.ACTION_BATTERY_OKAY);
                // Registered, and later unregistered, on the application context rather than on
                // the Activity.
                mActivity.getApplicationContext().registerReceiver(mEnxBatteryLevelReceiver, filter);
            }
        }
    }

    private void unregisterBatteryReceiver() {
        if (mEnxBatteryLevelReceiver != null) {
            try {
                // Unregistering a receiver the context does not hold throws
                // IllegalArgumentException; it is printed and the field is cleared either way.
                mActivity.getApplicationContext().unregisterReceiver(mEnxBatteryLevelReceiver);
            } catch (Exception e) {
                e.printStackTrace();
            }
            mEnxBatteryLevelReceiver = null;
        }
    }

    private boolean hasPermission(String permission) {
        // Reads the application context from mActivity, so it only works after init.
        return PermissionChecker.checkSelfPermission(mActivity.getApplicationContext(), permission) == PackageManager.PERMISSION_GRANTED;
    }

    /* ---------------------------------- room state ---------------------------------- */

    public boolean isConnected() {
        // Goes false as soon as a drop starts a reconnect, not only when the room is left.
        return mIsConnected;
    }

    public String getRole() {
        return mEnxSignaling.role;
    }

    public String getClientId() {
        // addRemoteStream uses this to skip the client's own streams, and sendRoomData uses it to
        // fill "from".
        return mEnxSignaling.clientId;
    }

    public String getClientName() {
        return mEnxSignaling.name;
    }

    public String getRoomId() {
        return mEnxSignaling.roomId;
    }

    public String getLocalStreamID() {
        // Null until a publish acknowledgement has given the camera stream its id.
        return mLocalStream != null ? mLocalStream.getId() : null;
    }

    protected void setBreakoutRoom(EnxBreakoutRoom enxBreakoutRoom) {
        // Tells leaveRoom which breakout room this room serves, so it can clear the parent's
        // record of it.
        mEnxBreakoutRoom = enxBreakoutRoom;
    }

    protected void setEnxStreamEventError(String msg, int result) {
        // For example checkConnected produces {"msg":"Room is not connected","result":5086}
        // through here, delivered as the room observer's onEventError.
        final JSONObject data = resultJson(msg, result);
        runOnUi(new Runnable() {
            @Override
            public void run() {
                if (mEnxRoomObserver != null) {
                    mEnxRoomObserver.onEventError(data);
                }
            }
        });
    }

    protected void setEnxStreamEventInfo(String msg, int result) {
        final JSONObject data = resultJson(msg, result);
        runOnUi(new Runnable() {
            @Override
            public void run() {
                if (mEnxRoomObserver != null) {
                    mEnxRoomObserver.onEventInfo(data);
                }
            }
        });
    }

    private JSONObject resultJson(String msg, int result) {
        // The shape shared by every locally built result: {"msg": text, "result": code}.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("msg", msg);
            jsonObject.put("result", result);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    private void runOnUi(Runnable runnable) {
        // With no Activity the runnable is dropped, not run later. Activity.runOnUiThread runs it
        // at once on the UI thread and queues it otherwise, so callbacks posted from one thread
        // keep their order.
        if (mActivity != null) {
            mActivity.runOnUiThread(runnable);
        }
    }

    /**
     * The payload of a signaling event as a JSONObject: the first argument, parsed when it is text,
     * or wrapped under "data" when it is a plain value.
     */
    private JSONObject toJson(Object... args) {
        // Only the first argument counts. A JSONObject is returned as the same instance;
        // "{\"a\":1}", leading spaces allowed, is parsed; "abc" becomes {"data":"abc"}, and a
        // JSONArray becomes {"data":[...]}. Null, no arguments or text that fails to parse give an
        // empty object, so callers' opt lookups fall back to their defaults.
        try {
            if (args == null || args.length == 0 || args[0] == null) {
                return new JSONObject();
            }
            if (args[0] instanceof JSONObject) {
                return (JSONObject) args[0];
            }
            if (args[0] instanceof String && ((String) args[0]).trim().startsWith("{")) {
                return new JSONObject((String) args[0]);
            }
            return new JSONObject().put("data", args[0]);
        } catch (Exception e) {
            e.printStackTrace();
            return new JSONObject();
        }
    }

    /**
     * Refuses a request with 5086 while the room is not connected.
     */
    private boolean checkConnected() {
        // Each refusal reaches the app as onEventError with 5086 before the caller returns.
        if (!mIsConnected) {
            setEnxStreamEventError("Room is not connected", 5086);
            return false;
        }
        return true;
    }

    /* ---------------------------------- capture ---------------------------------- */

    protected void startCapture() {
        // Restarts the camera at the current format unless video is muted or there is no camera.
        if (mVideoCapturer != null && !isVideoMute) {
            mVideoCapturer.startCapture(mCaptureWidth, mCaptureHeight, mCaptureFps);
        }
    }

    protected void stopCapture() {
        // Only the camera; leaveRoom stops the screen and canvas capturers separately.
        stopCapturer(mVideoCapturer);
    }

    private void stopCapturer(VideoCapturer capturer) {
        // Null capturers are skipped; an interrupted stop is printed and the call returns
        // normally.
        try {
            if (capturer != null) {
                capturer.stopCapture();
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Picks the capture format for the requested "width" and "bandwidth" and applies it to the
     * camera.
     */
    protected void updateConfiguration(JSONObject jsonObject) {
        // Missing keys fall back to the current width and a bandwidth of 5000, and the
        // controller's list is read as width, height and fps in that order.
        List<Object> format = new EnxCaptureQualityController().adaptOutputFormat(jsonObject.optInt("width", mCaptureWidth), jsonObject.optInt("bandwidth", 5000));
        mCaptureWidth = (Integer) format.get(0);
        mCaptureHeight = (Integer) format.get(1);
        mCaptureFps = (Integer) format.get(2);
        // Only the camera's format changes; running screen and canvas streams keep theirs, though
        // a share started afterwards uses the new size.
        if (mVideoCapturer != null) {
            mVideoCapturer.changeCaptureFormat(mCaptureWidth, mCaptureHeight, mCaptureFps);
        }
    }

    /* ---------------------------------- publish / subscribe ---------------------------------- */

    public void publish(final EnxStream stream) {
        // checkConnected runs first, so a disconnected room reports 5086 even for a null stream; a
        // null stream while connected is ignored without a report.
        if (!checkConnected() || stream == null) {
            return;
        }
        try {
            // Only the camera stream's connection later moves this marker to PUBLISHED in
            // onStreamConnected.
            eventState.put(EnxConstant.PUBLISH, EnxConstant.PUBLISH_IN_PROGRESS);
        } catch (Exception e) {
            e.printStackTrace();
        }
        mEnxSignaling.sendSDPSocket(EnxConstant.kEventOnPublish, stream.toJsonOffer(EnxConstant.PUBLISH), new Ack() {
            @Override
            public void call(Object... args) {
                JSONObject data = toJson(args);
                // A publish fails on a non-zero result or a missing id. For example {} gives
                // onEventError "Publish failed" with 5000, while {"result":0} without an id
                // reports result 0, because the key is present.
                if (data.optInt("result", 0) != 0 || !data.has("id")) {
                    mEnxSignaling.socketEnxLogEmit(EnxLogParser.clientStreamPublishFailed(EnxRoom.this, null, null, null, ""));
                    setEnxStreamEventError(data.optString("msg", "Publish failed"), data.optInt("result", 5000));
                    return;
                }
                // The id has to be set first: negotiate keys the peer connection by it and sends
                // it as a number in the offer.
                stream.setId(data.optString("id"));
                negotiate(stream);
            }
        }, EnxConstant.kEventOnPublish);
    }

    public void unpublish() {
        // Works only on the camera stream and only after its publish got an id; screen and canvas
        // streams leave through unpublishVideoStream.
        if (!checkConnected() || mLocalStream == null || mLocalStream.getId() == null) {
            return;
        }
        final EnxStream stream = mLocalStream;
        try {
            eventState.put(EnxConstant.PUBLISH, EnxConstant.UNPUBLISH_IN_PROGRESS);
        } catch (Exception e) {
            e.printStackTrace();
        }
        mEnxSignaling.unpublishStream("unpublish", stream.getId(), new Ack() {
            @Override
            public void call(Object... args) {
                // Any reply counts as done: the peer connection is closed, the PUBLISH marker
                // cleared and the app told, whatever the reply holds.
                closePeerConnection(stream.getId());
                eventState.remove(EnxConstant.PUBLISH);
                runOnUi(new Runnable() {
                    @Override
                    public void run() {
                        if (mEnxRoomObserver != null) {
                            mEnxRoomObserver.onUnPublishedStream(stream);
                        }
                    }
                });
            }
        });
    }

    public void subscribe(final EnxStream stream) {
        // The stream id comes from the stream-added data, so a stream that was never announced
        // cannot be subscribed.
        if (!checkConnected() || stream == null || stream.getId() == null) {
            return;
        }
        try {
            mEnxSignaling.sendSDPSocket(EnxConstant.kEventOnSubscribe, stream.toJsonOffer(null), new Ack() {
                @Override
                public void call(Object... args) {
                    JSONObject data = toJson(args);
                    // Unlike publish, only the result decides, since the id is already known.
                    if (data.optInt("result", 0) != 0) {
                        mEnxSignaling.socketEnxLogEmit(EnxLogParser.clientStreamSusbscribeFailed(EnxRoom.this, null, stream.getId(), null, null, ""));
                        setEnxStreamEventError(data.optString("msg", "Subscribe failed"), data.optInt("result"));
                        return;
                    }
                    negotiate(stream);
                }
            }, EnxConstant.kEventOnSubscribe);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void unsubscribe(final EnxStream stream) {
        if (!checkConnected() || stream == null || stream.getId() == null) {
            return;
        }
        // Uses the same signaling call as unpublish with the unsubscribe event name. Any reply
        // closes the peer connection and disables the stream, which stays in mRemoteStreams and
        // can be subscribed again.
        mEnxSignaling.unpublishStream(EnxConstant.kEventOnUnSubscribe, stream.getId(), new Ack() {
            @Override
            public void call(Object... args) {
                closePeerConnection(stream.getId());
                stream.onDisable();
                runOnUi(new Runnable() {
                    @Override
                    public void run() {
                        if (mEnxRoomObserver != null) {
                            mEnxRoomObserver.onUnSubscribedStream(stream);
                        }
                    }
                });
            }
        });
    }

    /**
     * Runs the offer/answer of one stream: a new peer connection carries the local tracks (or
     * receives the remote ones), the offer goes out as a signaling_message and the answer comes
     * back through media_engine_connecting.
     */
    private void negotiate(final EnxStream stream) {
        final String streamId = stream.getId();
        // No ICE servers are configured; every event of this connection goes to a
        // StreamPeerObserver bound to this stream.
        PeerConnection pc = mPeerConnectionFactory.createPeerConnection(new PeerConnection.RTCConfiguration(new ArrayList<PeerConnection.IceServer>()), new StreamPeerObserver(stream));
        // Stored before the offer starts so the SDP callbacks and onReceiveSignalingMessage can
        // find the connection by stream id.
        mPeerConnections.put(streamId, pc);
        // Only local streams add tracks, each labelled with the media stream's id; remote streams
        // receive theirs through onAddTrack.
        if (stream.isLocal()) {
            MediaStream media = stream.getMedia();
            List<String> ids = Collections.singletonList(media.getId());
            for (org.webrtc.AudioTrack track : media.audioTracks) {
                pc.addTrack(track, ids);
            }
            for (VideoTrack track : media.videoTracks) {
                pc.addTrack(track, ids);
            }
        }
        // One observer serves both the offer's creation and the setting of the local description.
        SdpObserver sdpObserver = new SdpObserver() {
            @Override
            public void onCreateSuccess(SessionDescription sessionDescription) {
                // If the connection was closed while the offer was being made, the description is
                // dropped.
                PeerConnection peerConnection = mPeerConnections.get(streamId);
                if (peerConnection == null) {
                    return;
                }
                peerConnection.setLocalDescription(this, sessionDescription);
                try {
                    JSONObject msg = new JSONObject();
                    msg.put("type", sessionDescription.type.canonicalForm());
                    msg.put("sdp", sessionDescription.description);
                    JSONObject message = new JSONObject();
                    // The id goes out as a number; a non-numeric id throws, is printed, and no
                    // offer is sent.
                    message.put("streamId", Long.parseLong(streamId));
                    message.put("msg", msg);
                    // Sent with the offer tag and no acknowledgement; onReceiveSignalingMessage
                    // applies whatever comes back for this stream id.
                    mEnxSignaling.sendSDPSocket("signaling_message", message, null, "offer");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onSetSuccess() {
                mEnxUtilityManager.d(EnxConstant.LogId, "Description set for stream " + streamId);
            }

            @Override
            public void onCreateFailure(String s) {
                // Creation failures are logged under the set-local-description event, set failures
                // under the set-remote-description one.
                mEnxUtilityManager.eventLogging("webrtc-event", EnxUtilityManager.LogsLavel.ERROR, EnxConstant.event_set_local_description, resultJson(s, 0));
            }

            @Override
            public void onSetFailure(String s) {
                mEnxUtilityManager.eventLogging("webrtc-event", EnxUtilityManager.LogsLavel.ERROR, EnxConstant.event_set_remote_description, resultJson(s, 0));
            }
        };
        // The stream starts the offer from here with this connection and observer.
        if (stream.isLocal()) {
            stream.initLocal(pc, sdpObserver);
        } else {
            stream.initRemote(pc, sdpObserver);
        }
    }

    /**
     * Peer connection events of one stream: remote media is handed to the stream, and an ICE
     * connection completes its publish or subscribe.
     */
    private class StreamPeerObserver implements PeerConnection.Observer {
        /**
         * The stream this connection belongs to; every event below concerns it alone.
         */
        private final EnxStream mStream;

        StreamPeerObserver(EnxStream stream) {
            mStream = stream;
        }

        @Override
        public void onSignalingChange(PeerConnection.SignalingState signalingState) {
            mEnxUtilityManager.d(EnxConstant.LogId, "Signaling state " + signalingState + " for stream " + mStream.getId());
        }

        @Override
        public void onIceConnectionChange(PeerConnection.IceConnectionState state) {
            // Each entry into CONNECTED calls onStreamConnected; FAILED is only logged with the
            // stream id.
            if (state == PeerConnection.IceConnectionState.CONNECTED) {
                onStreamConnected(mStream);
            } else if (state == PeerConnection.IceConnectionState.FAILED) {
                mEnxUtilityManager.eventLogging("webrtc-event", EnxUtilityManager.LogsLavel.ERROR, EnxConstant.event_ice_failed, resultJson(mStream.getId(), 0));
            }
        }

        @Override
        public void onIceConnectionReceivingChange(boolean receiving) {
            mEnxUtilityManager.d(EnxConstant.LogId, "ICE receiving " + receiving);
        }

        @Override
        public void onIceGatheringChange(PeerConnection.IceGatheringState iceGatheringState) {
            mEnxUtilityManager.d(EnxConstant.LogId, "ICE gathering " + iceGatheringState);
        }

        @Override
        public void onIceCandidate(IceCandidate iceCandidate) {
            // Local candidates go out one at a time as they are gathered, in the same
            // streamId-and-msg shape as the offer, so the far end can match them to the stream.
            try {
                JSONObject candidate = new JSONObject();
                candidate.put("type", "candidate");
                candidate.put("candidate", iceCandidate.sdp);
                candidate.put("sdpMid", iceCandidate.sdpMid);
                candidate.put("sdpMLineIndex", iceCandidate.sdpMLineIndex);
                JSONObject message = new JSONObject();
                message.put("streamId", Long.parseLong(mStream.getId()));
                message.put("msg", candidate);
                mEnxSignaling.sendSDPSocket("signaling_message", message, null, "candidate");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onIceCandidatesRemoved(IceCandidate[] iceCandidates) {
            mEnxUtilityManager.d(EnxConstant.LogId, "ICE candidates removed: " + iceCandidates.length);
        }

        /**
         * onAddStream and onAddTrack may both deliver the remote media; either one hands it to the
         * stream.
         */
        @Override
        public void onAddStream(MediaStream mediaStream) {
            mStream.setMedia(mediaStream);
        }

        @Override
        public void onAddTrack(RtpReceiver rtpReceiver, MediaStream[] mediaStreams) {
            // Local streams already hold their media, and an empty array carries nothing to
            // attach.
            if (!mStream.isLocal() && mediaStreams.length > 0) {
                mStream.setMedia(mediaStreams[0]);
            }
        }

        @Override
        public void onRemoveStream(MediaStream mediaStream) {
            // Removal of the remote media destroys the stream object.
            mStream.onDestroyed();
        }

        @Override
        public void onDataChannel(DataChannel dataChannel) {
            mEnxUtilityManager.d(EnxConstant.LogId, "Data channel " + dataChannel.label());
        }

        @Override
        public void onRenegotiationNeeded() {
            mEnxUtilityManager.d(EnxConstant.LogId, "Renegotiation needed for stream " + mStream.getId());
        }
    }

    private void onStreamConnected(final EnxStream stream) {
        // A local stream other than mLocalStream is a screen, canvas or annotation share, and it
        // only gets its start acknowledgement.
        if (stream.isLocal()) {
            if (stream != mLocalStream) {
                notifyVideoStreamStarted(stream);
                return;
            }
            try {
                eventState.put(EnxConstant.PUBLISH, EnxConstant.PUBLISHED);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The publish-success log is emitted for the camera stream only.
            mEnxSignaling.socketEnxLogEmit(EnxLogParser.clientStreamPublishSuccess(this, null, null, null, ""));
            if (isAudioOnlyRoom) {
                stream.muteSelfVideoForAudioOnly(false);
            }
            runOnUi(new Runnable() {
                @Override
                public void run() {
                    if (mEnxRoomObserver != null) {
                        mEnxRoomObserver.onPublishedStream(stream);
                    }
                }
            });
        } else {
            mEnxSignaling.socketEnxLogEmit(EnxLogParser.clientStreamSubscribeSuccess(this, stream.getId(), null, null, null, ""));
            // Room-wide stats switched on earlier also cover streams subscribed afterwards.
            if (stasEnable) {
                mEnxSignaling.enableStats(stream.getId(), true);
            }
            runOnUi(new Runnable() {
                @Override
                public void run() {
                    if (mEnxRoomObserver != null) {
                        mEnxRoomObserver.onSubscribedStream(stream);
                    }
                }
            });
        }
    }

    private void closePeerConnections() {
        // Iterates a snapshot of the ids because each close removes its entry.
        for (String streamId : new ArrayList<>(mPeerConnections.keySet())) {
            closePeerConnection(streamId);
        }
    }

    private void closePeerConnection(String streamId) {
        // ConcurrentHashMap rejects null keys with NullPointerException, hence the guard for
        // streams that never got an id.
        PeerConnection pc = streamId != null ? mPeerConnections.remove(streamId) : null;
        if (pc != null) {
            pc.close();
        }
    }

    /* ---------------------------------- leaving ---------------------------------- */

    private void leaveJoinedBreakoutRoom() {
        // Called from disconnect, onRoomDisconnectEvents and onBreakoutRoomDestroyedEvent; the
        // child is told through parentsRoomDisconnected before the reference is dropped.
        if (mJoinedBreakoutRoom != null) {
            mJoinedBreakoutRoom.parentsRoomDisconnected();
            mJoinedBreakoutRoom = null;
        }
    }

    public void disconnect() {
        try {
            // The marker makes the coming onDisconnect tear down instead of reconnecting.
            eventState.put(EnxConstant.DISCONNECT, EnxConstant.DISCONNECT_IN_PROGRESS);
        } catch (Exception e) {
            e.printStackTrace();
        }
        leaveJoinedBreakoutRoom();
        // A connected room leaves through the socket's disconnect event; otherwise leaveRoom runs
        // here, so disconnect before room-connected still ends with onRoomDisConnected and
        // {"msg":"Room disconnected","result":0}.
        if (mIsConnected) {
            mEnxSignaling.disconnect();
        } else {
            leaveRoom(resultJson("Room disconnected", 0));
        }
    }

    /**
     * Closes every peer connection, the capture and the socket, and hands the end of the room to
     * the app.
     */
    private void leaveRoom(final JSONObject data) {
        // Cleared first so requests made from callbacks during teardown get 5086.
        mIsConnected = false;
        closePeerConnections();
        // Remote streams are closed and destroyed before the map is emptied.
        for (EnxStream stream : mRemoteStreams.values()) {
            stream.onClosing();
            stream.onDestroyed();
        }
        mRemoteStreams.clear();
        // All three capturers stop; stopCapturer skips the ones that were never created.
        stopCapture();
        stopCapturer(mScreenCapturer);
        stopCapturer(mCanvasCapturer);
        mEnxSignaling.closeSocket();
        unregisterBatteryReceiver();
        // A breakout room that leaves clears its parent's record of it, but only if the parent
        // still points to this breakout room.
        if (mEnxBreakoutRoom != null && mEnxBreakoutRoom.parentRoom.mJoinedBreakoutRoom == mEnxBreakoutRoom) {
            mEnxBreakoutRoom.parentRoom.mJoinedBreakoutRoom = null;
        }
        // Only the main room closes and resets the log file, so leaving a breakout room keeps the
        // parent's logging going.
        if (!isBreakoutRoom) {
            EnxLogsUtil.getInstance().closeFile();
            EnxLogsUtil.getInstance().resetLogsUtils();
        }
        if (mEnxRtc != null) {
            mEnxRtc.destroy();
        }
        // A fresh object, so a later connect starts without stale publish, disconnect or reconnect
        // markers.
        eventState = new JSONObject();
        runOnUi(new Runnable() {
            @Override
            public void run() {
                // Removal runs on the UI thread, like the add in init. A breakout room reports to
                // the breakout observer when one is set; otherwise the room observer hears
                // onRoomDisConnected.
                ProcessLifecycleOwner.get().getLifecycle().removeObserver(mEnxAppLifeCycleObserver);
                if (isBreakoutRoom && mEnxBreakoutRoomObserver != null) {
                    mEnxBreakoutRoomObserver.onDisconnectedBreakoutRoom(data);
                } else if (mEnxRoomObserver != null) {
                    mEnxRoomObserver.onRoomDisConnected(data);
                }
            }
        });
    }

    /* ---------------------------------- observers ---------------------------------- */

    public void setActiveTalkerListObserver(EnxActiveTalkerListObserver observer) {
        // Each setter replaces its observer outright; passing null turns those callbacks off.
        mEnxActiveTalkerListObserver = observer;
    }

    public void setActiveTalkerViewObserver(EnxActiveTalkerViewObserver observer) {
        mEnxActiveTalkerViewObserver = observer;
    }

    public void setRecordingObserver(EnxRecordingObserver observer) {
        mEnxRecordingObserver = observer;
    }

    public void setLiveStreamingObserver(EnxLiveStreamingObserver observer) {
        mEnxLiveStreamingObserver = observer;
    }

    public void setChairControlObserver(EnxChairControlObserver observer) {
        mEnxChairControlObserver = observer;
    }

    public void setTalkerObserver(EnxTalkerObserver observer) {
        mEnxTalkerObserver = observer;
    }

    public void setLockRoomManagementObserver(EnxLockRoomManagementObserver observer) {
        mEnxLockRoomManagementObserver = observer;
    }

    public void setOutBoundCallObserver(EnxOutBoundCallObserver observer) {
        mEnxOutBoundCallObserver = observer;
    }

    public void setMuteRoomObserver(EnxMuteRoomObserver observer) {
        mEnxMuteRoomObserver = observer;
    }

    public void setBandwidthObserver(EnxBandwidthObserver observer) {
        mEnxBandwidthObserver = observer;
    }

    public void setReconnectObserver(EnxReconnectObserver observer) {
        mEnxReconnectObserver = observer;
    }

    public void setNetworkObserver(EnxNetworkObserever observer) {
        mEnxNetworkObserever = observer;
    }

    public void setLogsObserver(EnxLogsObserver observer) {
        mEnxLogsObserver = observer;
    }

    public void setFaceXObserver(EnxFaceXObserver observer) {
        mEnxFaceXObserver = observer;
    }

    public void setScreenShareObserver(EnxScreenShareObserver observer) {
        mEnxScreenShareObserver = observer;
    }

    public void setCanvasObserver(EnxCanvasObserver observer) {
        mEnxCanvasObserver = observer;
    }

    public void setAnnotationObserver(EnxAnnotationObserver observer) {
        mEnxAnnotationObserver = observer;
    }

    public void setBreakoutRoomObserver(EnxBreakoutRoomObserver observer) {
        mEnxBreakoutRoomObserver = observer;
    }

    /* ---------------------------------- signaling events ---------------------------------- */

    @Override
    public void onAcknowledgeMode(String data) {
        mEnxUtilityManager.d(EnxConstant.LogId, "Room mode " + data);
    }

    /**
     * The reply to the token: a refusal ends the join with onRoomError, a room that waits for
     * the moderator's approval gives onRoomAwaited; otherwise room-connected follows.
     */
    @Override
    public void onAcknowledgeInRoom(Object... args) {
        final JSONObject data = toJson(args);
        if (data.optInt("result", 0) != 0) {
            // Only a refusal emits the connection-failure log; any result other than 0 hands this
            // payload to onRoomError.
            mEnxSignaling.socketEnxLogEmit(EnxLogParser.clientConnFailed(this, ""));
            runOnUi(new Runnable() {
                @Override
                public void run() {
                    if (mEnxRoomObserver != null) {
                        mEnxRoomObserver.onRoomError(data);
                    }
                }
            });
        } else if (data.optBoolean("awaited", false)) {
            runOnUi(new Runnable() {
                @Override
                public void run() {
                    if (mEnxRoomObserver != null) {
                        mEnxRoomObserver.onRoomAwaited(EnxRoom.this, data);
                    }
                }
            });
        }
    }

    @Override
    public void onConnected(Object... args) {
        final JSONObject data = toJson(args);
        // Set before any observer runs, so a publish from onRoomConnected passes checkConnected.
        mIsConnected = true;
        subscriptionJsonObject = data.optJSONObject("subscription");
        // The RECONNECT marker is read and removed before branching, so the next drop starts a
        // fresh reconnect.
        boolean reconnected = EnxConstant.RECONNECT_IN_PROGRESS.equals(eventState.optString(EnxConstant.RECONNECT));
        eventState.remove(EnxConstant.RECONNECT);
        mEnxSignaling.socketEnxLogEmit(EnxLogParser.clientConnSuccess(this, ""));
        // A reconnect skips onRoomConnected; onReconnected resets the attempt counter and adds the
        // streams again.
        if (reconnected) {
            onReconnected(data);
            return;
        }
        // A breakout room updates its EnxBreakoutRoom before any observer hears of the connection.
        if (isBreakoutRoom && mEnxBreakoutRoom != null) {
            mEnxBreakoutRoom.onBreakoutRoomConnected(data);
        }
        runOnUi(new Runnable() {
            @Override
            public void run() {
                if (isBreakoutRoom && mEnxBreakoutRoomObserver != null) {
                    mEnxBreakoutRoomObserver.onConnectedBreakoutRoom(EnxRoom.this, data);
                } else if (mEnxRoomObserver != null) {
                    mEnxRoomObserver.onRoomConnected(EnxRoom.this, data);
                }
            }
        });
        // Its onStreamAdded callbacks are posted after the connected callback, so the app hears of
        // the room before its existing streams.
        addRemoteStreams(data);
    }

    @Override
    public void onRoomErrorInRoom(final JSONObject args, int id) {
        // During a reconnect a failed connect counts as one more drop and uses another attempt;
        // onReconnect lets it through because the RECONNECT marker is still set.
        if (EnxConstant.RECONNECT_IN_PROGRESS.equals(eventState.optString(EnxConstant.RECONNECT))) {
            onReconnect("connect_error", args.optString("msg"));
            return;
        }
        runOnUi(new Runnable() {
            @Override
            public void run() {
                if (mEnxRoomObserver != null) {
                    mEnxRoomObserver.onRoomError(args);
                }
            }
        });
    }

    @Override
    public void onUserConnect(Object... args) {
        final JSONObject data = toJson(args);
        runOnUi(new Runnable() {
            @Override
            public void run() {
                if (mEnxRoomObserver != null) {
                    mEnxRoomObserver.onUserConnected(data);
                }
            }
        });
    }

    @Override
    public void onUserDisConnect(Object... args) {
        final JSONObject data = toJson(args);
        runOnUi(new Runnable() {
            @Override
            public void run() {
                if (mEnxRoomObserver != null) {
                    mEnxRoomObserver.onUserDisConnected(data);
                }
            }
        });
    }

    /**
     * A socket that closed on the app's own disconnect ends the room; one that dropped while
     * connected starts a reconnect.
     */
    @Override
    public void onDisconnect(Object... args) {
        // A disconnect the app asked for, or a close while not connected, tears the room down. A
        // close arriving while a reconnect is pending (mIsConnected already false, RECONNECT set)
        // is ignored so the reconnect goes on.
        if (EnxConstant.DISCONNECT_IN_PROGRESS.equals(eventState.optString(EnxConstant.DISCONNECT)) || !mIsConnected) {
            if (!EnxConstant.RECONNECT_IN_PROGRESS.equals(eventState.optString(EnxConstant.RECONNECT))) {
                leaveRoom(resultJson("Room disconnected", 0));
            }
            return;
        }
        // A drop while connected starts a reconnect, with the first argument as the error text.
        onReconnect("disconnect", String.valueOf(args[0]));
    }

    @Override
    public void onRoomDisconnectEvents(Object... args) {
        // The server ends the room: it is marked as a disconnect in progress, any joined breakout
        // room is told, and this payload becomes the onRoomDisConnected data.
        final JSONObject data = toJson(args);
        try {
            eventState.put(EnxConstant.DISCONNECT, EnxConstant.DISCONNECT_IN_PROGRESS);
        } catch (Exception e) {
            e.printStackTrace();
        }
        leaveJoinedBreakoutRoom();
        leaveRoom(data);
    }

    /**
     * A dropped socket: with reconnect allowed and attempts left the room connects again with the
     * reconnect fields; otherwise the app gets onRoomError.
     */
    @Override
    public void onReconnect(final String status, final String errMsg) {
        // Ignored when the room is neither connected nor reconnecting, as after leaveRoom.
        if (!mIsConnected && !EnxConstant.RECONNECT_IN_PROGRESS.equals(eventState.optString(EnxConstant.RECONNECT))) {
            return;
        }
        // Peer connections go down with the socket; onReconnected redoes the publish and announces
        // remote streams anew.
        mIsConnected = false;
        closePeerConnections();
        runOnUi(new Runnable() {
            @Override
            public void run() {
                if (mEnxNetworkObserever != null) {
                    // Every attempt tells the network observer first, whether it will retry or
                    // give up.
                    mEnxNetworkObserever.onConnectionInterrupted(resultJson("Network interrupted: " + errMsg, 0));
                }
            }
        });
        // Giving up clears the marker, closes the socket and reports 1163 with the status, both as
        // connection lost and as a room error.
        if (!mEnxSignaling.allowReconnect || mEnxSignaling.reConnectCounter >= mEnxSignaling.reConnectAttempt) {
            eventState.remove(EnxConstant.RECONNECT);
            mEnxSignaling.closeSocket();
            final JSONObject error = resultJson("Unable to reconnect: " + status, 1163);
            runOnUi(new Runnable() {
                @Override
                public void run() {
                    if (mEnxNetworkObserever != null) {
                        mEnxNetworkObserever.onConnectionLost(error);
                    }
                    if (mEnxRoomObserver != null) {
                        mEnxRoomObserver.onRoomError(error);
                    }
                }
            });
            return;
        }
        // Counted before the marker is set, so a connect error during this attempt already sees
        // the higher count.
        mEnxSignaling.reConnectCounter++;
        try {
            eventState.put(EnxConstant.RECONNECT, EnxConstant.RECONNECT_IN_PROGRESS);
        } catch (Exception e) {
            e.printStackTrace();
        }
        runOnUi(new Runnable() {
            @Override
            public void run() {
                if (mEnxReconnectObserver != null) {
                    mEnxReconnectObserver.onReconnect("Reconnecting");
                }
            }
        });
        // The old socket closes now, and the new connection starts on the main looper after
        // RECONNECT_DELAY_MS (1000 ms) with the token and options from connect.
        mEnxSignaling.closeSocket();
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                mEnxSignaling.connectSignaling(mToken, mAdvancedOptions);
            }
        }, RECONNECT_DELAY_MS);
    }

    private void onReconnected(final JSONObject data) {
        // Reset so the next drop gets the full number of attempts again.
        mEnxSignaling.reConnectCounter = 0;
        // Old remote stream objects are dropped without being closed, and new ones come from the
        // connected payload, each announced with onStreamAdded, so the app has to subscribe again.
        mRemoteStreams.clear();
        if (mLocalStream != null && mLocalStream.getId() != null) {
            // Only the camera stream, and only if it had been published; the id from the new
            // acknowledgement replaces the old one.
            publish(mLocalStream);
        }
        runOnUi(new Runnable() {
            @Override
            public void run() {
                if (mEnxReconnectObserver != null) {
                    mEnxReconnectObserver.onUserReconnectSuccess(EnxRoom.this, data);
                }
            }
        });
        addRemoteStreams(data);
    }

    @Override
    public void onReceiveSignalingMessage(Object... args) {
        JSONObject data = toJson(args);
        // The offer sent the id as a number, and optString turns a numeric value back into text,
        // e.g. 123 into "123", which matches the map key.
        PeerConnection pc = mPeerConnections.get(data.optString("streamId"));
        JSONObject mess = data.optJSONObject("mess");
        // Messages for unknown streams or without "mess" are dropped.
        if (pc == null || mess == null) {
            return;
        }
        if ("answer".equalsIgnoreCase(mess.optString("type"))) {
            pc.setRemoteDescription(new SdpObserver() {
                @Override
                public void onCreateSuccess(SessionDescription sessionDescription) {
                    mEnxUtilityManager.d(EnxConstant.LogId, "Unexpected description created");
                }

                @Override
                public void onSetSuccess() {
                    mEnxUtilityManager.d(EnxConstant.LogId, "Answer set");
                }

                @Override
                public void onCreateFailure(String s) {
                    mEnxUtilityManager.d(EnxConstant.LogId, "Answer create failed: " + s);
                }

                @Override
                public void onSetFailure(String s) {
                    mEnxUtilityManager.eventLogging("webrtc-event", EnxUtilityManager.LogsLavel.ERROR, EnxConstant.event_set_remote_description, resultJson(s, 0));
                }
            }, new SessionDescription(SessionDescription.Type.ANSWER, mess.optString("sdp")));
        } else if ("candidate".equalsIgnoreCase(mess.optString("type"))) {
            // A missing sdpMLineIndex reads as 0; types other than answer and candidate are
            // ignored.
            pc.addIceCandidate(new IceCandidate(mess.optString("sdpMid"), mess.optInt("sdpMLineIndex"), mess.optString("candidate")));
        }
    }

    @Override
    public void onAddStream(Object... args) {
        // A single stream announcement, handled like one entry of the connected list.
        addRemoteStream(toJson(args));
    }

    /**
     * The streams already in the room when it connects.
     */
    private void addRemoteStreams(JSONObject data) {
        // Entries that are not objects come through as null and addRemoteStream skips them.
        JSONArray streams = data.optJSONArray("streams");
        if (streams != null) {
            for (int i = 0; i < streams.length(); i++) {
                addRemoteStream(streams.optJSONObject(i));
            }
        }
    }

    /**
     * A stream of another client becomes a remote EnxStream, announced with onStreamAdded. The
     * room's own streams are skipped.
     */
    private void addRemoteStream(JSONObject json) {
        if (json == null || !json.has("id")) {
            return;
        }
        String id = json.optString("id");
        // This client's own streams are skipped by clientId; before the client id is known,
        // nothing is skipped.
        if (getClientId() != null && getClientId().equals(json.optString("clientId"))) {
            return;
        }
        // A new stream object is made each time; an announcement with an id already in the map
        // replaces the earlier entry.
        final EnxStream stream = EnxStream.parseJson(json, mEnxSignaling, mEnxStreamObserver);
        stream.enxRoom = this;
        stream.mClientId = json.optString("clientId", null);
        JSONObject attributes = json.optJSONObject("attributes");
        stream.setName(attributes != null ? attributes.optString("name", null) : null);
        stream.setRemoteStreamJsonObject(json);
        mRemoteStreams.put(id, stream);
        runOnUi(new Runnable() {
            @Override
            public void run() {
                if (mEnxRoomObserver != null) {
                    // The app decides from here whether to subscribe.
                    mEnxRoomObserver.onStreamAdded(stream);
                }
            }
        });
    }

    @Override
    public void onRemoveStream(Object... args) {
        JSONObject data = toJson(args);
        // Unknown ids are ignored. The stream gets its closing notice, its peer connection is
        // closed, its proxy sink cleared and its screenshot icons removed, and only then is it
        // destroyed.
        final EnxStream stream = mRemoteStreams.remove(data.optString("id"));
        if (stream == null) {
            return;
        }
        stream.onClosing();
        closePeerConnection(stream.getId());
        stream.clearProxySink();
        if (stream.mEnxPlayerView != null) {
            stream.mEnxPlayerView.removeScreenShotOverlayIcons();
        }
        stream.onDestroyed();
    }

    /**
     * The talkers list: each entry names a subscribed stream with its name, media type, pinned
     * and audio-only state. It reaches the list observer, or, with roomInfo's activeviews "view",
     * the view observer as a RecyclerView of player views.
     */
    @Override
    public void onTalkerList(Object... args) {
        JSONObject data = toJson(args);
        JSONArray activeList = data.optJSONArray("activeList");
        final List<EnxStream> talkers = new ArrayList<>();
        if (activeList != null) {
            for (int i = 0; i < activeList.length(); i++) {
                JSONObject talker = activeList.optJSONObject(i);
                EnxStream stream = talker != null ? mRemoteStreams.get(talker.optString("streamId")) : null;
                // Only streams this room knows and holds a peer connection for, that is subscribed
                // ones, enter the list; other entries in the server's list are skipped.
                if (stream == null || !mPeerConnections.containsKey(stream.getId())) {
                    continue;
                }
                // The name keeps its old value when the entry has none, and mediatype "audio", in
                // any case, marks the talker audio-only. For example
                // {"streamId":"11","mediatype":"audio"} for a subscribed stream 11 gives an
                // unpinned audio-only talker.
                stream.setName(talker.optString("name", stream.getName()));
                stream.setMediaType(talker.optString("mediatype"));
                stream.setPinned(talker.optBoolean("pinned"));
                stream.setAudioOnlyStream("audio".equalsIgnoreCase(talker.optString("mediatype")));
                stream.setVideoAspectRatio(talker.optString("videoaspectratio", null));
                stream.setReasonForMuteVideo(talker.optString("reason", null));
                talkers.add(stream);
            }
        }
        // "view" is matched ignoring case. The view branch creates Android views and has to run on
        // the UI thread; the list branch is posted the same way.
        if ("view".equalsIgnoreCase(mRoomInfo.optString("activeviews"))) {
            runOnUi(new Runnable() {
                @Override
                public void run() {
                    showActiveTalkerView(talkers);
                }
            });
        } else {
            runOnUi(new Runnable() {
                @Override
                public void run() {
                    if (mEnxActiveTalkerListObserver != null) {
                        mEnxActiveTalkerListObserver.onActiveTalkerList(talkers);
                    }
                }
            });
        }
    }

    private void showActiveTalkerView(List<EnxStream> talkers) {
        // Each talker without a player gets one once, configured with the room's player settings
        // and the screenshot observer; the overlay icons are refreshed for every talker on every
        // list.
        for (EnxStream stream : talkers) {
            if (stream.mEnxPlayerView == null) {
                EnxPlayerView playerView = new EnxPlayerView(mActivity, EnxPlayerView.ScalingType.SCALE_ASPECT_BALANCED, true);
                playerView.setPlayerViewOptions(mPlayerConfiguration);
                playerView.setScreenShotObserver(mEnxScreenShotObserver);
                playerView.createScreenShotOverlayIcons();
                stream.attachRenderer(playerView);
            }
            updateOverlayIcons(stream);
        }
        if (mActiveTalkerView == null) {
            mActiveTalkerView = new RecyclerView(mActivity);
            // Two columns of square cells half the screen width wide: on a 1080-pixel-wide display
            // each cell is 540 by 540.
            mActiveTalkerView.setLayoutManager(new GridLayoutManager(mActivity, 2));
            int size = mActivity.getResources().getDisplayMetrics().widthPixels / 2;
            mEnxRecyclerViewAdapter = new EnxRecyclerViewAdapter(mActivity, talkers, size, size);
            mActiveTalkerView.setAdapter(mEnxRecyclerViewAdapter);
        } else {
            // Later lists reuse the same RecyclerView and only swap its items.
            mEnxRecyclerViewAdapter.setItems(talkers);
            mEnxRecyclerViewAdapter.notifyDataSetChanged();
        }
        if (mEnxActiveTalkerViewObserver != null) {
            // The observer receives the same RecyclerView instance each time.
            mEnxActiveTalkerViewObserver.onActiveTalkerList(mActiveTalkerView);
        }
    }

    /**
     * Shows a talker's mute and pin states as overlay icons on its player view.
     */
    private void updateOverlayIcons(EnxStream stream) {
        EnxPlayerView playerView = stream.mEnxPlayerView;
        if (playerView == null) {
            return;
        }
        // The audio icon follows the audio-active flag, which userMuteAudioInRoom sets true on
        // mute.
        if (stream.isAudioActive()) {
            playerView.createAudioOverlayIcons();
        } else {
            playerView.removeAudioOverlayIcons();
        }
        // The video icon shows for the video flag, and for audio-only talkers too.
        if (stream.isVideoActive() || stream.isAudioOnlyStream()) {
            playerView.createVideoOverlayIcons();
        } else {
            playerView.removeVideoOverlayIcons();
        }
        playerView.updateAudioOnlyPlayer(stream.isAudioOnlyStream());
        // A pinned talker also gets the selected background.
        if (stream.isPinned()) {
            playerView.createPinnedOverlayIcons();
            playerView.setSelectedColorBackground();
        } else {
            playerView.removePinnedOverlayIcons();
            playerView.setUnSelectedColorBackground();
        }
    }

    private EnxStream streamOfClient(String clientId) {
        // Returns the first remote stream of that client that is neither screen nor canvas; with
        // several such streams, the map's unspecified order decides. A null client id matches
        // nothing.
        for (EnxStream stream : mRemoteStreams.values()) {
            if (clientId != null && clientId.equals(stream.getClientId()) && !stream.hasScreen() && !stream.hasCanvas()) {
                return stream;
            }
        }
        return null;
    }

    @Override
    public void userMuteAudioInRoom(Object... args) {
        JSONObject data = toJson(args);
        EnxStream stream = streamOfClient(data.optString("clientId"));
        if (stream != null) {
            // The flags are set true on mute and false on unmute, the same meaning
            // updateOverlayIcons uses, so the icons drawn here agree with later talker lists.
            stream.mAudioActive = true;
            if (stream.mEnxPlayerView != null) {
                stream.mEnxPlayerView.createAudioOverlayIcons();
            }
            stream.participantMutedAudio(data);
        }
    }

    @Override
    public void userUnMuteAudioInRoom(Object... args) {
        JSONObject data = toJson(args);
        EnxStream stream = streamOfClient(data.optString("clientId"));
        if (stream != null) {
            stream.mAudioActive = false;
            if (stream.mEnxPlayerView != null) {
                stream.mEnxPlayerView.removeAudioOverlayIcons();
            }
            stream.participantUnMutedAudio(data);
        }
    }

    @Override
    public void userMuteVideoInRoom(Object... args) {
        JSONObject data = toJson(args);
        EnxStream stream = streamOfClient(data.optString("clientId"));
        if (stream != null) {
            stream.mVideoActive = true;
            if (stream.mEnxPlayerView != null) {
                stream.mEnxPlayerView.createVideoOverlayIcons();
            }
            stream.participantMutedVideo(data);
        }
    }

    @Override
    public void userUnMuteVideoInRoom(Object... args) {
        JSONObject data = toJson(args);
        EnxStream stream = streamOfClient(data.optString("clientId"));
        if (stream != null) {
            stream.mVideoActive = false;
            if (stream.mEnxPlayerView != null) {
                stream.mEnxPlayerView.removeVideoOverlayIcons();
            }
            stream.participantUnMutedVideo(data);
        }
    }

    @Override
    public void onAcknowledgeMuteUser(Object... args) {
        if (mLocalStream != null) {
            mLocalStream.hardMutedAudio(toJson(args));
        }
    }

    @Override
    public void onAcknowledgeUnMuteUser(Object... args) {
        if (mLocalStream != null) {
            mLocalStream.hardUnMutedAudio(toJson(args));
        }
    }

    @Override
    public void onAcknowledgeHardMuteVideo(Object... args) {
        if (mLocalStream != null) {
            mLocalStream.hardMutedVideo(toJson(args));
        }
    }

    @Override
    public void onAcknowledgeHardUnMuteVideo(Object... args) {
        if (mLocalStream != null) {
            mLocalStream.hardUnMutedVideo(toJson(args));
        }
    }

    @Override
    public void userHardAudioMutedInRoom(Object... args) {
        try {
            // Audio is only touched when the local stream has media; the video handlers below only
            // need the stream itself. The boolean is false for the mute event and true for the
            // unmute event.
            if (mLocalStream != null && mLocalStream.getMedia() != null) {
                mLocalStream.hardMuteAudioRemotely(false, toJson(args), "userHardMute");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void userHardAudioUnMutedInRoom(Object... args) {
        try {
            if (mLocalStream != null && mLocalStream.getMedia() != null) {
                mLocalStream.hardMuteAudioRemotely(true, toJson(args), "userHardMute");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void userHardMuteVideoInRoom(Object... args) {
        if (mLocalStream != null) {
            mLocalStream.hardMuteVideoRemotely(false, toJson(args), "userHardMute");
        }
    }

    @Override
    public void userHardUnMutedVideoInRoom(Object... args) {
        if (mLocalStream != null) {
            mLocalStream.hardMuteVideoRemotely(true, toJson(args), "userHardMute");
        }
    }

    /* ---------------------------------- room hard mute ---------------------------------- */

    public void muteAll() {
        if (checkConnected()) {
            mEnxSignaling.muteAll();
        }
    }

    public void unMuteAll() {
        if (checkConnected()) {
            mEnxSignaling.unMuteAll();
        }
    }

    @Override
    public void onAcknowledgeMuteAll(Object... args) {
        final JSONObject data = toJson(args);
        runOnUi(new Runnable() {
            @Override
            public void run() {
                if (mEnxMuteRoomObserver != null) {
                    mEnxMuteRoomObserver.onHardMuted(data);
                }
            }
        });
    }

    @Override
    public void onAcknowledgeUnMuteAll(Object... args) {
        final JSONObject data = toJson(args);
        runOnUi(new Runnable() {
            @Override
            public void run() {
                if (mEnxMuteRoomObserver != null) {
                    mEnxMuteRoomObserver.onHardUnMuted(data);
                }
            }
        });
    }

    @Override
    public void onHardMuteRoom(Object... args) {
        final JSONObject data = toJson(args);
        // Without local media only the observer hears of the room hard mute.
        if (mLocalStream != null && mLocalStream.getMedia() != null) {
            mLocalStream.muteAudioForModerator(true);
            try {
                // HARD_MUTE_AUDIO records that the moderator silenced the audio; onHardUnMuteRoom
                // reads it back.
                eventState.put(EnxConstant.SELF_MUTE_AUDIO, EnxConstant.HARD_MUTE_AUDIO);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // In a breakout room the hard mute takes video too.
            if (isBreakoutRoom) {
                mLocalStream.muteVideoForModerator(true);
            }
        }
        runOnUi(new Runnable() {
            @Override
            public void run() {
                if (mEnxMuteRoomObserver != null) {
                    mEnxMuteRoomObserver.onReceivedHardMute(data);
                }
            }
        });
    }

    @Override
    public void onHardUnMuteRoom(Object... args) {
        final JSONObject data = toJson(args);
        if (mLocalStream != null && mLocalStream.getMedia() != null) {
            try {
                // A user who had muted themselves stays muted; the others get their track back.
                if (EnxConstant.HARD_MUTE_AUDIO.equals(eventState.optString(EnxConstant.SELF_MUTE_AUDIO))) {
                    // For example, muteSelfAudio true records SELF_MUTED_AUDIO and false records
                    // SELF_UNMUTE_AUDIO; any marker other than HARD_MUTE_AUDIO is left as it was.
                    eventState.put(EnxConstant.SELF_MUTE_AUDIO, mLocalStream.muteSelfAudio ? EnxConstant.SELF_MUTED_AUDIO : EnxConstant.SELF_UNMUTE_AUDIO);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            mLocalStream.muteAudioForModerator(false);
            if (isBreakoutRoom) {
                mLocalStream.muteVideoForModerator(false);
            }
        }
        runOnUi(new Runnable() {
            @Override
            public void run() {
                if (mEnxMuteRoomObserver != null) {
                    mEnxMuteRoomObserver.onReceivedHardUnMute(data);
                }
            }
        });
    }

    /* ---------------------------------- data and chat ---------------------------------- */

    @Override
    public void onDataAdded(Object... args) {
        // Data tagged with a remote stream id goes to that stream, and an unknown or missing id
        // falls back to the local stream. The "msg" object is passed when present, otherwise the
        // whole payload; with no local stream either, the data is dropped.
        JSONObject data = toJson(args);
        EnxStream stream = mRemoteStreams.get(data.optString("id"));
        if (stream == null) {
            stream = mLocalStream;
        }
        if (stream != null) {
            JSONObject msg = data.optJSONObject("msg");
            stream.receivedData(msg != null ? msg : data);
        }
    }

    /**
     * Sends a chat message to everyone, or to the given client ids.
     */
    public void sendMessage(String message, boolean isBroadCast, JSONArray recipientIDs) {
        // recipientIDs only matters when isBroadCast is false.
        sendRoomData("chat", message, isBroadCast, recipientIDs);
    }

    /**
     * Sends custom data to everyone, or to the given client ids.
     */
    public void sendUserData(JSONObject data, boolean isBroadCast, JSONArray recipientIDs) {
        sendRoomData("user_data", data, isBroadCast, recipientIDs);
    }

    private void sendRoomData(String type, Object message, boolean isBroadCast, JSONArray recipientIDs) {
        if (!checkConnected()) {
            return;
        }
        try {
            JSONObject data = new JSONObject();
            data.put("type", type);
            data.put("from", getClientId());
            // For example a first sendMessage("hi", true, null) sends {"type":"chat","from":client
            // id,"to":"all","message":"hi","msgSeqNo":1}; a non-broadcast with null recipients
            // sends an empty "to" array. If the client id is null, org.json's put leaves "from"
            // out.
            data.put("to", isBroadCast ? "all" : recipientIDs != null ? recipientIDs : new JSONArray());
            data.put("message", message);
            data.put("msgSeqNo", ++mMsgSeqNo);
            mEnxSignaling.sendPrivateMessage(data);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAcknowledgeSendMessage(Object... args) {
        final JSONObject data = toJson(args);
        runOnUi(new Runnable() {
            @Override
            public void run() {
                if (mEnxRoomObserver != null) {
                    mEnxRoomObserver.onAcknowledgedSendData(data);
                }
            }
        });
    }

    @Override
    public void OnSendDataStream(Object... args) {
        final JSONObject data = toJson(args);
        // "chat" in any case goes to onMessageReceived; every other type, user_data or missing
        // included, goes to onUserDataReceived.
        final boolean chat = "chat".equalsIgnoreCase(data.optString("type"));
        runOnUi(new Runnable() {
            @Override
            public void run() {
                if (mEnxRoomObserver == null) {
                    return;
                }
                if (chat) {
                    mEnxRoomObserver.onMessageReceived(data);
                } else {
                    mEnxRoomObserver.onUserDataReceived(data);
                }
            }
        });
    }

    /* ---------------------------------- recording and live streaming ---------------------------------- */

    public void startRecording() {
        if (checkConnected()) {
            mEnxSignaling.startRecording();
        }
    }

    public void stopRecording() {
        if (checkConnected()) {
            mEnxSignaling.stopRecording();
        }
    }

    @Override
    public void onAcknowledgeStartRecording(Object... args) {
        final JSONObject data = toJson(args);
        runOnUi(new Runnable() {
            @Override
            public void run() {
                if (mEnxRecordingObserver != null) {
                    mEnxRecordingObserver.onStartRecordingEvent(data);
                }
            }
        });
    }

    @Override
    public void onAcknowledgeStopRecording(Object... args) {
        final JSONObject data = toJson(args);
        runOnUi(new Runnable() {
            @Override
            public void run() {
                if (mEnxRecordingObserver != null) {
                    mEnxRecordingObserver.onStopRecordingEvent(data);
                }
            }
        });
    }

    @Override
    public void onRecordingStart(Object... args) {
        final JSONObject data = toJson(args);
        runOnUi(new Runnable() {
            @Override
            public void run() {
                if (mEnxRecordingObserver != null) {
                    mEnxRecordingObserver.onRoomRecordingOn(data);
                }
            }
        });
    }

    @Override
    public void onRecordingStop(Object... args) {
        final JSONObject data = toJson(args);
        runOnUi(new Runnable() {
            @Override
            public void run() {
                if (mEnxRecordingObserver != null) {
                    mEnxRecordingObserver.onRoomRecordingOff(data);
                }
            }
        });
    }

    public void startStreaming(JSONObject jsonObject) {
        if (checkConnected()) {
            mEnxSignaling.startStreaming(jsonObject);
        }
    }

    public void stopStreaming(JSONObject jsonObject) {
        if (checkConnected()) {
            mEnxSignaling.stopStreaming(jsonObject);
        }
    }

    @Override
    public void onAcknowledgeStreamingStart(Object... args) {
        final JSONObject data = toJson(args);
        runOnUi(new Runnable() {
            @Override
            public void run() {
                if (mEnxLiveStreamingObserver != null) {
                    mEnxLiveStreamingObserver.onAckStartStreaming(data);
                }
            }
        });
    }

    @Override
    public void onAcknowledgeStreamingStop(Object... args) {
        final JSONObject data = toJson(args);
        runOnUi(new Runnable() {
            @Override
            public void run() {
                if (mEnxLiveStreamingObserver != null) {
                    mEnxLiveStreamingObserver.onAckStopStreaming(data);
                }
            }
        });
    }

    @Override
    public void onStreamingNotification(Object... args) {
        final JSONObject data = toJson(args);
        runOnUi(new Runnable() {
            @Override
            public void run() {
                if (mEnxLiveStreamingObserver != null) {
                    mEnxLiveStreamingObserver.onStreamingNotification(data);
                }
            }
        });
    }

    /* ---------------------------------- floor control ---------------------------------- */

    public void requestFloor() {
        // The first three requests act on this client's own id; grant, deny and release name
        // another client.
        processFloorRequest("requestFloor", getClientId());
    }

    public void cancelFloor() {
        processFloorRequest("cancelFloor", getClientId());
    }

    public void finishFloor() {
        processFloorRequest("finishFloor", getClientId());
    }

    public void grantFloor(String clientId) {
        processFloorRequest("grantFloor", clientId);
    }

    public void denyFloor(String clientId) {
        processFloorRequest("denyFloor", clientId);
    }

    public void releaseFloor(String clientId) {
        processFloorRequest("releaseFloor", clientId);
    }

    private void processFloorRequest(String action, String clientId) {
        if (checkConnected()) {
            mEnxSignaling.processFloorRequest(action, clientId);
        }
    }

    @Override
    public void onAcknowledgeProcessFloor(Object... args) {
        final JSONObject data = toJson(args);
        final String request = data.optString("request");
        runOnUi(new Runnable() {
            @Override
            public void run() {
                if (mEnxChairControlObserver == null) {
                    return;
                }
                // grantFloor, denyFloor, releaseFloor and any unknown request all land in
                // onProcessFloorRequested.
                if (request.equals("requestFloor")) {
                    mEnxChairControlObserver.onFloorRequested(data);
                } else if (request.equals("cancelFloor")) {
                    mEnxChairControlObserver.onFloorCancelled(data);
                } else if (request.equals("finishFloor")) {
                    mEnxChairControlObserver.onFloorFinished(data);
                } else {
                    mEnxChairControlObserver.onProcessFloorRequested(data);
                }
            }
        });
    }

    @Override
    public void onFloorManagementEvents(Object... args) {
        final JSONObject data = toJson(args);
        final String type = data.optString("type");
        runOnUi(new Runnable() {
            @Override
            public void run() {
                if (mEnxChairControlObserver == null) {
                    return;
                }
                // Types not listed here are dropped.
                if (type.equals(EnxConstant.kEventOnfloorRequested)) {
                    mEnxChairControlObserver.onFloorRequestReceived(data);
                } else if (type.equals(EnxConstant.kEventOnfloorGranted)) {
                    mEnxChairControlObserver.onGrantedFloorRequest(data);
                } else if (type.equals(EnxConstant.kEventOnfloorDenied)) {
                    mEnxChairControlObserver.onDeniedFloorRequest(data);
                } else if (type.equals(EnxConstant.kEventOnfloorReleased)) {
                    mEnxChairControlObserver.onReleasedFloorRequest(data);
                } else if (type.equals("floorCancelled")) {
                    mEnxChairControlObserver.onCancelledFloorRequest(data);
                } else if (type.equals("floorFinished")) {
                    mEnxChairControlObserver.onFinishedFloorRequest(data);
                }
            }
        });
    }

    /* ---------------------------------- talkers ---------------------------------- */

    public void setTalkerCount(int count) {
        if (checkConnected()) {
            // The one count is passed for all three count arguments.
            mEnxSignaling.setTalkerCount(count, count, count, true);
        }
    }

    public void getTalkerCount() {
        if (checkConnected()) {
            mEnxSignaling.getTalkerCount();
        }
    }

    public void getMaxTalkers() {
        if (checkConnected()) {
            mEnxSignaling.getMaxTalkers(0);
        }
    }

    @Override
    public void onAcknowledgeSetTalkerCount(boolean talkerObserver, Object... args) {
        final JSONObject data = toJson(args);
        // Replies flagged as not for the talker observer are parsed but never forwarded.
        if (!talkerObserver) {
            return;
        }
        runOnUi(new Runnable() {
            @Override
            public void run() {
                if (mEnxTalkerObserver != null) {
                    mEnxTalkerObserver.onSetTalkerCount(data);
                }
            }
        });
    }

    @Override
    public void onAcknowledgeGetTalkerCount(Object... args) {
        final JSONObject data = toJson(args);
        runOnUi(new Runnable() {
            @Override
            public void run() {
                if (mEnxTalkerObserver != null) {
                    mEnxTalkerObserver.onGetTalkerCount(data);
                }
            }
        });
    }

    @Override
    public void onAcknowledgeMaxTalkerCount(int state, Object... args) {
        // The state argument plays no part; only the payload reaches the observer.
        final JSONObject data = toJson(args);
        runOnUi(new Runnable() {
            @Override
            public void run() {
                if (mEnxTalkerObserver != null) {
                    mEnxTalkerObserver.onMaxTalkerCount(data);
                }
            }
        });
    }

    /* ---------------------------------- room management ---------------------------------- */

    public void lockRoom() {
        if (checkConnected()) {
            // Lock and unlock share one signaling call, with true or false.
            mEnxSignaling.lockRoom(true);
        }
    }

    public void unLockRoom() {
        if (checkConnected()) {
            mEnxSignaling.lockRoom(false);
        }
    }

    @Override
    public void onAcknowledgeLockRoom(Object... args) {
        final JSONObject data = toJson(args);
        runOnUi(new Runnable() {
            @Override
            public void run() {
                if (mEnxLockRoomManagementObserver != null) {
                    mEnxLockRoomManagementObserver.onAckLockRoom(data);
                }
            }
        });
    }

    @Override
    public void onAcknowledgeUnLockRoom(Object... args) {
        final JSONObject data = toJson(args);
        runOnUi(new Runnable() {
            @Override
            public void run() {
                if (mEnxLockRoomManagementObserver != null) {
                    mEnxLockRoomManagementObserver.onAckUnLockRoom(data);
                }
            }
        });
    }

    /**
     * Room notices: locked, unlocked, remaining duration and pinned users.
     */
    @Override
    public void onRoomManagementEvents(Object... args) {
        final JSONObject data = toJson(args);
        final String type = data.optString("type");
        runOnUi(new Runnable() {
            @Override
            public void run() {
                // Types are matched exactly and each branch needs its own observer; other types
                // are dropped.
                if (type.equals("room-locked") && mEnxLockRoomManagementObserver != null) {
                    mEnxLockRoomManagementObserver.onLockedRoom(data);
                } else if (type.equals("room-unlocked") && mEnxLockRoomManagementObserver != null) {
                    mEnxLockRoomManagementObserver.onUnLockedRoom(data);
                } else if (type.equals("conference-remaining-duration") && mEnxRoomObserver != null) {
                    mEnxRoomObserver.onConferenceRemainingDuration(data);
                } else if (type.equals("pinned-users") && mEnxRoomObserver != null) {
                    mEnxRoomObserver.onPinnedUsers(data);
                }
            }
        });
    }

    public void dropUsers(JSONArray clientIds) {
        if (!checkConnected()) {
            return;
        }
        try {
            // Sent as {"clients": clientIds}.
            mEnxSignaling.dropUser(new JSONObject().put("clients", clientIds));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAcknowledgeDropUser(Object... args) {
        final JSONObject data = toJson(args);
        runOnUi(new Runnable() {
            @Override
            public void run() {
                if (mEnxRoomObserver != null) {
                    mEnxRoomObserver.onAckDropUser(data);
                }
            }
        });
    }

    /**
     * Ends the room for everyone (moderator only).
     */
    public void destroy() {
        if (!checkConnected()) {
            return;
        }
        // The acknowledgement travels with the emit itself and is handed to onAckDestroy.
        mEnxSignaling.emitEvent("destroy", new JSONObject(), new Ack() {
            @Override
            public void call(Object... args) {
                final JSONObject data = toJson(args);
                runOnUi(new Runnable() {
                    @Override
                    public void run() {
                        if (mEnxRoomObserver != null) {
                            mEnxRoomObserver.onAckDestroy(data);
                        }
                    }
                });
            }
        });
    }

    public void extendConferenceDuration() {
        if (checkConnected()) {
            mEnxSignaling.extendConferenceDuration();
        }
    }

    @Override
    public void onAcknowledgeExtendConferenceDuration(Object... args) {
        final JSONObject data = toJson(args);
        runOnUi(new Runnable() {
            @Override
            public void run() {
                if (mEnxRoomObserver != null) {
                    mEnxRoomObserver.onConferencessExtended(data);
                }
            }
        });
    }

    public void pinUsers(JSONArray clientIds) {
        pinRequest("pinUsers", clientIds);
    }

    public void unpinUsers(JSONArray clientIds) {
        pinRequest("unpinUsers", clientIds);
    }

    private void pinRequest(final String type, JSONArray clientIds) {
        if (!checkConnected()) {
            return;
        }
        try {
            // The type doubles as the event name and later picks the callback: "pinUsers" gives
            // onAckPinUsers, anything else onAckUnpinUsers.
            mEnxSignaling.emitEvent(type, new JSONObject().put("clients", clientIds), new Ack() {
                @Override
                public void call(Object... args) {
                    final JSONObject data = toJson(args);
                    runOnUi(new Runnable() {
                        @Override
                        public void run() {
                            if (mEnxRoomObserver == null) {
                                return;
                            }
                            if (type.equals("pinUsers")) {
                                mEnxRoomObserver.onAckPinUsers(data);
                            } else {
                                mEnxRoomObserver.onAckUnpinUsers(data);
                            }
                        }
                    });
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void switchUserRole(String clientId) {
        if (checkConnected()) {
            mEnxSignaling.switchUserRole(clientId);
        }
    }

    @Override
    public void onAcknowledgeSwitchUserRole(Object... args) {
        final JSONObject data = toJson(args);
        runOnUi(new Runnable() {
            @Override
            public void run() {
                if (mEnxRoomObserver != null) {
                    mEnxRoomObserver.onSwitchedUserRole(data);
                }
            }
        });
    }

    /**
     * A role change of this client is taken on by the room before the app hears of it.
     */
    @Override
    public void onUserRoleChanged(Object... args) {
        final JSONObject data = toJson(args);
        // Only a change to this client that carries a roleType updates the stored role, so getRole
        // already reflects it when the observer runs; {"clientId": own id, "roleType":"moderator"}
        // switches getRole to moderator.
        if (data.optString("clientId").equals(getClientId()) && data.has("roleType")) {
            mEnxSignaling.role = data.optString("roleType");
        }
        runOnUi(new Runnable() {
            @Override
            public void run() {
                if (mEnxRoomObserver != null) {
                    mEnxRoomObserver.onUserRoleChanged(data);
                }
            }
        });
    }

    public void approveAwaitedUser(String clientId) {
        if (checkConnected()) {
            mEnxSignaling.approveAwaitedUser(clientId);
        }
    }

    public void denyAwaitedUser(String clientId) {
        if (checkConnected()) {
            mEnxSignaling.denyAwaitedUser(clientId);
        }
    }

    @Override
    public void onUserAwaited(Object... args) {
        final JSONObject data = toJson(args);
        runOnUi(new Runnable() {
            @Override
            public void run() {
                if (mEnxRoomObserver != null) {
                    mEnxRoomObserver.onUserAwaited(data);
                }
            }
        });
    }

    @Override
    public void onAcknowledgeUserAllowed(Object... args) {
        final JSONObject data = toJson(args);
        runOnUi(new Runnable() {
            @Override
            public void run() {
                if (mEnxRoomObserver != null) {
                    mEnxRoomObserver.onAckForApproveAwaitedUser(data);
                }
            }
        });
    }

    @Override
    public void onAcknowledgeUserDenied(Object... args) {
        final JSONObject data = toJson(args);
        runOnUi(new Runnable() {
            @Override
            public void run() {
                if (mEnxRoomObserver != null) {
                    mEnxRoomObserver.onAckForDenyAwaitedUser(data);
                }
            }
        });
    }

    /* ---------------------------------- outbound call ---------------------------------- */

    public void makeOutboundCall(String number, String callerId) {
        if (checkConnected()) {
            mEnxSignaling.makeOutboundCall(number, callerId);
        }
    }

    @Override
    public void onAcknowledgeOutboundCall(Object... args) {
        final JSONObject data = toJson(args);
        runOnUi(new Runnable() {
            @Override
            public void run() {
                if (mEnxOutBoundCallObserver != null) {
                    mEnxOutBoundCallObserver.onOutBoundCallInitiated(data);
                }
            }
        });
    }

    @Override
    public void onDialStateEvents(Object... args) {
        JSONObject data = toJson(args);
        try {
            // Locale.US keeps upper-casing independent of the device language, where letters such
            // as i can change in some locales; "" from a missing status makes valueOf throw.
            final EnxOutBoundCallState state = EnxOutBoundCallState.valueOf(data.optString("status").toUpperCase(java.util.Locale.US));
            runOnUi(new Runnable() {
                @Override
                public void run() {
                    if (mEnxOutBoundCallObserver != null) {
                        mEnxOutBoundCallObserver.onDialStateEvents(state);
                    }
                }
            });
        } catch (IllegalArgumentException e) {
            mEnxUtilityManager.d(EnxConstant.LogId, "Unknown dial state " + data);
        }
    }

    /* ---------------------------------- stats and quality ---------------------------------- */

    /**
     * Turns the room's stats on or off for every subscribed stream.
     */
    public void enableStats(boolean value, EnxStatsObserver enxStatsObserver) {
        // Nothing is stored when the room is not connected.
        if (!checkConnected()) {
            return;
        }
        mEnxStatsObserver = enxStatsObserver;
        stasEnable = value;
        // Only peer connections that belong to remote streams are touched, so local publishes
        // never get stats; the static flag also covers streams subscribed later.
        for (String streamId : mPeerConnections.keySet()) {
            EnxStream stream = mRemoteStreams.get(streamId);
            if (stream != null) {
                mEnxSignaling.enableStats(streamId, value);
                if (stream.mEnxPlayerView != null && value) {
                    stream.mEnxPlayerView.createStatsOverlayIcons();
                } else if (stream.mEnxPlayerView != null) {
                    stream.mEnxPlayerView.removeStatsOverlayIcons();
                }
            }
        }
    }

    @Override
    public void onAcknowledgeStats(Object... args) {
        final JSONObject data = toJson(args);
        runOnUi(new Runnable() {
            @Override
            public void run() {
                if (mEnxStatsObserver != null) {
                    mEnxStatsObserver.onAcknowledgeStats(data);
                }
            }
        });
    }

    @Override
    public void onStatSubscription(Object... args) {
        final JSONObject data = toJson(args);
        EnxStream stream = mRemoteStreams.get(data.optString("streamId"));
        // The player shows the numbers before the observer hears of them.
        if (stream != null && stream.mEnxPlayerView != null) {
            stream.mEnxPlayerView.setPlayerViewStats(data);
        }
        runOnUi(new Runnable() {
            @Override
            public void run() {
                if (mEnxStatsObserver != null) {
                    mEnxStatsObserver.onReceivedStats(data);
                }
            }
        });
    }

    public void setVideoQuality(String videoQuality, String streamId) {
        if (checkConnected()) {
            mEnxSignaling.setVideoQuality(videoQuality, streamId);
        }
    }

    public void subscriberVideoMute(String streamId) {
        if (checkConnected()) {
            mEnxSignaling.subscriberVideoMute(streamId);
        }
    }

    /**
     * Each alert names a stream whose receive bandwidth is low (reason "alert"); its talker shows
     * the bandwidth icon until an alert with another reason clears it.
     */
    @Override
    public void onBandWidthAlert(Object... args) {
        // Accepts an array of alerts or a single object, wrapped as a one-element array. For
        // example [{"streamId":"11","reason":"alert"}] puts the icon on stream 11's player, and a
        // later entry for 11 with any other reason removes it.
        final JSONArray alerts = args.length > 0 && args[0] instanceof JSONArray ? (JSONArray) args[0] : new JSONArray().put(toJson(args));
        for (int i = 0; i < alerts.length(); i++) {
            JSONObject alert = alerts.optJSONObject(i);
            EnxStream stream = alert != null ? mRemoteStreams.get(alert.optString("streamId")) : null;
            if (stream != null && stream.mEnxPlayerView != null) {
                if ("alert".equalsIgnoreCase(alert.optString("reason"))) {
                    stream.mEnxPlayerView.createBandwidthOverlayIcons(com.enablex.pelvania.R.drawable.enxbandwidth);
                } else {
                    stream.mEnxPlayerView.removeBandwidthOverlayIcons();
                }
            }
        }
        // The observer receives the full array, entries for unknown streams included.
        runOnUi(new Runnable() {
            @Override
            public void run() {
                if (mEnxBandwidthObserver != null) {
                    mEnxBandwidthObserver.onBandWidthUpdated(alerts);
                }
            }
        });
    }

    @Override
    public void onShareStateEvent(Object... args) {
        final JSONObject data = toJson(args);
        runOnUi(new Runnable() {
            @Override
            public void run() {
                if (mEnxBandwidthObserver != null) {
                    // Screen and canvas share states both go to the bandwidth observer.
                    mEnxBandwidthObserver.onShareStreamEvent(data);
                }
            }
        });
    }

    @Override
    public void onCanvasStateEvent(Object... args) {
        final JSONObject data = toJson(args);
        runOnUi(new Runnable() {
            @Override
            public void run() {
                if (mEnxBandwidthObserver != null) {
                    mEnxBandwidthObserver.onCanvasStreamEvent(data);
                }
            }
        });
    }

    @Override
    public void onSelfBandwidthAlert(Object... args) {
        final JSONObject data = toJson(args);
        runOnUi(new Runnable() {
            @Override
            public void run() {
                if (mEnxRoomObserver != null) {
                    // Self bandwidth alerts and codec switches reach the app only as general event
                    // info.
                    mEnxRoomObserver.onEventInfo(data);
                }
            }
        });
    }

    @Override
    public void onSwitchPublishMediaCodec(Object... args) {
        final JSONObject data = toJson(args);
        runOnUi(new Runnable() {
            @Override
            public void run() {
                if (mEnxRoomObserver != null) {
                    mEnxRoomObserver.onEventInfo(data);
                }
            }
        });
    }

    /* ---------------------------------- logs ---------------------------------- */

    public void postClientLogs(EnxLogsObserver enxLogsObserver) {
        // The observer is kept even when the request is refused with 5086.
        mEnxLogsObserver = enxLogsObserver;
        if (checkConnected()) {
            mEnxSignaling.postClientLogs();
        }
    }

    @Override
    public void onAcknowledgeLogs(Object... args) {
        final JSONObject data = toJson(args);
        runOnUi(new Runnable() {
            @Override
            public void run() {
                if (mEnxLogsObserver != null) {
                    mEnxLogsObserver.onLogUploaded(data);
                }
            }
        });
    }

    @Override
    public void onAcknowledgeFailLogs(String failed, int id) {
        // A failed upload reaches the same callback as a success, as {"msg": failed, "result":
        // id}.
        final JSONObject data = resultJson(failed, id);
        runOnUi(new Runnable() {
            @Override
            public void run() {
                if (mEnxLogsObserver != null) {
                    mEnxLogsObserver.onLogUploaded(data);
                }
            }
        });
    }

    /* ---------------------------------- advanced options ---------------------------------- */

    public void setAdvancedOptions(JSONArray advancedOptions) {
        // Each entry is sent on its own, then the same array decides the battery receiver.
        if (!checkConnected()) {
            return;
        }
        for (int i = 0; i < advancedOptions.length(); i++) {
            mEnxSignaling.setAdvanceOption(advancedOptions.optJSONObject(i));
        }
        registerBatteryReceiver(advancedOptions);
    }

    public void getAdvancedOptions() {
        if (checkConnected()) {
            mEnxSignaling.getVideoResolutionChange();
        }
    }

    public void setVideoResolutionChange(boolean value) {
        if (checkConnected()) {
            mEnxSignaling.setVideoResolutionChange(value);
        }
    }

    @Override
    public void OnGenericEvents(Object... args) {
        final JSONObject data = toJson(args);
        runOnUi(new Runnable() {
            @Override
            public void run() {
                if (mEnxAdvancedOptionsObserver != null) {
                    mEnxAdvancedOptionsObserver.onAdvancedOptionsUpdate(data);
                }
            }
        });
    }

    @Override
    public void OnGetAdvancedOptions(Object... args) {
        final JSONObject data = toJson(args);
        runOnUi(new Runnable() {
            @Override
            public void run() {
                if (mEnxAdvancedOptionsObserver != null) {
                    mEnxAdvancedOptionsObserver.onGetAdvancedOptions(data);
                }
            }
        });
    }

    /* ---------------------------------- client usage and face features ---------------------------------- */

    public void startClientUsage(JSONObject jsonObject) {
        if (checkConnected()) {
            mEnxSignaling.startClientUsage(jsonObject);
        }
    }

    public void stopClientUsage(JSONObject jsonObject) {
        if (checkConnected()) {
            mEnxSignaling.stopClientUsage(jsonObject);
        }
    }

    public void pingBack() {
        if (checkConnected()) {
            mEnxSignaling.pingBack();
        }
    }

    @Override
    public void onAcknowledgeStartClientUsage(Object... args) {
        final JSONObject data = toJson(args);
        runOnUi(new Runnable() {
            @Override
            public void run() {
                if (mEnxFaceXObserver != null) {
                    mEnxFaceXObserver.onStartedClientUsage(data);
                }
            }
        });
    }

    @Override
    public void onAcknowledgeStopClientUsage(Object... args) {
        final JSONObject data = toJson(args);
        runOnUi(new Runnable() {
            @Override
            public void run() {
                if (mEnxFaceXObserver != null) {
                    mEnxFaceXObserver.onStoppedClientUsage(data);
                }
            }
        });
    }

    @Override
    public void onAcknowledgePingBack(Object... args) {
        final JSONObject data = toJson(args);
        runOnUi(new Runnable() {
            @Override
            public void run() {
                if (mEnxFaceXObserver != null) {
                    mEnxFaceXObserver.onPingBack(data);
                }
            }
        });
    }

    /**
     * Keeps the observer for face data. The analysis engine that would produce it, on the given
     * Activity, is outside code and not part of this library.
     */
    protected void setEnxFacialExpressionObserver(EnxFacialExpressionObserver enxFacialExpressionObserver, Activity activity) {
        mEnxFacialExpressionObserver = enxFacialExpressionObserver;
    }

    /**
     * The face session is reported to the room as this client's face-analysis usage.
     */
    protected void startFacialExpression() {
        // No connected check here, unlike startClientUsage; the payload is {"clientId": client id,
        // "featureType":"facex"}, and a null client id leaves "clientId" out.
        mEnxSignaling.startClientUsage(faceUsage());
    }

    protected void stopFacialExpression() {
        mEnxSignaling.stopClientUsage(faceUsage());
    }

    private JSONObject faceUsage() {
        JSONObject usage = new JSONObject();
        try {
            usage.put("clientId", getClientId());
            usage.put("featureType", "facex");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return usage;
    }

    protected void enableFeatures(boolean value) {
        // Each enable method stores one named flag in facialExpressionMap.
        facialExpressionMap.put("Features", value);
    }

    protected void enableArousalValence(boolean value) {
        facialExpressionMap.put("ArousalValence", value);
    }

    protected void enableAttention(boolean value) {
        facialExpressionMap.put("Attention", value);
    }

    protected void enableAge(boolean value) {
        facialExpressionMap.put("Age", value);
    }

    protected void enablePose(boolean value) {
        facialExpressionMap.put("Pose", value);
    }

    protected void enableGender(boolean value) {
        facialExpressionMap.put("Gender", value);
    }

    protected void enableEmotion(boolean value) {
        facialExpressionMap.put("Emotion", value);
    }

    protected void enableDetector(boolean value) {
        facialExpressionMap.put("Detector", value);
    }

    protected void enableWish(boolean value) {
        facialExpressionMap.put("Wish", value);
    }

    /* ---------------------------------- screen share, canvas and annotations ---------------------------------- */

    /**
     * Asks for the screen-capture permission through EnxAnnotationFragment; the granted result
     * comes back to onScreenCapturerReady.
     */
    public void startScreenShare() {
        // A second request while a screen stream exists is ignored.
        if (!checkConnected() || mScreenStream != null) {
            return;
        }
        mEnxAnnotationFragment = EnxAnnotationFragment.newInstance();
        // mActivity must be a FragmentActivity or the cast below throws ClassCastException;
        // commitAllowingStateLoss lets the headless fragment be added even after the Activity's
        // state is saved.
        mEnxAnnotationFragment.setListener(this);
        ((FragmentActivity) mActivity).getSupportFragmentManager().beginTransaction().add(mEnxAnnotationFragment, "EnxAnnotationFragment").commitAllowingStateLoss();
    }

    /**
     * The granted screen capture is published as a screen stream.
     */
    @Override
    public void onScreenCapturerReady(Intent data, int resultCode) {
        // When the projection stops, stopScreenShare runs so the stream is unpublished too.
        mScreenCapturer = new ScreenCapturerAndroid(data, new MediaProjection.Callback() {
            @Override
            public void onStop() {
                stopScreenShare();
            }
        });
        // The stream is recorded at once, before its publish is acknowledged.
        mScreenStream = publishVideoStream(mScreenCapturer, true, "");
    }

    @Override
    public void onError(String err) {
        // Capture permission errors reach the app as onEventError with 5108.
        setEnxStreamEventError(err, 5108);
    }

    public void stopScreenShare() {
        if (mScreenStream == null) {
            return;
        }
        final EnxStream stream = mScreenStream;
        // Fields are cleared before the asynchronous unpublish, so a new share can start right
        // away; a stream that never got an id is not unpublished and no stop acknowledgement
        // follows.
        mScreenStream = null;
        stopCapturer(mScreenCapturer);
        mScreenCapturer = null;
        mEnxAnnotationFragment.stopScreenCapture();
        unpublishVideoStream(stream, new Runnable() {
            @Override
            public void run() {
                if (mEnxScreenShareObserver != null) {
                    mEnxScreenShareObserver.onStoppedScreenShareACK(resultJson("Screen share stopped", 0));
                }
            }
        });
    }

    /**
     * Publishes the given view as a canvas stream.
     */
    public void startCanvas(View view) {
        if (checkConnected() && mCanvasStream == null) {
            // A second canvas while a canvas or an annotation is live is ignored.
            mCanvasCapturer = new EnxViewCapturer(view);
            mCanvasStream = publishVideoStream(mCanvasCapturer, false, "canvas");
        }
    }

    public void stopCanvas() {
        if (mCanvasStream == null) {
            return;
        }
        final EnxStream stream = mCanvasStream;
        // Read before anything is cleared, since stopAnnotation calls this with mAnnotatedStream
        // still set; that is how the stop acknowledgement reaches the annotation observer.
        final boolean annotation = mAnnotatedStream != null;
        mCanvasStream = null;
        stopCapturer(mCanvasCapturer);
        mCanvasCapturer = null;
        unpublishVideoStream(stream, new Runnable() {
            @Override
            public void run() {
                if (annotation && mEnxAnnotationObserver != null) {
                    mEnxAnnotationObserver.onStoppedAnnotationAck(resultJson("Annotation stopped", 0));
                } else if (!annotation && mEnxCanvasObserver != null) {
                    mEnxCanvasObserver.onStoppedCanvasAck(resultJson("Canvas stopped", 0));
                }
            }
        });
    }

    /**
     * Lays the annotation layer over the stream's player and shares the annotated player as a
     * canvas stream.
     */
    public void startAnnotation(EnxStream stream) {
        // Needs a player view to draw on; canvas and annotation share one slot, so either blocks
        // the other.
        if (!checkConnected() || stream == null || stream.mEnxPlayerView == null || mCanvasStream != null) {
            return;
        }
        mAnnotatedStream = stream;
        // The annotation layer goes in before capture starts, so the shared frames include it.
        stream.mEnxPlayerView.initAnnotationView();
        mCanvasCapturer = new EnxViewCapturer(stream.mEnxPlayerView);
        mCanvasStream = publishVideoStream(mCanvasCapturer, false, "annotation");
    }

    public void stopAnnotation() {
        if (mAnnotatedStream == null) {
            return;
        }
        mAnnotatedStream.mEnxPlayerView.removeAnnotationView();
        // Runs while mAnnotatedStream is still set; clearing it first would send the canvas
        // acknowledgement instead.
        stopCanvas();
        mAnnotatedStream = null;
    }

    /**
     * Publishes a second, video-only stream: the screen, or a canvas of the given type, fed by the
     * given capturer.
     */
    private EnxStream publishVideoStream(VideoCapturer capturer, boolean screen, String canvasType) {
        boolean canvas = !screen;
        // Video only: no data, no audio, not muted, at the current capture size.
        EnxStream stream = new EnxStream(null, false, true, false, screen, canvas, canvasType, EnxConstant.Scheme, 0, 0, mCaptureWidth, mCaptureHeight, false, false, null, mEnxSignaling, mEnxStreamObserver);
        stream.setLocal(true);
        stream.enxRoom = this;
        MediaStream media = mPeerConnectionFactory.createLocalMediaStream(screen ? "ARDAMSscreen" : "ARDAMScanvas");
        // Screen and canvas tracks are both created as screencast, so their capture always starts;
        // the track id is the media stream id plus a suffix.
        media.addTrack(createVideoTrack(capturer, media.getId() + "v0", true));
        stream.setMedia(media);
        // publish refuses a disconnected room with 5086 and leaves the stream without an id; the
        // stream is returned all the same.
        publish(stream);
        return stream;
    }

    private void unpublishVideoStream(final EnxStream stream, final Runnable ack) {
        // Without an id there is nothing to unpublish, so neither the close nor the
        // acknowledgement runs.
        if (stream.getId() == null) {
            return;
        }
        mEnxSignaling.unpublishStream("unpublish", stream.getId(), new Ack() {
            @Override
            public void call(Object... args) {
                closePeerConnection(stream.getId());
                runOnUi(ack);
            }
        });
    }

    /**
     * The sharer's acknowledgement once its screen, canvas or annotation stream is connected.
     */
    private void notifyVideoStreamStarted(final EnxStream stream) {
        // Read at call time, before posting, so the observer choice reflects the shares as they
        // stood when the stream connected: screen first, then annotation, then canvas.
        final boolean annotation = mAnnotatedStream != null;
        runOnUi(new Runnable() {
            @Override
            public void run() {
                if (stream.hasScreen()) {
                    if (mEnxScreenShareObserver != null) {
                        mEnxScreenShareObserver.onStartScreenShareACK(resultJson("Screen share started", 0));
                    }
                } else if (annotation) {
                    if (mEnxAnnotationObserver != null) {
                        mEnxAnnotationObserver.onStartAnnotationAck(resultJson("Annotation started", 0));
                    }
                } else if (mEnxCanvasObserver != null) {
                    mEnxCanvasObserver.onStartCanvasAck(resultJson("Canvas started", 0));
                }
            }
        });
    }

    @Override
    public void onScreenSharedStart(Object... args) {
        // The stream is looked up before posting; unknown ids reach no observer.
        final EnxStream stream = mRemoteStreams.get(toJson(args).optString("streamId"));
        runOnUi(new Runnable() {
            @Override
            public void run() {
                if (stream != null && mEnxScreenShareObserver != null) {
                    mEnxScreenShareObserver.onScreenSharedStarted(stream);
                }
            }
        });
    }

    @Override
    public void onScreenSharedStop(Object... args) {
        final EnxStream stream = mRemoteStreams.get(toJson(args).optString("streamId"));
        runOnUi(new Runnable() {
            @Override
            public void run() {
                if (stream != null && mEnxScreenShareObserver != null) {
                    mEnxScreenShareObserver.onScreenSharedStopped(stream);
                }
            }
        });
    }

    @Override
    public void onCanvasStarted(Object... args) {
        notifyRemoteCanvas(true, args);
    }

    @Override
    public void onCanvasStopped(Object... args) {
        notifyRemoteCanvas(false, args);
    }

    /**
     * Another client's canvas or annotation stream started or stopped; the canvas type tells
     * which observer hears of it.
     */
    private void notifyRemoteCanvas(final boolean started, Object... args) {
        JSONObject data = toJson(args);
        final EnxStream stream = mRemoteStreams.get(data.optString("streamId"));
        // Only the exact type "annotation" goes to the annotation observer, and any other or
        // missing type counts as a canvas; when the matching observer is null, the other one is
        // not tried.
        final boolean annotation = "annotation".equals(data.optString("canvasType"));
        runOnUi(new Runnable() {
            @Override
            public void run() {
                if (stream == null) {
                    return;
                }
                if (annotation && mEnxAnnotationObserver != null) {
                    if (started) {
                        mEnxAnnotationObserver.onAnnotationStarted(stream);
                    } else {
                        mEnxAnnotationObserver.onAnnotationStopped(stream);
                    }
                } else if (!annotation && mEnxCanvasObserver != null) {
                    if (started) {
                        mEnxCanvasObserver.onCanvasStarted(stream);
                    } else {
                        mEnxCanvasObserver.onCanvasStopped(stream);
                    }
                }
            }
        });
    }

    /* ---------------------------------- breakout rooms ---------------------------------- */

    public void createBreakOutRoom(JSONObject jsonObject) {
        if (checkConnected()) {
            mEnxSignaling.requestForCreateBreakOutRoom(jsonObject);
        }
    }

    public void createAndInviteBreakoutRoom(JSONObject jsonObject) {
        if (checkConnected()) {
            mEnxSignaling.requestForCreateAndInviteBreakOutRoom(jsonObject);
        }
    }

    public void inviteToBreakoutRoom(JSONObject jsonObject) {
        if (checkConnected()) {
            mEnxSignaling.requestForinviteToBreakOutRoom(jsonObject);
        }
    }

    public void pauseRoom(JSONObject jsonObject) {
        if (checkConnected()) {
            mEnxSignaling.requestForPause(jsonObject);
        }
    }

    public void resumeRoom(JSONObject jsonObject) {
        if (checkConnected()) {
            mEnxSignaling.requestForResume(jsonObject);
        }
    }

    public void muteRoom(JSONObject jsonObject) {
        if (checkConnected()) {
            mEnxSignaling.requestForMuteRoom(jsonObject);
        }
    }

    public void unmuteRoom(JSONObject jsonObject) {
        if (checkConnected()) {
            mEnxSignaling.requestForUnMuteRoom(jsonObject);
        }
    }

    /**
     * Asks to join a breakout room; the answer carries the breakout token that the breakout room
     * connects with, publishing a stream made from streamInfo.
     */
    public void joinBreakOutRoom(JSONObject jsonObject, JSONObject streamInfo) {
        if (checkConnected()) {
            // Stored before the request so the join acknowledgement can build the breakout room's
            // stream from it.
            mBreakoutStreamInfo = streamInfo;
            mEnxSignaling.requestForJoinBreakOutRoom(jsonObject, streamInfo);
        }
    }

    private void breakoutAck(final String callback, Object... args) {
        final JSONObject data = toJson(args);
        runOnUi(new Runnable() {
            @Override
            public void run() {
                if (mEnxBreakoutRoomObserver == null) {
                    return;
                }
                // Keys come from the signaling callbacks below; any key not listed,
                // "userDisconnected" included, goes to onUserDisconnectedFromBreakoutRoom.
                switch (callback) {
                    case "create":
                        mEnxBreakoutRoomObserver.onAckCreateBreakOutRoom(data);
                        break;
                    case "createAndInvite":
                        mEnxBreakoutRoomObserver.onAckCreateAndInviteBreakOutRoom(data);
                        break;
                    case "invite":
                        mEnxBreakoutRoomObserver.onAckInviteBreakOutRoom(data);
                        break;
                    case "pause":
                        mEnxBreakoutRoomObserver.onAckPause(data);
                        break;
                    case "resume":
                        mEnxBreakoutRoomObserver.onAckResume(data);
                        break;
                    case "mute":
                        mEnxBreakoutRoomObserver.onAckMuteRoom(data);
                        break;
                    case "unmute":
                        mEnxBreakoutRoomObserver.onAckUnmuteRoom(data);
                        break;
                    case "failedJoin":
                        mEnxBreakoutRoomObserver.onFailedJoinBreakOutRoom(data);
                        break;
                    case "userJoined":
                        mEnxBreakoutRoomObserver.onUserJoinedBreakoutRoom(data);
                        break;
                    case "invitation":
                        mEnxBreakoutRoomObserver.onInvitationForBreakoutRoom(data);
                        break;
                    case "destroyed":
                        mEnxBreakoutRoomObserver.onDestroyedBreakoutRoom(data);
                        break;
                    default:
                        mEnxBreakoutRoomObserver.onUserDisconnectedFromBreakoutRoom(data);
                        break;
                }
            }
        });
    }

    @Override
    public void onAcknowledgeCreateBreakoutRoom(Object... args) {
        breakoutAck("create", args);
    }

    @Override
    public void onAcknowledgeCreateAndInviteBreakoutRoom(Object... args) {
        breakoutAck("createAndInvite", args);
    }

    @Override
    public void onAcknowledgeInviteBreakoutRoom(Object... args) {
        breakoutAck("invite", args);
    }

    @Override
    public void onAcknowledgePauseBreakoutRoom(Object... args) {
        breakoutAck("pause", args);
    }

    @Override
    public void onAcknowledgeResumeBreakoutRoom(Object... args) {
        breakoutAck("resume", args);
    }

    @Override
    public void onAcknowledgeMuteRoomForBreakoutRoom(Object... args) {
        breakoutAck("mute", args);
    }

    @Override
    public void onAcknowledgeUnMuteRoomForBreakoutRoom(Object... args) {
        breakoutAck("unmute", args);
    }

    @Override
    public void onAcknowledgeJoinBreakoutRoom(Object... args) {
        final JSONObject data = toJson(args);
        // A join needs a zero result and a token; {"result":0} without a token still counts as a
        // failed join.
        if (data.optInt("result", 0) != 0 || !data.has("token")) {
            breakoutAck("failedJoin", args);
            return;
        }
        // The child links back to this room and is recorded, with its room_id, before the join
        // starts.
        final EnxBreakoutRoom breakoutRoom = new EnxBreakoutRoom(mBreakoutStreamInfo != null ? mBreakoutStreamInfo : new JSONObject());
        breakoutRoom.parentRoom = this;
        mJoinedBreakoutRoom = breakoutRoom;
        mJoinedBreakoutRoomId = data.optString("room_id");
        runOnUi(new Runnable() {
            @Override
            public void run() {
                // The join runs on the UI thread with this room's room info and app observers.
                breakoutRoom.joinBreakOutRoom(mActivity, data.optString("token"), mRoomInfo, mEnxRoomObserver, mEnxStreamObserver);
                breakoutRoom.setBreakoutRoomObserver(mEnxBreakoutRoomObserver);
            }
        });
    }

    @Override
    public void onUserJoinedBreakoutRoomEvent(Object... args) {
        breakoutAck("userJoined", args);
    }

    @Override
    public void onGotInvitationForBreakoutRoom(Object... args) {
        breakoutAck("invitation", args);
    }

    @Override
    public void onBreakoutRoomDestroyedEvent(Object... args) {
        // Only the breakout room this client joined is left; the observer hears of every destroyed
        // room.
        if (toJson(args).optString("room_id").equals(mJoinedBreakoutRoomId)) {
            leaveJoinedBreakoutRoom();
        }
        breakoutAck("destroyed", args);
    }

    @Override
    public void onBreakoutRoomUserDisconnectedEvent(Object... args) {
        breakoutAck("userDisconnected", args);
    }
}
