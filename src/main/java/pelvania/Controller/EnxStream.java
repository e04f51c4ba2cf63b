/*
 * Models one media stream in a room session, local or remote, and carries out its mute, render,
 * data and face-analysis requests. A stream is built from signaling JSON by parseJson, bound to a
 * PeerConnection by initLocal or initRemote (which ask for an SDP offer), and given its
 * MediaStream through setMedia before attachRenderer can show video. Self-mute requests first pass
 * checks on room state, permission and the room's eventState JSON. They then add or remove the
 * room's audio track, or stop and start camera capture, notify signaling and report to observers
 * on the room Activity's UI thread. Moderator requests only forward a client id to signaling;
 * incoming results arrive through the hardMuted, hardUnMuted and participant callback methods.
 * Mute state is split between flags on this stream and the room's isVideoMute and eventState, so
 * both must be kept in step.
 */
package pelvania.Controller;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import androidx.core.content.PermissionChecker;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.webrtc.CameraVideoCapturer;
import org.webrtc.MediaConstraints;
import org.webrtc.MediaStream;
import org.webrtc.PeerConnection;
import org.webrtc.SdpObserver;
import org.webrtc.SurfaceViewRenderer;
import org.webrtc.VideoFrame;
import org.webrtc.VideoSink;
import org.webrtc.VideoTrack;

/**
 * <h1> Core Functions to manage stream</h1>
 * This class will help to mute-unmute the self Audio and Video
 * It also supports hard mute and unmute of other participants' Audio and Video
 * <p><b>Operation perform on {@link EnxStream} Object</b></p>
 * 1. Attach renderer <br>
 * 2 . Mute/Unmute Audio and Video
 * <p>
 * <br><br>
 * <b> Refer the below example code which gives how to mute unmute audio video </b>
 * <p>
 * <pre>
 * <code>
 *     enxStream.muteSelfAudio(true);              // mute self audio</br>
 *      enxStream.muteSelfAudio(false);             // un mute self audio</br>
 *      enxStream.hardMuteAudio("clientId");        // hard mute audio of participant by moderator</br>
 *      enxStream.hardUnMuteAudio("clientId");      // hard un mute audio of participant by moderator</br>
 *      enxStream.muteSelfVideo(true);              // mute self video</br>
 *      enxStream.muteSelfVideo(false);             // un mute self video</br>
 *      enxStream.hardMuteVideo("clientId");        // hard mute video of participant by moderator</br>
 *      enxStream.hardUnMuteVideo("clientId");      // hard un mute video of participant by moderator
 * </code>
 * </pre>
 */
public class EnxStream {

    /**
     * Room this stream works in. The constructor leaves it null. The public mute, data, camera and
     * face-feature methods return early while it is null, but updateConfiguration and
     * attachRenderer use it directly.
     */
    protected EnxRoom enxRoom;

    /**
     * Signaling channel, which may be null; every call made on it in this class sits behind a null
     * check. muteAudio and muteAudioForModerator do nothing without it, while the video and
     * hard-mute paths still change media locally.
     */
    private EnxSignaling mEnxSignaling;
    /**
     * Receives audio and video events, data and remote mute notices. muteAudio and
     * muteAudioForModerator skip all their work when it is null, and the video paths check it
     * before firing an event.
     */
    private EnxStreamObserver mEnxStreamObserver;
    /**
     * Optional listeners for moderator mute events. They are read only when a posted UI-thread
     * task runs, so a listener set after the post still receives that event.
     */
    private EnxMuteAudioStreamObserver mEnxMuteAudioStreamObserver;
    private EnxMuteVideoStreamObserver mEnxMuteVideoStreamObserver;

    /**
     * Set by setMedia and cleared by onDestroyed and onDisable; volatile, so a write on one thread
     * is seen by readers on others. attachRenderer, detachRenderer and the has* checks test it for
     * null, while the audio mute paths and removeTrack need it set.
     */
    private volatile MediaStream mMediaStream;
    private EnxUtilityManager mEnxUtilityManager;
    /**
     * Main-looper Handler created lazily by callSelfVideo to run the delayed video switch.
     */
    Handler handler;

    /**
     * Set by muteVideo: true after a user mute and false after a user unmute, even when capture
     * did not change. While true, hardMuteVideoRemotely only records the moderator's choice, and
     * switchCamera sends an info event instead of switching.
     */
    protected boolean muteSelfVideo;

    /**
     * Kept as a string, but toJsonOffer(null) parses it as an int and sendDataSocket as a long, so
     * those paths need a decimal number.
     */
    private String mStreamId;
    private boolean mData;
    /**
     * Whether the stream description carries audio. When false, muteSelfAudio reports 5019, the
     * same error it gives for a missing permission.
     */
    private boolean mAudio;
    /**
     * Video counterpart: muteSelfVideo reports 5020 and switchCamera 5021 when it is false.
     */
    private boolean mVideo;
    private boolean mScreen;
    private boolean mCanvas;
    private String mCanvasType;
    private String mScheme;
    /**
     * Set only through setLocal; it gates setId and the turning on of any face feature.
     */
    private boolean mLocal;
    private MediaConstraints mSdpConstraints;
    /**
     * Size bounds from parseJson, zero when a key was absent, sent back nested under videoSize by
     * toJsonOffer.
     */
    protected int mMinWidth;
    protected int mMinHeight;
    protected int mMaxWidth;
    protected int mMaxHeight;
    /**
     * Starts as UNKNOWN. initLocal, initRemote, attachRenderer, onClosing, onDestroyed and
     * onDisable each overwrite it without looking at the previous value.
     */
    private String mState = "UNKNOWN";

    /**
     * Set by initLocal or initRemote even when no offer is made, and handed to the player view in
     * attachRenderer.
     */
    protected PeerConnection pc = null;

    /**
     * True while audio is muted: the audio mute paths set it true on a mute and false on an
     * unmute. parseJson seeds it from audioMuted, and toJsonOffer sends it back as audioMuted.
     */
    protected boolean mAudioActive = true;
    /**
     * True while video is muted: muteVideo sets it on a completed mute and clears it on an unmute.
     * It maps to videoMuted in both parseJson and toJsonOffer.
     */
    protected boolean mVideoActive = true;


    private boolean isAudioOnlyStream;
    private boolean isPinned;
    private JSONObject mAttributes = new JSONObject();
    private JSONObject mStreamJsonObject;
    private String mMediaType;
    private String mReasonForMuteVideo;
    /**
     * True after a user mute in muteAudio and false after a user unmute. While true,
     * hardMuteAudioRemotely returns false without touching the track.
     */
    boolean muteSelfAudio;
    /**
     * Inverse of the last status passed to hardMuteAudioRemotely; while true, muteSelfAudio stops
     * with 5062.
     */
    protected boolean hardMuteAudio;
    /**
     * Video equivalent set by hardMuteVideoRemotely; while true, muteSelfVideo stops with 5066.
     */
    private boolean hardMuteVideo;
    private String mVideoAspectRatio;
    private String mName;
    protected String mClientId;

    /**
     * Set by attachRenderer only when the view contains a SurfaceViewRenderer. It then receives
     * the stream id, the peer connection and the audio-only flag.
     */
    public EnxPlayerView mEnxPlayerView;
    /**
     * True between startFacialExpression and stopFacialExpression on this stream. The enableFace*
     * methods use it to start analysis only once and to stop it only if this stream started it.
     */
    private boolean isFacialExpression;

    /**
     * Set when muteAudioForModerator or muteVideoForModerator applies a mute, and cleared by user
     * requests and moderator unmutes. The moderator methods use these markers to tell their own
     * mute from a user's.
     */
    boolean checkingModeratorMuteVideo;
    boolean checkingModeratorMuteAudio;

    /**
     * Builds a stream from a signaling JSON object. Each key is read only when present, so an
     * absent key keeps its default: null id, false flags, zero sizes and null attributes, which
     * the constructor turns into an empty object. The new stream has no room, is not local and has
     * no media; those are attached afterwards.
     */
    protected static EnxStream parseJson(JSONObject arg, EnxSignaling remoteEnxSignaling, EnxStreamObserver enxStreamObserver) {

        String id = null;
        boolean data = false;
        boolean video = false;
        boolean audio = false;
        boolean screen = false;
        boolean canvas = false;
        boolean audioMute = false;
        boolean videoMute = false;

        JSONObject attr = null;
        int minVideoBW = 0;
        int maxVideoBW = 0;
        String scheme = null;
        int minWidth = 0;
        int minHeight = 0;
        int maxWidth = 0;
        int maxHeight = 0;
        // Keys are read in a fixed order inside one try, so the first wrongly typed value skips
        // everything after it. For {"id":"12","video":"yes","audio":true}, id becomes "12",
        // getBoolean fails on "yes", and audio stays false although the input says true. The stack
        // trace is printed and the partly filled stream is still returned.
        try {
            if (arg.has("id")) {
                id = arg.getString("id");
            }
            if (arg.has("data")) {
                data = arg.getBoolean("data");
            }
            if (arg.has("video")) {
                video = arg.getBoolean("video");
            }
            if (arg.has("audio")) {
                audio = arg.getBoolean("audio");
            }
            if (arg.has("screen")) {
                screen = arg.getBoolean("screen");
            }
            if (arg.has("canvas")) {
                canvas = arg.getBoolean("canvas");
            }
            if (arg.has("minVideoBW")) {
                minVideoBW = arg.getInt("minVideoBW");
            }
            if (arg.has("maxVideoBW")) {
                maxVideoBW = arg.getInt("maxVideoBW");
            }
            if (arg.has("scheme")) {
                scheme = arg.getString("scheme");
            }
            if (arg.has("minWidth")) {
                minWidth = arg.getInt("minWidth");
            }
            if (arg.has("minHeight")) {
                minHeight = arg.getInt("minHeight");
            }
            if (arg.has("maxWidth")) {
                maxWidth = arg.getInt("maxWidth");
            }
            if (arg.has("maxHeight")) {
                maxHeight = arg.getInt("maxHeight");
            }
            if (arg.has("attributes")) {
                attr = arg.getJSONObject("attributes");
            }
            if (arg.has("audioMuted")) {
                audioMute = arg.getBoolean("audioMuted");
            }
            if (arg.has("videoMuted")) {
                videoMute = arg.getBoolean("videoMuted");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // canvasType is always empty for parsed streams, and the audioMuted and videoMuted values
        // land in mAudioActive and mVideoActive.
        return new EnxStream(id, data, video, audio, screen, canvas, "", scheme, minWidth, minHeight, maxWidth, maxHeight, audioMute, videoMute, attr, remoteEnxSignaling, enxStreamObserver);
    }

    /**
     * Stores the values as given; enxRoom, the local flag, the media and the peer connection stay
     * unset until assigned later. A null attributes argument keeps the field's empty default, so
     * getAttributes never returns null for a stream made here.
     */
    protected EnxStream(String id, boolean data, boolean video, boolean audio, boolean screen, boolean canvas, String canvasType, String scheme, int minWidth, int minHeight, int maxWidth, int maxHeight, boolean audioActiveStatus, boolean videoActiveStatus, JSONObject attr, EnxSignaling enxSignaling, EnxStreamObserver enxStreamObserver) {
        mStreamId = id;
        mData = data;
        mVideo = video;
        mAudio = audio;
        mAudioActive = audioActiveStatus;
        mVideoActive = videoActiveStatus;
        mScreen = screen;
        mCanvas = canvas;
        mCanvasType = canvasType;
        mScheme = scheme;
        mMinWidth = minWidth;
        mMinHeight = minHeight;
        mMaxWidth = maxWidth;
        mMaxHeight = maxHeight;
        mEnxSignaling = enxSignaling;
        if (attr != null) {
            mAttributes = attr;
        }
        mEnxStreamObserver = enxStreamObserver;

        mEnxUtilityManager = EnxUtilityManager.getInstance();
    }

    public String getId() {
        return mStreamId;
    }

    /**
     * Renaming is allowed only after setLocal(true). On a stream not marked local it throws
     * UnsupportedOperationException and the id is unchanged.
     */
    protected void setId(String newId) {
        if (mLocal) {
            mStreamId = newId;
        } else {
            throw new UnsupportedOperationException("May not change id of a non-local stream!");
        }
    }

    /**
     * Besides setId, this flag decides whether the enableFace* methods may turn a feature on.
     */
    protected void setLocal(boolean local) {
        mLocal = local;
    }

    public boolean isLocal() {
        return mLocal;
    }

    /**
     * A null listener makes hardMuteAudioRemotely and the hard-mute audio callbacks drop their
     * notifications.
     */
    public void setMuteAudioStreamObserver(EnxMuteAudioStreamObserver muteAudioStreamObserver) {
        mEnxMuteAudioStreamObserver = muteAudioStreamObserver;
    }

    /**
     * A null listener makes hardMuteVideoRemotely and the hard-mute video callbacks drop their
     * notifications.
     */
    public void setMuteVideoStreamObserver(EnxMuteVideoStreamObserver muteVideoStreamObserver) {
        mEnxMuteVideoStreamObserver = muteVideoStreamObserver;
    }

    /**
     * Keeps a copy of the caller's object without "id" and "attributes".
     * toJsonOffer(null) later adds "streamId" and "muteStream" to that copy.
     */
    protected void setRemoteStreamJsonObject(JSONObject streamJsonObject) {
        // The argument must be non-null, because toString on null throws outside this catch. Going
        // through toString detaches the copy from the caller's object. On a JSONException, any
        // previously stored object stays in place.
        try {
            mStreamJsonObject = new JSONObject(streamJsonObject.toString());
        } catch (JSONException jex) {
            jex.printStackTrace();
            return;
        }
        mStreamJsonObject.remove("id");
        mStreamJsonObject.remove("attributes");
    }

    /**
     * <p>
     * Generates JSON object for the Stream
     */
    protected JSONObject toJsonOffer(String eventState) {
        // Works in two modes. With a state, it builds a new publish description from the stream's
        // fields. With null, it decorates and returns the object saved by
        // setRemoteStreamJsonObject. It returns null only when a put throws JSONException.
        try {
            if (eventState != null) {
                JSONObject result = new JSONObject();
                result.put("state", eventState);
                result.put("data", mData);
                if (mAttributes == null) {
                    mAttributes = new JSONObject();
                }
                // This writes into the stream's own attributes object, so after the first call
                // getAttributes() also shows type public, and any type that came in from parseJson
                // is overwritten.
                mAttributes.put("type", "public");

                // videoSize nests the four bounds, for example
                // {minWidth:0,minHeight:0,maxWidth:1280,maxHeight:720} when only the max keys were
                // parsed.
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("minWidth", mMinWidth);
                jsonObject.put("minHeight", mMinHeight);
                jsonObject.put("maxWidth", mMaxWidth);
                jsonObject.put("maxHeight", mMaxHeight);

                result.put("audio", mAudio);
                result.put("video", mVideo);
                result.put("videoSize", jsonObject);
                result.put("screen", mScreen);
                result.put("canvas", mCanvas);
                result.put("canvasType", mCanvasType);
                result.put("scheme", mScheme);
                // These send the stored status flags, which the mute paths set true while muted
                // and false once unmuted.
                result.put("audioMuted", mAudioActive);
                result.put("videoMuted", mVideoActive);
                result.put("attributes", mAttributes);
                return result;
            } else {
                // muteStream always carries audio false and video false in this mode.
                JSONObject jsonObjectMuteStream = new JSONObject();
                jsonObjectMuteStream.put("audio", false);
                jsonObjectMuteStream.put("video", false);

                // Needs setRemoteStreamJsonObject first, or the stored object is null and this
                // throws. The id must fit in an int: "42" gives 42, but "3000000000" or a null id
                // throws NumberFormatException, which this catch does not handle, so it reaches
                // the caller.
                mStreamJsonObject.put("streamId", Integer.parseInt(getId()));
                mStreamJsonObject.put("muteStream", jsonObjectMuteStream);

                // The stored object itself is returned, so every call and the caller share one
                // instance, and repeated calls overwrite the same two keys.
                return mStreamJsonObject;
            }
        } catch (JSONException jex) {
            jex.printStackTrace();
        }

        // Reached only when a put throws JSONException, so callers must handle null.
        return null;
    }

    /**
     * Get Attributes
     *
     * @return attributes as JSON Object
     */
    public JSONObject getAttributes() {
        return mAttributes;
    }

    /**
     * Null until initLocal or initRemote has run.
     */
    protected MediaConstraints sdpConstraints() {
        return mSdpConstraints;
    }

    /**
     * Creates Initials Local Offer
     */
    protected void initLocal(PeerConnection pc, SdpObserver createOfferObserver) {
        // The state and constraints are set even when no offer is made; both constraints ask to
        // receive audio and video.
        mState = "LOCAL";
        this.pc = pc;
        mSdpConstraints = new MediaConstraints();
        mSdpConstraints.mandatory.add(new MediaConstraints.KeyValuePair("OfferToReceiveAudio", "true"));
        mSdpConstraints.mandatory.add(new MediaConstraints.KeyValuePair("OfferToReceiveVideo", "true"));
        // A null connection, or one whose ICE state is CLOSED, skips createOffer, so the observer
        // gets no callback and the caller must not wait on it.
        if (this.pc != null && pc.iceConnectionState() != PeerConnection.IceConnectionState.CLOSED) {
            pc.createOffer(createOfferObserver, mSdpConstraints);
            mEnxUtilityManager.d(EnxConstant.LogId, "Creating Offer for Local Stream");
        }
    }

    /**
     * Creates Initials Remote Offer
     */
    protected void initRemote(PeerConnection pc, SdpObserver createOfferObserver) {
        // Same steps as initLocal, except that the state becomes OPENING and the log text differs.
        mState = "OPENING";
        this.pc = pc;
        mSdpConstraints = new MediaConstraints();
        mSdpConstraints.mandatory.add(new MediaConstraints.KeyValuePair("OfferToReceiveAudio", "true"));
        mSdpConstraints.mandatory.add(new MediaConstraints.KeyValuePair("OfferToReceiveVideo", "true"));
        if (this.pc != null && pc.iceConnectionState() != PeerConnection.IceConnectionState.CLOSED) {
            pc.createOffer(createOfferObserver, mSdpConstraints);
            mEnxUtilityManager.d(EnxConstant.LogId, "Creating Offer for Remote Stream");
        }
    }

    /**
     * Replacing the stream does not move an attached sink. attachRenderer hooks the proxy to
     * whichever stream is set at that moment.
     */
    protected void setMedia(MediaStream media) {
        mMediaStream = media;
    }

    /**
     * Gets media Stream
     */
    public MediaStream getMedia() {
        return mMediaStream;
    }

    /**
     * Forwards straight to the room, so enxRoom must be set before calling.
     */
    public void updateConfiguration(JSONObject jsonObject) {
        enxRoom.updateConfiguration(jsonObject);
    }


    /**
     * <p>
     * Attach renderer to a video element
     *
     * @param renderer player view holding the SurfaceViewRenderer
     */
    public synchronized void attachRenderer(EnxPlayerView renderer) {
        // Scans the player view's direct children and keeps the last SurfaceViewRenderer found;
        // without one, nothing changes. Any exception, such as a null renderer or room, is caught
        // and logged, and the steps already done stay done. With a null room, the sink, id and
        // peer connection are set and only setIsAudioOnlyPlayer is skipped.
        try{
            int count = renderer.getChildCount();
            SurfaceViewRenderer surfaceViewRenderer = null;
            for (int i = 0; i < count; i++) {
                if (renderer.getChildAt(i) instanceof SurfaceViewRenderer) {
                    surfaceViewRenderer = (SurfaceViewRenderer) renderer.getChildAt(i);
                }
            }

            // The proxy is pointed at the surface before it is added to the track, so the first
            // frames already have a target.
            if (surfaceViewRenderer != null) {
                mRenderer.setTarget(surfaceViewRenderer);
                this.mEnxPlayerView = renderer;

                if (mMediaStream != null) {
                    // Only a stream with exactly one video track gets the sink and becomes ACTIVE.
                    // An audio-only stream, or one without media, keeps its state, but the view is
                    // still bound below.
                    if (mMediaStream.videoTracks.size() == 1) {
                        mState = "ACTIVE";
                        if (mRenderer != null) {
                            // frames go through the proxy so detachRenderer can remove it
                            mMediaStream.videoTracks.get(0).addSink(mRenderer);
                        }
                    }
                }
                // These run whenever a surface was found, even with no media yet. A later setMedia
                // therefore needs another attachRenderer call before frames flow.
                mEnxPlayerView.setPlayerId(this.mStreamId);
                mEnxPlayerView.setPeerConnection(pc);
                mEnxPlayerView.setIsAudioOnlyPlayer(enxRoom.isAudioOnlyRoom);
            }
        }catch(Exception e){
            mEnxUtilityManager.d(EnxConstant.LogId, "attach rendering failed for stream "+mStreamId);
        }

    }

    /**
     * Sits between the video track and the surface. The track keeps a reference to this object
     * while setTarget swaps or clears the surface behind it. onFrame and setTarget lock the same
     * proxy, so a frame is never handed to a target that is being replaced.
     */
    private static class ProxyVideoSink implements VideoSink {
        private VideoSink target;

        @Override
        synchronized public void onFrame(VideoFrame frame) {
            // Frames that arrive while no surface is set are dropped.
            if (target == null) {
                return;
            }
            target.onFrame(frame);
        }

        synchronized public void setTarget(VideoSink target) {
            this.target = target;
        }
    }

    /**
     * Instance field initializers run before the constructor body, so this proxy exists before any
     * method runs although it is declared below them. Being final, it is never null.
     */
    private final ProxyVideoSink mRenderer = new ProxyVideoSink();

    /**
     * <p>
     * Detach renderer from the video element
     */
    public synchronized void detachRenderer() {
        // Removes the proxy from the track only if a surface was set, then clears the target. With
        // no media, or a video track count other than one, nothing happens and the target stays
        // set; clearProxySink covers that case. Detaching must happen before onDestroyed or
        // onDisable, because those null the media this method needs.
        try {
            if (mRenderer != null && mMediaStream!=null) {
                if (mMediaStream.videoTracks.size() == 1) {
                    if(mRenderer.target!=null){
                        mMediaStream.videoTracks.get(0).removeSink(mRenderer);
                    }
                    mRenderer.setTarget(null);
                }
            }
        }catch(Exception e){
            mEnxUtilityManager.d(EnxConstant.LogId, "detachRenderer: "+ e.getMessage());
        }
    }

    /**
     * Clears only the surface behind the proxy. The track keeps the proxy as a sink, which then
     * drops frames.
     */
    void clearProxySink() {
        if (mRenderer != null) mRenderer.setTarget(null);
    }

    /**
     * Only relabels the state, which isClosing reads.
     */
    protected void onClosing() {
        mState = "CLOSING";
    }

    /**
     * Destroyed and blocked streams drop their media reference. After this, hasAudio and hasVideo
     * return false, and the mute paths that read mMediaStream throw.
     */
    protected void onDestroyed() {
        // Once the media is null, detachRenderer can no longer reach the track, so any target
        // still set is left for clearProxySink.
        mState = "DESTROYED";
        mMediaStream = null;
    }

    /**
     * Same teardown as onDestroyed, with the label BLOCKED.
     */
    protected void onDisable() {
        mState = "BLOCKED";
        mMediaStream = null;
    }

    /**
     * Gets current state of the stream
     */
    public String getState() {
        // Returns one of UNKNOWN, LOCAL, OPENING, ACTIVE, CLOSING, DESTROYED or BLOCKED, the only
        // values this class assigns.
        return mState;
    }

    /**
     * Applies a moderator's audio decision to this stream: status true unmutes and false mutes. It
     * returns true when it changed the track. It returns false when the user has self-muted or,
     * for a mute, when the stream does not hold exactly one audio track. mType must be non-null
     * and the media must be set.
     */
    protected boolean hardMuteAudioRemotely(boolean hardAudioSatus, final JSONObject jsonObject, String mType) throws JSONException {
        // Recorded before the self-mute check, so the hard mute still applies later. For example,
        // hardMuteAudioRemotely(false, json, "userHardMute") sets this true, and a following
        // muteSelfAudio(false) stops at the hard-mute check with 5062.
        this.hardMuteAudio = !hardAudioSatus;
        // A self-muted stream keeps its track removed; the moderator's choice is only stored in
        // hardMuteAudio.
        if (muteSelfAudio) {
            return false;
        }
        if (hardAudioSatus) {
            mMediaStream.addTrack(enxRoom.mAudioTrack);
            if(enxRoom.eventState!=null){
                try {
                    // This value matches none of the states muteSelfAudio tests, so after a hard
                    // unmute both a user mute and a user unmute request fall through to muteAudio.
                    enxRoom.eventState.put("self_mute_audio","self_mute_audio");
                }catch(Exception e){
                    e.printStackTrace();
                }

            }
            if (mEnxSignaling != null) {
                mEnxSignaling.unMuteSelfAudio();
            }

            // Only a userHardMute message, compared ignoring case, reaches the listener; other
            // types change the media without notifying it.
            if (mType.equalsIgnoreCase("userHardMute") && enxRoom != null && enxRoom.mActivity != null) {
                enxRoom.mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (mEnxMuteAudioStreamObserver != null) {
                            mEnxMuteAudioStreamObserver.onReceivedHardUnMuteAudio(jsonObject);
                        }
                    }
                });
            }

            return true;
        } else {
            // A mute needs exactly one audio track. With none, for example because it was already
            // removed, the method returns false with no signaling.
            if (mMediaStream.audioTracks.size() == 1) {
                mMediaStream.removeTrack(enxRoom.mAudioTrack);
                if(enxRoom.eventState!=null){
                    try {
                        // Stores self_muted_audio, the same value a user mute leaves, so
                        // muteAudioForModerator's early-return check treats this stream as
                        // self-muted.
                        enxRoom.eventState.put("self_mute_audio","self_muted_audio");
                    }catch(Exception e){
                        e.printStackTrace();
                    }

                }
                if (mEnxSignaling != null) {
                    mEnxSignaling.muteSelfAudio();
                }

                if (mType.equalsIgnoreCase("userHardMute") && enxRoom != null && enxRoom.mActivity != null) {
                    enxRoom.mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (mEnxMuteAudioStreamObserver != null) {
                                mEnxMuteAudioStreamObserver.onReceivedHardMuteAudio(jsonObject);
                            }
                        }
                    });
                }

                return true;
            }
        }

        return false;
    }

    /**
     * <p>
     * Mute or un mute self audio
     *
     * @param audioActiveStatus to decide the algorithm to mute or un mute
     * @return none
     */
    public void muteSelfAudio(final boolean audioActiveStatus) {
        // The argument means mute when true and unmute when false, and it is inverted for
        // muteAudio, where true unmutes: muteSelfAudio(true) calls muteAudio(false), which removes
        // the track. Checks run in this order: no room (silent), not connected 5086, chat-only
        // 5097, hard-muted 5062, RECORD_AUDIO not granted or stream without audio 5019, then the
        // eventState gate. Any exception, such as a null Activity, is printed and no error event
        // is raised.
        try {
            // A user request clears the moderator marker. If this request leaves the state at
            // self_muted_audio, a later muteAudioForModerator unmute is then refused.
            checkingModeratorMuteAudio = false;
            if (enxRoom == null) {
                return;
            }
            if (!enxRoom.isConnected()) {
                enxRoom.setEnxStreamEventError("Room is not connected", 5086);
                return;
            }

            if (enxRoom.isChatOnly) {
                enxRoom.setEnxStreamEventError("Room is chat only", 5097);
                return;
            }

            if (hardMuteAudio) {
                enxRoom.setEnxStreamEventError("Audio is hard muted by moderator", 5062);
                return;
            }
            int permissionCheck = PermissionChecker.checkSelfPermission(enxRoom.mActivity.getApplicationContext(), android.Manifest.permission.RECORD_AUDIO);
            if (permissionCheck == PackageManager.PERMISSION_GRANTED) {

                if (mAudio) {
                    if (enxRoom != null) {
                        // Unmute path: the room must already record a self_mute_audio state,
                        // otherwise it reports 5061. A mute in progress (5059), a recorded unmute
                        // (5061) or the hard-mute value (5062) also block it.
                        if (!audioActiveStatus) {
                            if(enxRoom.eventState!=null && enxRoom.eventState.has("self_mute_audio")){
                                if(enxRoom.eventState.getString("self_mute_audio").equalsIgnoreCase("self_mute_audio_in_progress")){
                                    enxRoom.setEnxStreamEventError("Wait, your request is processing", 5059);
                                }else if(enxRoom.eventState.getString("self_mute_audio").equalsIgnoreCase("self_unmuted_audio")){
                                    enxRoom.setEnxStreamEventError("Can not be unmute without mute", 5061);
                                }else if(enxRoom.eventState.getString("self_mute_audio").equalsIgnoreCase("hard_mute_audio")){
                                    enxRoom.setEnxStreamEventError("Audio is hard muted by moderator", 5062);
                                }else{
                                    muteAudio(!audioActiveStatus);
                                }
                            }else{
                                enxRoom.setEnxStreamEventError("Can not be unmute without mute", 5061);
                            }
                        } else {
                            // Mute path: unlike unmute, a missing eventState or key lets the
                            // request through. A mute in progress (5058), a recorded mute (5060)
                            // or the hard-mute value (5062) block it.
                            if(enxRoom.eventState!=null && enxRoom.eventState.has("self_mute_audio")){
                                if(enxRoom.eventState.getString("self_mute_audio").equalsIgnoreCase("self_mute_audio_in_progress")){
                                    enxRoom.setEnxStreamEventError("Wait, your request is processing", 5058);
                                }else if(enxRoom.eventState.getString("self_mute_audio").equalsIgnoreCase("self_muted_audio")){
                                    enxRoom.setEnxStreamEventError("Already, Audio is muted", 5060);
                                }else if(enxRoom.eventState.getString("self_mute_audio").equalsIgnoreCase("hard_mute_audio")){
                                    enxRoom.setEnxStreamEventError("Audio is hard muted by moderator", 5062);
                                }else{
                                    muteAudio(!audioActiveStatus);
                                }
                            }else {
                                muteAudio(!audioActiveStatus);
                            }
                        }
                    }
                } else {
                    enxRoom.setEnxStreamEventError("Does not have permission to access audio", 5019);
                }
            } else {
                enxRoom.setEnxStreamEventError("Does not have permission to access audio", 5019);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Performs the audio switch: true unmutes and false mutes, the reverse of muteSelfAudio's
     * argument. It does nothing unless both the observer and signaling are set. Each branch writes
     * an in-progress state, changes the track and flags, calls signaling, writes the final state
     * and fires an audio event with result 0. The in-progress value is therefore replaced before
     * this method returns, unless a step in between throws.
     */
    protected void muteAudio(final boolean audioActiveStatus) {

        try {
            if (mEnxStreamObserver != null) {
                if (mEnxSignaling != null) {
                    try {
                        if (audioActiveStatus) {
                            if(enxRoom.eventState!=null){
                                enxRoom.eventState.put("self_mute_audio","self_unmute_audio_in_progress");
                            }
                            // Unmuting clears muteSelfAudio and sets mAudioActive false, keeping
                            // the flag's muted-means-true sense.
                            muteSelfAudio = false;
                            mMediaStream.addTrack(enxRoom.mAudioTrack);
                            mAudioActive = false;
                            mEnxSignaling.unMuteSelfAudio();
                            if(enxRoom.eventState!=null){
                                enxRoom.eventState.put("self_mute_audio","self_unmuted_audio");
                            }
                            JSONObject jsonObject = getCustomJsonObject(0, "Audio On");
                            triggerAudioEvent(jsonObject);
                        } else {
                            // Muting needs exactly one audio track. A stream already without it
                            // gets no signaling, no state change and no event.
                            if (mMediaStream.audioTracks.size() == 1) {
                                if(enxRoom.eventState!=null){
                                    enxRoom.eventState.put("self_mute_audio","self_mute_audio_in_progress");
                                }
                                muteSelfAudio = true;
                                mMediaStream.removeTrack(enxRoom.mAudioTrack);
                                mAudioActive = true;
                                mEnxSignaling.muteSelfAudio();
                                if(enxRoom.eventState!=null){
                                    enxRoom.eventState.put("self_mute_audio","self_muted_audio");
                                }
                                JSONObject jsonObject = getCustomJsonObject(0, "Audio Off");
                                triggerAudioEvent(jsonObject);
                            }
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Moderator-driven audio switch using muteSelfAudio's sense: true mutes and false unmutes. It
     * mirrors muteAudio but sets checkingModeratorMuteAudio instead of muteSelfAudio, so the
     * user's own flag stays untouched.
     */
    protected void muteAudioForModerator(final boolean audioActiveStatus) {

        try {
            // When the state reads self_muted_audio and the marker is clear, the call returns at
            // once. For example, after muteSelfAudio(true), muteAudioForModerator(false) does
            // nothing. After muteAudioForModerator(true), the same unmute call passes, because the
            // marker was set.
            if(enxRoom.eventState!=null && enxRoom.eventState.has("self_mute_audio") && enxRoom.eventState.getString("self_mute_audio").equalsIgnoreCase("self_muted_audio") && !checkingModeratorMuteAudio){
                return;
            }
            if (mEnxStreamObserver != null) {
                if (mEnxSignaling != null) {
                    try {
                        if (!audioActiveStatus) {
                            if(enxRoom.eventState!=null){
                                enxRoom.eventState.put("self_mute_audio","self_unmute_audio_in_progress");
                            }
                            checkingModeratorMuteAudio = false;
                            mMediaStream.addTrack(enxRoom.mAudioTrack);
                            mAudioActive = false;
                            mEnxSignaling.unMuteSelfAudio();
                            if(enxRoom.eventState!=null){
                                enxRoom.eventState.put("self_mute_audio","self_unmuted_audio");
                            }
                            JSONObject jsonObject = getCustomJsonObject(0, "Audio On");
                            triggerAudioEvent(jsonObject);
                        } else {
                            if (mMediaStream.audioTracks.size() == 1) {
                                if(enxRoom.eventState!=null){
                                    enxRoom.eventState.put("self_mute_audio","self_mute_audio_in_progress");
                                }
                                checkingModeratorMuteAudio = true;
                                mMediaStream.removeTrack(enxRoom.mAudioTrack);
                                mAudioActive = true;
                                mEnxSignaling.muteSelfAudio();
                                if(enxRoom.eventState!=null){
                                    enxRoom.eventState.put("self_mute_audio","self_muted_audio");
                                }
                                JSONObject jsonObject = getCustomJsonObject(0, "Audio Off");
                                triggerAudioEvent(jsonObject);
                            }
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }
    /**
     * Moderator video switch: true mutes and false unmutes, both routed through callSelfVideo's
     * delayed path. It uses the same guard as muteAudioForModerator on the selfmutevideo key: a
     * self_muted_video state blocks the call unless this method set the marker earlier.
     */
    protected void muteVideoForModerator(final boolean videoActiveStatus) {
        try {
            if(enxRoom.eventState!=null && enxRoom.eventState.has("selfmutevideo") && enxRoom.eventState.getString("selfmutevideo").equalsIgnoreCase("self_muted_video") && !checkingModeratorMuteVideo){
                return;
            }
            if (!videoActiveStatus) {
                checkingModeratorMuteVideo = false;
                callSelfVideo(true);
            } else {
                checkingModeratorMuteVideo = true;
                callSelfVideo(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * <p>
     * Hardly mute other participant's audio
     *
     * @param clientId
     * @return none
     */
    public void hardMuteAudio(String clientId) {

        // Moderator-only request to mute another participant; nothing changes on this stream, and
        // signaling carries the request. Checks run in the order room, chat-only 5097, then
        // connection 5086, so a disconnected chat-only room reports 5097. getRole must return
        // non-null.
        if (enxRoom == null) {
            return;
        }

        if (enxRoom.isChatOnly) {
            enxRoom.setEnxStreamEventError("Room is chat only", 5097);
            return;
        }

        if (!enxRoom.isConnected()) {
            enxRoom.setEnxStreamEventError("Room is not connected", 5086);
            return;
        }

        if (enxRoom.getRole().equalsIgnoreCase("moderator")) {
            if (mEnxSignaling != null) {
                mEnxSignaling.muteUser(clientId);
            }
        } else {
            enxRoom.setEnxStreamEventError("Unauthorised to Mute Audio", 5009);
        }

    }

    /**
     * <p>
     * Hardly un mute other participant's audio
     *
     * @param clientId
     * @return none
     */
    public void hardUnMuteAudio(String clientId) {

        // Same checks as hardMuteAudio, but it sends unMuteUser and reports 5010 for a
        // non-moderator.
        if (enxRoom == null) {
            return;
        }

        if (enxRoom.isChatOnly) {
            enxRoom.setEnxStreamEventError("Room is chat only", 5097);
            return;
        }

        if (!enxRoom.isConnected()) {
            enxRoom.setEnxStreamEventError("Room is not connected", 5086);
            return;
        }

        if (enxRoom.getRole().equalsIgnoreCase("moderator")) {
            if (mEnxSignaling != null) {
                mEnxSignaling.unMuteUser(clientId);
            }
        } else {
            enxRoom.setEnxStreamEventError("Unauthorised to Unmute Audio", 5010);
        }

    }

    /**
     * Posts the listener call to the room Activity's UI thread, and drops it without a room or
     * Activity. hardUnMutedAudio and the participant* methods below follow the same pattern.
     */
    protected void hardMutedAudio(final JSONObject jsonObject) {
        if (enxRoom != null && enxRoom.mActivity != null) {
            enxRoom.mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mEnxMuteAudioStreamObserver != null) {
                        mEnxMuteAudioStreamObserver.onHardMutedAudio(jsonObject);
                    }
                }
            });
        }
    }

    protected void hardUnMutedAudio(final JSONObject jsonObject) {
        if (enxRoom != null && enxRoom.mActivity != null) {
            enxRoom.mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mEnxMuteAudioStreamObserver != null) {
                        mEnxMuteAudioStreamObserver.onHardUnMutedAudio(jsonObject);
                    }
                }
            });
        }
    }

    /**
     * Remote-participant audio notices go to the stream observer rather than the mute listener.
     */
    protected void participantMutedAudio(final JSONObject jsonObject) {
        if (enxRoom != null && enxRoom.mActivity != null) {
            enxRoom.mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mEnxStreamObserver != null) {
                        mEnxStreamObserver.onRemoteStreamAudioMute(jsonObject);
                    }
                }
            });
        }
    }

    protected void participantUnMutedAudio(final JSONObject jsonObject) {
        if (enxRoom != null && enxRoom.mActivity != null) {
            enxRoom.mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mEnxStreamObserver != null) {
                        mEnxStreamObserver.onRemoteStreamAudioUnMute(jsonObject);
                    }
                }
            });
        }
    }

    /**
     * Video counterpart of hardMuteAudioRemotely: status true unmutes by restarting capture, and
     * false mutes by stopping it, so the track stays in the stream either way. It returns nothing,
     * and a self-muted video returns right after hardMuteVideo is recorded.
     */
    protected void hardMuteVideoRemotely(boolean hardVideoStatus, final JSONObject jsonObject, String mType) {
        this.hardMuteVideo = !hardVideoStatus;
        if (muteSelfVideo) {
            return;
        }

        if (hardVideoStatus) {
            // The room's isVideoMute changes even when the track check below fails and nothing
            // else happens; the mute branch does the same.
            enxRoom.isVideoMute = false;
            // This branch and the mute branch below act only when the stream has exactly one video
            // track.
            if (mMediaStream != null && mMediaStream.videoTracks.size() == 1) {
                enxRoom.startCapture();
                if(enxRoom.eventState!=null) {
                    try {
                        // As with audio, this value matches none of the states muteSelfVideo
                        // tests, so after a hard unmute the user's next mute or unmute reaches
                        // callSelfVideo.
                        enxRoom.eventState.put("selfmutevideo","selfmutevideo");
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
                if (mEnxSignaling != null) {
                    mEnxSignaling.unMuteSelfVideo();
                }

                if (mType.equalsIgnoreCase("userHardMute") && enxRoom != null && enxRoom.mActivity != null) {
                    enxRoom.mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (mEnxMuteVideoStreamObserver != null) {
                                mEnxMuteVideoStreamObserver.onReceivedHardUnMuteVideo(jsonObject);
                            }
                        }
                    });
                }

            }

        } else {
            if (enxRoom != null) {
                enxRoom.isVideoMute = true;
                if (mMediaStream != null && mMediaStream.videoTracks.size() == 1) {
                    enxRoom.stopCapture();
                    if(enxRoom.eventState!=null) {
                        try {
                            // Stores the same self_muted_video a user mute leaves, which makes
                            // muteVideoForModerator return early unless its marker is set.
                            enxRoom.eventState.put("selfmutevideo","self_muted_video");
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                    if (mEnxSignaling != null) {
                        mEnxSignaling.muteSelfVideo();
                    }

                    if (mType.equalsIgnoreCase("userHardMute") && enxRoom != null && enxRoom.mActivity != null) {
                        enxRoom.mActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (mEnxMuteVideoStreamObserver != null) {
                                    mEnxMuteVideoStreamObserver.onReceivedHardMuteVideo(jsonObject);
                                }
                            }
                        });
                    }
                }
            }
        }
    }

    /**
     * <p>
     * Mute or un mute self video
     *
     * @param videoActiveStatus to decide the algorithm to mute or un mute
     * @return none
     */
    public void muteSelfVideo(final boolean videoActiveStatus) {
        // The argument means mute when true and unmute when false, and callSelfVideo receives the
        // inverse. Checks run in this order: no room (silent), not connected 5086, audio-only room
        // (an info event with code 0), chat-only 5097, hard-muted 5066, CAMERA not granted or
        // stream without video 5020, then the eventState gate. The switch itself runs later on the
        // main thread.
        try {
            checkingModeratorMuteVideo = false;
            if (enxRoom == null) {
                return;
            }
            if (!enxRoom.isConnected()) {
                enxRoom.setEnxStreamEventError("Room is not connected", 5086);
                return;
            }

            if (enxRoom.isAudioOnlyRoom) {
                enxRoom.setEnxStreamEventInfo("Your video has been muted because it is a Audio Only Room.", 0);
                return;
            }

            if (enxRoom.isChatOnly) {
                enxRoom.setEnxStreamEventError("Room is chat only", 5097);
                return;
            }

            if (hardMuteVideo) {
                enxRoom.setEnxStreamEventError("Video is hard muted by moderator", 5066);
                return;
            }

            int permissionCheck = PermissionChecker.checkSelfPermission(enxRoom.mActivity.getApplicationContext(), android.Manifest.permission.CAMERA);
            if (permissionCheck == PackageManager.PERMISSION_GRANTED) {

                if (mVideo) {
                    if (enxRoom != null) {
                        // Unmute path: with no eventState the request goes straight through; with
                        // eventState but no selfmutevideo key it reports 5065. An unmute in
                        // progress (5071), a recorded unmute (5064) or single_hardmute_video
                        // (5066) block it.
                        if (!videoActiveStatus) {
                            if(enxRoom.isAudioOnlyRoom){
                                enxRoom.setEnxStreamEventError("Room is Audio Only", 5070);
                            }else if(enxRoom.eventState!=null){
                                if(enxRoom.eventState.has("selfmutevideo")){
                                    if( enxRoom.eventState.getString("selfmutevideo").equalsIgnoreCase("self_unmute_video_in_progress")){
                                        enxRoom.setEnxStreamEventError("Wait, your request is processing.", 5071);
                                    }else if( enxRoom.eventState.getString("selfmutevideo").equalsIgnoreCase("self_unmuted_video")){
                                        enxRoom.setEnxStreamEventError("Already, video is unmuted", 5064);
                                    }else if(enxRoom.eventState.getString("selfmutevideo").equalsIgnoreCase("single_hardmute_video")) {
                                        enxRoom.setEnxStreamEventError("Video is hard muted by moderator", 5066);
                                    }else{
                                        callSelfVideo(!videoActiveStatus);
                                    }
                                }else{
                                    enxRoom.setEnxStreamEventError("Can not be unmute video without mute", 5065);
                                }
                            }else{
                                callSelfVideo(!videoActiveStatus);
                            }
                        } else {
                            // Mute path: a mute in progress (5071), a recorded mute (5063) or
                            // single_hardmute_video (5066) block it. With no key, it writes the
                            // in-progress value first, and callSelfVideo then writes it again.
                            if(enxRoom.eventState!=null){
                                if(enxRoom.eventState.has("selfmutevideo")){
                                    if( enxRoom.eventState.getString("selfmutevideo").equalsIgnoreCase("self_mute_video_in_progress")){
                                        enxRoom.setEnxStreamEventError("Wait, your request is processing.", 5071);
                                    }else if( enxRoom.eventState.getString("selfmutevideo").equalsIgnoreCase("self_muted_video")){
                                        enxRoom.setEnxStreamEventError("Already, video is muted", 5063);
                                    }else if(enxRoom.eventState.getString("selfmutevideo").equalsIgnoreCase("single_hardmute_video")) {
                                        enxRoom.setEnxStreamEventError("Video is hard muted by moderator", 5066);
                                    }else{
                                        callSelfVideo(!videoActiveStatus);
                                    }
                                }else{
                                    enxRoom.eventState.put("selfmutevideo","self_mute_video_in_progress");
                                    callSelfVideo(!videoActiveStatus);
                                }
                            }else{
                                callSelfVideo(!videoActiveStatus);
                            }
                        }
                    }
                } else {
                    enxRoom.setEnxStreamEventError("Does not have permission that's why its a audio only call. If you want to get audio and video both then you have to restart the app with both camera and audio permission ", 5020);
                }
            } else {
                enxRoom.setEnxStreamEventError("Does not have permission that's why its a audio only call. If you want to get audio and video both then you have to restart the app with both camera and audio permission ", 5020);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * true unmutes and false mutes. The in-progress state is written at once, and the switch runs
     * 500 ms later on the main looper, so a repeat request in the same direction within that
     * window gets 5071. A null eventState makes the put throw; the exception is printed and the
     * switch is still posted.
     */
    protected void callSelfVideo(boolean videoActiveStatus){
        try{
            if(videoActiveStatus){
                enxRoom.eventState.put("selfmutevideo","self_unmute_video_in_progress");
            }else {
                enxRoom.eventState.put("selfmutevideo","self_mute_video_in_progress");
            }

        }catch (Exception e){
            e.printStackTrace();
        }
        // Created once and reused, so every delayed switch runs on the main thread in the order it
        // was posted.
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                muteProcessSelfVideo(videoActiveStatus);
            }
        }, 500);
    }

    /**
     * Runs after the delay. In an audio-only room it fires a video event with result 5070 and
     * leaves capture alone, so eventState keeps the in-progress value written by callSelfVideo.
     */
    private void muteProcessSelfVideo(boolean videoActiveStatus){
        if (enxRoom.isAudioOnlyRoom) {
            if (mEnxStreamObserver != null) {
                JSONObject jsonObject = getCustomJsonObject(5070, "Room is Audio Only");
                triggerVideoEvent(jsonObject);
            }
        } else {
            try {
                muteVideo(videoActiveStatus);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Performs the camera switch: true unmutes by starting capture, and false mutes by stopping
     * it. joinAsVideoMuted, isVideoMute and muteSelfVideo change on every call. Capture,
     * signaling, the final eventState value, mVideoActive and the event all need media with
     * exactly one video track; without it, eventState stays at the in-progress value.
     */
    private void muteVideo(boolean videoActiveStatus) {
        try {
            enxRoom.joinAsVideoMuted = false;
            if (videoActiveStatus) {
                enxRoom.isVideoMute = false;
                muteSelfVideo = false;
                if (mMediaStream != null && mMediaStream.videoTracks.size() == 1) {
                    enxRoom.startCapture();
                    // Unmuting sets mVideoActive false and muting sets it true, keeping the
                    // muted-means-true sense.
                    mVideoActive = false;
                    if (mEnxSignaling != null) {
                        mEnxSignaling.unMuteSelfVideo();
                    }
                    if(enxRoom.eventState!=null){
                        enxRoom.eventState.put("selfmutevideo","self_unmuted_video");
                    }
                    JSONObject jsonObject = getCustomJsonObject(0, "Video On");
                    if (mEnxStreamObserver != null) {
                        triggerVideoEvent(jsonObject);
                    }

                }
            } else {
                enxRoom.isVideoMute = true;
                muteSelfVideo = true;
                if (mMediaStream != null && mMediaStream.videoTracks.size() == 1) {
                    // Capture is stopped rather than the track removed, so hasVideo still reports
                    // true while muted.
                    enxRoom.stopCapture();

                    if (mEnxSignaling != null) {
                        mEnxSignaling.muteSelfVideo();
                    }
                    mVideoActive = true;
                    if(enxRoom.eventState!=null){
                        enxRoom.eventState.put("selfmutevideo","self_muted_video");
                    }
                    JSONObject jsonObject = getCustomJsonObject(0, "Video Off");
                    if (mEnxStreamObserver != null) {
                        triggerVideoEvent(jsonObject);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Immediate camera switch (true on, false off) without muteVideo's delay and bookkeeping.
     * eventState, muteSelfVideo, mVideoActive and joinAsVideoMuted keep their values; only
     * isVideoMute, capture, signaling and the event change. The one-video-track rule still
     * applies.
     */
    protected void muteSelfVideoForAudioOnly(boolean videoActiveStatus) {
        if (videoActiveStatus) {
            if (enxRoom != null) {
                enxRoom.isVideoMute = false;
                if (mMediaStream != null && mMediaStream.videoTracks.size() == 1) {
                    enxRoom.startCapture();
                    if (mEnxSignaling != null) {
                        mEnxSignaling.unMuteSelfVideo();
                    }
                    JSONObject jsonObject = getCustomJsonObject(0, "Video On");
                    if (mEnxStreamObserver != null) {
                        triggerVideoEvent(jsonObject);
                    }
                }
            }
        } else {
            if (enxRoom != null) {
                enxRoom.isVideoMute = true;
                if (mMediaStream != null && mMediaStream.videoTracks.size() == 1) {
                    enxRoom.stopCapture();

                    if (mEnxSignaling != null) {
                        mEnxSignaling.muteSelfVideo();
                    }
                    JSONObject jsonObject = getCustomJsonObject(0, "Video Off");
                    if (mEnxStreamObserver != null) {
                        triggerVideoEvent(jsonObject);
                    }
                }
            }
        }
    }

    /**
     * <p>
     * Hardly mute other participant's video
     *
     * @param clientId
     * @return none
     */
    public void hardMuteVideo(String clientId) {
        // Moderator-only request to stop another participant's video. Unlike the audio pair,
        // connection is checked before chat-only, so a disconnected chat-only room reports 5086
        // here.
        if (enxRoom == null) {
            return;
        }
        if (!enxRoom.isConnected()) {
            enxRoom.setEnxStreamEventError("Room is not connected", 5086);
            return;
        }
        if (enxRoom.isChatOnly) {
            enxRoom.setEnxStreamEventError("Room is chat only", 5097);
            return;
        }

        if (enxRoom.getRole().equalsIgnoreCase("moderator")) {
            if (mEnxSignaling != null) {
                mEnxSignaling.hardMuteVideo(clientId);
            }
        } else {
            enxRoom.setEnxStreamEventError("Unauthorised to Stop Video", 5011);
        }
    }

    /**
     * <p>
     * Hardly un mute other participant's video
     *
     * @param clientId
     * @return none
     */
    public void hardUnMuteVideo(String clientId) {
        // Same checks as hardMuteVideo, but it sends hardUnMuteVideo and reports 5012 for a
        // non-moderator.
        if (enxRoom == null) {
            return;
        }
        if (!enxRoom.isConnected()) {
            enxRoom.setEnxStreamEventError("Room is not connected", 5086);
            return;
        }

        if (enxRoom.isChatOnly) {
            enxRoom.setEnxStreamEventError("Room is chat only", 5097);
            return;
        }

        if (enxRoom.getRole().equalsIgnoreCase("moderator")) {
            if (mEnxSignaling != null) {
                mEnxSignaling.hardUnMuteVideo(clientId);
            }
        } else {
            enxRoom.setEnxStreamEventError("Unauthorised to Start Audio", 5012);
        }
    }

    /**
     * Video counterparts of the hard-mute audio callbacks, dispatched the same way to the video
     * mute listener.
     */
    protected void hardMutedVideo(final JSONObject jsonObject) {
        if (enxRoom != null && enxRoom.mActivity != null) {
            enxRoom.mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mEnxMuteVideoStreamObserver != null) {
                        mEnxMuteVideoStreamObserver.onHardMutedVideo(jsonObject);
                    }
                }
            });
        }
    }

    protected void hardUnMutedVideo(final JSONObject jsonObject) {
        if (enxRoom != null && enxRoom.mActivity != null) {
            enxRoom.mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mEnxMuteVideoStreamObserver != null) {
                        mEnxMuteVideoStreamObserver.onHardUnMutedVideo(jsonObject);
                    }
                }
            });
        }
    }

    /**
     * Remote-participant video notices go to the stream observer on the UI thread, as the audio
     * ones do.
     */
    protected void participantMutedVideo(final JSONObject jsonObject) {
        if (enxRoom != null && enxRoom.mActivity != null) {
            enxRoom.mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mEnxStreamObserver != null) {
                        mEnxStreamObserver.onRemoteStreamVideoMute(jsonObject);
                    }
                }
            });
        }
    }

    protected void participantUnMutedVideo(final JSONObject jsonObject) {
        if (enxRoom != null && enxRoom.mActivity != null) {
            enxRoom.mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mEnxStreamObserver != null) {
                        mEnxStreamObserver.onRemoteStreamVideoUnMute(jsonObject);
                    }
                }
            });
        }
    }

    /**
     * <p>
     * Send data to all participants in a room
     *
     * @param jsonObject
     * @return none
     */
    public void sendData(JSONObject jsonObject) {
        // Needs a connected room; the message is sent under this stream's own id.
        if (enxRoom == null) {
            return;
        }
        if (!enxRoom.isConnected()) {
            enxRoom.setEnxStreamEventError("Room is not connected", 5086);
            return;
        }
        sendDataSocket(mStreamId, jsonObject);
    }

    /**
     * Incoming data goes to the stream observer on the UI thread, and is dropped when there is no
     * room or Activity.
     */
    protected void receivedData(final JSONObject jsonObject) {
        if (enxRoom != null && enxRoom.mActivity != null) {
            enxRoom.mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mEnxStreamObserver != null) {
                        mEnxStreamObserver.onReceivedData(jsonObject);
                    }
                }
            });
        }
    }

    /**
     * <p>
     * Send data to all participants in a room
     *
     * @param streamId
     * @param jsonObject
     * @return none
     */
    private void sendDataSocket(String streamId, JSONObject jsonObject) {
        // Wraps the message as {id, msg} and sends it as a sendDataStream event. The id is parsed
        // as a long: "12" becomes 12, while "abc" throws NumberFormatException, which is printed,
        // and nothing is sent. A null or blank id returns silently.
        try {
            JSONObject param = new JSONObject();
            if (streamId != null && !streamId.trim().equalsIgnoreCase("")) {
                param.put("id", Long.parseLong(streamId));
                param.put("msg", jsonObject);
                if (mEnxSignaling != null) {
                    mEnxSignaling.sendMessage("sendDataStream", param);
                }
                // This log line is written even when signaling is null and nothing went out.
                mEnxUtilityManager.d(EnxConstant.LogId, "data sent: " + param);
            } else {
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * <p>
     * Switch camera front and back toggle
     */

    public void switchCamera() {
        // Toggles between cameras on the room's capturer. Checks run in this order: room,
        // connection 5086, audio-only room (info code 0), chat-only 5097, self-muted video (info
        // code 0), then CAMERA permission together with mVideo, where failure reports 5021.
        if (enxRoom == null) {
            return;
        }
        if (!enxRoom.isConnected()) {
            enxRoom.setEnxStreamEventError("Room is not connected", 5086);
            return;
        }

        if (enxRoom.isAudioOnlyRoom) {
            enxRoom.setEnxStreamEventInfo("Camera switching is not supported in Audio only mode", 0);
            return;
        }

        if (enxRoom.isChatOnly) {
            enxRoom.setEnxStreamEventError("Room is chat only", 5097);
            return;
        }

        if (muteSelfVideo) {
            enxRoom.setEnxStreamEventInfo("Camera switching is not supported as video is muted " , 0);
            return;
        }

        int permissionCheck = PermissionChecker.checkSelfPermission(enxRoom.mActivity.getApplicationContext(), android.Manifest.permission.CAMERA);

        if (permissionCheck == PackageManager.PERMISSION_GRANTED && mVideo) {
            try {
                if (enxRoom.mVideoCapturer != null) {
                    // The capturer must be a CameraVideoCapturer; any other kind throws
                    // ClassCastException, which is printed, and no switch happens. The null
                    // handler means the switch has no completion callback.
                    CameraVideoCapturer cameraVideoCapturer = (CameraVideoCapturer) enxRoom.mVideoCapturer;
                    cameraVideoCapturer.switchCamera(null);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            enxRoom.setEnxStreamEventError("Its a audio only call. You can not switch the camera", 5021);
        }
    }

    /**
     * Check if have data or not
     *
     * @return boolean
     */
    public boolean hasData() {
        return mData;
    }

    /**
     * Check if have screen or not
     *
     * @return boolean
     */
    public boolean hasScreen() {
        return mScreen;
    }

    public boolean hasCanvas() {
        return mCanvas;
    }

    /**
     * Check if have audio or not
     *
     * @return boolean
     */
    public boolean hasAudio() {
        // Counts the tracks present now, not how the stream was published, so after a user mute
        // removes the audio track this returns false.
        int size = mMediaStream != null ? mMediaStream.audioTracks.size() : 0;
        if (size > 0) {
            return true;
        } else {
            return false;
        }

    }

    /**
     * Check if have video or not
     *
     * @return boolean
     */
    public boolean hasVideo() {
        // Video muting stops capture instead of removing the track, so this stays true while video
        // is muted.
        int size = mMediaStream != null ? mMediaStream.videoTracks.size() : 0;
        if (size > 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Check audio status
     *
     * @return boolean
     */
    public boolean isAudioActive() {
        // Returns the flag the mute paths set true while muted, so after a completed
        // muteSelfAudio(true) this returns true.
        return mAudioActive;
    }

    /**
     * Check Video status
     *
     * @return boolean
     */
    public boolean isVideoActive() {
        // Same sense for video: true after a completed video mute, and seeded from videoMuted for
        // parsed streams.
        return mVideoActive;
    }

    /**
     * Check if have Audio Only Stream or not
     *
     * @return boolean
     */
    public boolean isAudioOnlyStream() {
        return isAudioOnlyStream;
    }

    /**
     * Check if have Pinned or not
     *
     * @return boolean
     */
    public boolean isPinned() {
        return isPinned;
    }

    protected void setAudioOnlyStream(boolean audioOnlyStream) {
        isAudioOnlyStream = audioOnlyStream;
    }

    protected void setPinned(boolean pinned) {
        isPinned = pinned;
    }

    /**
     * Get Media type of the Stream
     *
     * @return String
     */
    public String getMediaType() {
        return mMediaType;
    }

    protected void setMediaType(String mMediaType) {
        this.mMediaType = mMediaType;
    }

    /**
     * Get Name
     *
     * @return String
     */

    public String getName() {
        return mName;
    }

    protected void setName(String name) {
        this.mName = name;
    }

    /**
     * Get Reason
     *
     * @return String
     */

    public String getReasonForMuteVideo() {
        return mReasonForMuteVideo;
    }

    protected void setReasonForMuteVideo(String reason) {
        this.mReasonForMuteVideo = reason;
    }

    /**
     * Get Video Aspect Ratio
     *
     * @return String
     */

    public String getVideoAspectRatio() {
        return mVideoAspectRatio;
    }

    protected void setVideoAspectRatio(String aspectRatio) {
        this.mVideoAspectRatio = aspectRatio;
    }

    public String getClientId() {
        return mClientId;
    }


    /**
     * Compares references. mState is only ever assigned string literals in this class, and equal
     * literals are interned, so the value set by onClosing matches.
     */
    protected boolean isClosing() {
        return mState == "CLOSING";
    }

    /**
     * Builds the payload for audio and video events: result 0 with text such as "Audio Off", or
     * 5070 for an audio-only room. With a null room, msg and result are already set when
     * isBreakoutRoom throws, so the object comes back without the breakoutroom key.
     */
    private JSONObject getCustomJsonObject(int result, String msg) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("msg", msg);
            jsonObject.put("result", result);
            jsonObject.put("breakoutroom", enxRoom.isBreakoutRoom);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * Reads the observer when the task runs and calls it without a null check, so callers check
     * mEnxStreamObserver first. With no room or Activity, the event is dropped.
     */
    private void triggerAudioEvent(final JSONObject jsonObject) {
        if (enxRoom != null && enxRoom.mActivity != null) {
            enxRoom.mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mEnxStreamObserver.onAudioEvent(jsonObject);
                }
            });
        }
    }


    /**
     * Video twin of triggerAudioEvent, with the same rule for callers.
     */
    private void triggerVideoEvent(final JSONObject jsonObject) {
        if (enxRoom != null && enxRoom.mActivity != null) {
            enxRoom.mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mEnxStreamObserver.onVideoEvent(jsonObject);
                }
            });
        }
    }

    // For Facial Expressions

    public void setEnxFacialExpressionObserver(EnxFacialExpressionObserver enxFacialExpressionObserver, Activity mActivity) {
        // Forwards the observer and Activity to the room, and is ignored when no room is set.
        if (this.enxRoom != null) {
            enxRoom.setEnxFacialExpressionObserver(enxFacialExpressionObserver, mActivity);
        }
    }


    private void startFacialExpression() {
        if (this.enxRoom != null) {
            isFacialExpression = true;
            enxRoom.startFacialExpression();
        }
    }

    private void stopFacialExpression() {
        if (this.enxRoom != null) {
            isFacialExpression = false;
            enxRoom.stopFacialExpression();
        }
    }


    /**
     * True only when the room's subscription object exists and its checked key reads as boolean
     * true. A missing object or key gives false. A value getBoolean cannot read, such as 1, throws
     * and also gives false, while the string "true" counts as true.
     */
    private boolean isMorphCastSubscriptionEnable() {
        try {
            if(enxRoom.subscriptionJsonObject==null){
               return false;
            }
            if (enxRoom.subscriptionJsonObject.has("morphcast")) {
                if (enxRoom.subscriptionJsonObject.getBoolean("morphcast")) {
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
    /**
     * Toggles one face-analysis feature; the eight enableFace* methods below follow the same steps
     * with their own room call and map key. With no room nothing happens; a disconnected room
     * gives 5086 and a missing subscription 1170. Turning a feature off needs no local check.
     * Turning one on needs a local stream (else 5119) and a feature not already true in
     * facialExpressionMap (else 5120).
     */
    public void enableFaceFeatures(boolean value) {
        if (this.enxRoom != null) {
            if (enxRoom.isConnected()) {
                if (isMorphCastSubscriptionEnable()) {
                    if (!value) {
                        enxRoom.enableFeatures(false);
                        boolean featureEnabled = false;
                        // The loop stops at the first true value, so featureEnabled ends true only
                        // if some entry is true. Example: {Features:false, Age:true} keeps
                        // analysis running, while an empty or all-false map stops it if this
                        // stream started it. Values are unboxed, so the map must not hold null.
                        for (Map.Entry<String, Boolean> entry : enxRoom.facialExpressionMap.entrySet()) {
                            featureEnabled = entry.getValue();
                            if(featureEnabled){
                                break;
                            }
                        }
                        if(!featureEnabled){
                            if (isFacialExpression) {
                                stopFacialExpression();
                            }
                        }
                    } else {
                        boolean featureEnabled = false;
                        // A missing key counts as off, so the first enable of a feature passes
                        // this check.
                        if(enxRoom.facialExpressionMap.get("Features")==null){
                            featureEnabled = false;
                        }else{
                            featureEnabled = enxRoom.facialExpressionMap.get("Features");
                        }
                        if (featureEnabled) {
                            enxRoom.setEnxStreamEventError("Face feature is already enabled", 5120);
                        } else {
                            if (isLocal()) {
                                // Analysis is started only once; when it is already running, only
                                // the feature itself is enabled.
                                if (!isFacialExpression) {
                                    startFacialExpression();
                                    enxRoom.enableFeatures(true);
                                } else {
                                    enxRoom.enableFeatures(true);
                                }
                            } else {
                                enxRoom.setEnxStreamEventError("You can enable facial expression on local stream only", 5119);
                            }
                        }
                    }
                }else{
                    enxRoom.setEnxStreamEventError("Not supported", 1170);
                }
            } else {
                enxRoom.setEnxStreamEventError("Room is not connected", 5086);
            }
        }

    }

    /**
     * Same steps as enableFaceFeatures, using the ArousalValence key and the room's
     * arousal-valence call.
     */
    public void enableFaceArousalValence(boolean value) {
        if (this.enxRoom != null) {
            if (enxRoom.isConnected()) {
                if (isMorphCastSubscriptionEnable()) {
                    if (!value) {
                        enxRoom.enableArousalValence(false);
                        boolean featureEnabled = false;
                        for (Map.Entry<String, Boolean> entry : enxRoom.facialExpressionMap.entrySet()) {
                            featureEnabled = entry.getValue();
                            if(featureEnabled){
                                break;
                            }
                        }
                        if(!featureEnabled){
                            if (isFacialExpression) {
                                stopFacialExpression();
                            }
                        }
                    } else {
                        boolean featureEnabled = false;
                        if(enxRoom.facialExpressionMap.get("ArousalValence")==null){
                            featureEnabled = false;
                        }else{
                            featureEnabled = enxRoom.facialExpressionMap.get("ArousalValence");
                        }
                        if (featureEnabled) {
                            enxRoom.setEnxStreamEventError("Face Arousal Valence is already enabled", 5120);
                        } else {
                            if (isLocal()) {
                                if (!isFacialExpression) {
                                    startFacialExpression();
                                    enxRoom.enableArousalValence(true);
                                } else {
                                    enxRoom.enableArousalValence(true);
                                }
                            } else {
                                enxRoom.setEnxStreamEventError("You can enable facial expression on local stream only", 5119);
                            }
                        }
                    }
                }else{
                    enxRoom.setEnxStreamEventError("Not supported", 1170);
                }
            } else {
                enxRoom.setEnxStreamEventError("Room is not connected", 5086);
            }
        }

    }

    /**
     * Same steps as enableFaceFeatures, using the Attention key and the room's attention call.
     */
    public void enableFaceAttention(boolean value) {
        if (this.enxRoom != null) {
            if (enxRoom.isConnected()) {
                if (isMorphCastSubscriptionEnable()) {
                    if (!value) {
                        enxRoom.enableAttention(false);
                        boolean featureEnabled = false;
                        for (Map.Entry<String, Boolean> entry : enxRoom.facialExpressionMap.entrySet()) {
                            featureEnabled = entry.getValue();
                            if(featureEnabled){
                                break;
                            }
                        }
                        if(!featureEnabled){
                            if (isFacialExpression) {
                                stopFacialExpression();
                            }
                        }
                    } else {
                        boolean featureEnabled = false;
                        if(enxRoom.facialExpressionMap.get("Attention")==null){
                            featureEnabled = false;
                        }else{
                            featureEnabled = enxRoom.facialExpressionMap.get("Attention");
                        }
                        if (featureEnabled) {
                            enxRoom.setEnxStreamEventError("Face Attention is already enabled", 5120);
                        } else {
                            if (isLocal()) {
                                if (!isFacialExpression) {
                                    startFacialExpression();
                                    enxRoom.enableAttention(true);
                                } else {
                                    enxRoom.enableAttention(true);
                                }
                            } else {
                                enxRoom.setEnxStreamEventError("You can enable facial expression on local stream only", 5119);
                            }
                        }
                    }
                }else{
                    enxRoom.setEnxStreamEventError("Not supported", 1170);
                }
            } else {
                enxRoom.setEnxStreamEventError("Room is not connected", 5086);
            }
        }

    }

    /**
     * Same steps as enableFaceFeatures, using the Age key and the room's age call.
     */
    public void enableFaceAge(boolean value) {
        if (this.enxRoom != null) {
            if (enxRoom.isConnected()) {
                if (isMorphCastSubscriptionEnable()) {
                    if (!value) {
                        enxRoom.enableAge(false);
                        boolean featureEnabled = false;
                        for (Map.Entry<String, Boolean> entry : enxRoom.facialExpressionMap.entrySet()) {
                            featureEnabled = entry.getValue();
                            if(featureEnabled){
                                break;
                            }
                        }
                        if(!featureEnabled){
                            if (isFacialExpression) {
                                stopFacialExpression();
                            }
                        }
                    } else {
                        boolean featureEnabled = false;
                        if(enxRoom.facialExpressionMap.get("Age")==null){
                            featureEnabled = false;
                        }else{
                            featureEnabled = enxRoom.facialExpressionMap.get("Age");
                        }
                        if (featureEnabled) {
                            enxRoom.setEnxStreamEventError("Face Age is already enabled", 5120);
                        } else {
                            if (isLocal()) {
                                if (!isFacialExpression) {
                                    startFacialExpression();
                                    enxRoom.enableAge(true);
                                } else {
                                    enxRoom.enableAge(true);
                                }
                            } else {
                                enxRoom.setEnxStreamEventError("You can enable facial expression on local stream only", 5119);
                            }
                        }
                    }
                }else{
                    enxRoom.setEnxStreamEventError("Not supported", 1170);
                }
            } else {
                enxRoom.setEnxStreamEventError("Room is not connected", 5086);
            }
        }

    }

    /**
     * Same steps as enableFaceFeatures, using the Pose key and the room's pose call.
     */
    public void enableFacePose(boolean value) {
        if (this.enxRoom != null) {
            if (enxRoom.isConnected()) {
                if (isMorphCastSubscriptionEnable()) {
                    if (!value) {
                        enxRoom.enablePose(false);
                        boolean featureEnabled = false;
                        for (Map.Entry<String, Boolean> entry : enxRoom.facialExpressionMap.entrySet()) {
                            featureEnabled = entry.getValue();
                            if(featureEnabled){
                                break;
                            }
                        }
                        if(!featureEnabled){
                            if (isFacialExpression) {
                                stopFacialExpression();
                            }
                        }
                    } else {
                        boolean featureEnabled = false;
                        if(enxRoom.facialExpressionMap.get("Pose")==null){
                            featureEnabled = false;
                        }else{
                            featureEnabled = enxRoom.facialExpressionMap.get("Pose");
                        }
                        if (featureEnabled) {
                            enxRoom.setEnxStreamEventError("Face pose is already enabled", 5120);
                        } else {
                            if (isLocal()) {
                                if (!isFacialExpression) {
                                    startFacialExpression();
                                    enxRoom.enablePose(true);
                                } else {
                                    enxRoom.enablePose(true);
                                }
                            } else {
                                enxRoom.setEnxStreamEventError("You can enable facial expression on local stream only", 5119);
                            }
                        }
                    }
                }else{
                    enxRoom.setEnxStreamEventError("Not supported", 1170);
                }
            } else {
                enxRoom.setEnxStreamEventError("Room is not connected", 5086);
            }
        }

    }

    /**
     * Same steps as enableFaceFeatures, using the Gender key and the room's gender call.
     */
    public void enableFaceGender(boolean value) {
        if (this.enxRoom != null) {
            if (enxRoom.isConnected()) {
                if (isMorphCastSubscriptionEnable()) {
                    if (!value) {
                        enxRoom.enableGender(false);
                        boolean featureEnabled = false;
                        for (Map.Entry<String, Boolean> entry : enxRoom.facialExpressionMap.entrySet()) {
                            featureEnabled = entry.getValue();
                            if(featureEnabled){
                                break;
                            }
                        }
                        if(!featureEnabled){
                            if (isFacialExpression) {
                                stopFacialExpression();
                            }
                        }
                    } else {
                        boolean featureEnabled = false;
                        if(enxRoom.facialExpressionMap.get("Gender")==null){
                            featureEnabled = false;
                        }else{
                            featureEnabled = enxRoom.facialExpressionMap.get("Gender");
                        }
                        if (featureEnabled) {
                            enxRoom.setEnxStreamEventError("Face feature is already enabled", 5120);
                        } else {
                            if (isLocal()) {
                                if (!isFacialExpression) {
                                    startFacialExpression();
                                    enxRoom.enableGender(true);
                                } else {
                                    enxRoom.enableGender(true);
                                }
                            } else {
                                enxRoom.setEnxStreamEventError("You can enable facial expression on local stream only", 5119);
                            }
                        }
                    }
                }else{
                    enxRoom.setEnxStreamEventError("Not supported", 1170);
                }
            } else {
                enxRoom.setEnxStreamEventError("Room is not connected", 5086);
            }
        }
    }

    /**
     * Same steps as enableFaceFeatures, using the Emotion key and the room's emotion call.
     */
    public void enableFaceEmotion(boolean value) {
        if (this.enxRoom != null) {
            if (enxRoom.isConnected()) {
                if (isMorphCastSubscriptionEnable()) {
                    if (!value) {
                        enxRoom.enableEmotion(false);
                        boolean featureEnabled = false;
                        for (Map.Entry<String, Boolean> entry : enxRoom.facialExpressionMap.entrySet()) {
                            featureEnabled = entry.getValue();
                            if(featureEnabled){
                                break;
                            }
                        }
                        if(!featureEnabled){
                            if (isFacialExpression) {
                                stopFacialExpression();
                            }
                        }
                    } else {
                        boolean featureEnabled = false;
                        if(enxRoom.facialExpressionMap.get("Emotion")==null){
                            featureEnabled = false;
                        }else{
                            featureEnabled = enxRoom.facialExpressionMap.get("Emotion");
                        }
                        if (featureEnabled) {
                            enxRoom.setEnxStreamEventError("Face feature is already enabled", 5120);
                        } else {
                            if (isLocal()) {
                                if (!isFacialExpression) {
                                    startFacialExpression();
                                    enxRoom.enableEmotion(true);
                                } else {
                                    enxRoom.enableEmotion(true);
                                }
                            } else {
                                enxRoom.setEnxStreamEventError("You can enable facial expression on local stream only", 5119);
                            }
                        }
                    }
                }else{
                    enxRoom.setEnxStreamEventError("Not supported", 1170);
                }
            } else {
                enxRoom.setEnxStreamEventError("Room is not connected", 5086);
            }
        }

    }

    /**
     * Same steps as enableFaceFeatures, using the Detector key and the room's detector call.
     */
    public void enableFaceDetector(boolean value) {
        if (this.enxRoom != null) {
            if (enxRoom.isConnected()) {
                if (isMorphCastSubscriptionEnable()) {
                    if (!value) {
                        enxRoom.enableDetector(false);
                        boolean featureEnabled = false;
                        for (Map.Entry<String, Boolean> entry : enxRoom.facialExpressionMap.entrySet()) {
                            featureEnabled = entry.getValue();
                            if(featureEnabled){
                                break;
                            }
                        }
                        if(!featureEnabled){
                            if (isFacialExpression) {
                                stopFacialExpression();
                            }
                        }
                    } else {
                        boolean featureEnabled = false;
                        if(enxRoom.facialExpressionMap.get("Detector")==null){
                            featureEnabled = false;
                        }else{
                            featureEnabled = enxRoom.facialExpressionMap.get("Detector");
                        }
                        if (featureEnabled) {
                            enxRoom.setEnxStreamEventError("Face Detector is already enabled", 5120);
                        } else {
                            if (isLocal()) {
                                if (!isFacialExpression) {
                                    startFacialExpression();
                                    enxRoom.enableDetector(true);
                                } else {
                                    enxRoom.enableDetector(true);
                                }
                            } else {
                                enxRoom.setEnxStreamEventError("You can enable facial expression on local stream only", 5119);
                            }
                        }
                    }
                }else{
                    enxRoom.setEnxStreamEventError("Not supported", 1170);
                }
            } else {
                enxRoom.setEnxStreamEventError("Room is not connected", 5086);
            }
        }

    }

    /**
     * Same steps as enableFaceFeatures, using the Wish key and the room's wish call.
     */
    public void enableFaceWish(boolean value) {
        if (this.enxRoom != null) {
            if (enxRoom.isConnected()) {
                if (isMorphCastSubscriptionEnable()) {
                    if (!value) {
                        enxRoom.enableWish(false);
                        boolean featureEnabled = false;
                        for (Map.Entry<String, Boolean> entry : enxRoom.facialExpressionMap.entrySet()) {
                            featureEnabled = entry.getValue();
                            if(featureEnabled){
                                break;
                            }
                        }
                        if(!featureEnabled){
                            if (isFacialExpression) {
                                stopFacialExpression();
                            }
                        }
                    } else {
                        boolean featureEnabled = false;
                        if(enxRoom.facialExpressionMap.get("Wish")==null){
                            featureEnabled = false;
                        }else{
                            featureEnabled = enxRoom.facialExpressionMap.get("Wish");
                        }
                        if (featureEnabled) {
                            enxRoom.setEnxStreamEventError("Face Detector is already enabled", 5120);
                        } else {
                            if (isLocal()) {
                                if (!isFacialExpression) {
                                    startFacialExpression();
                                    enxRoom.enableWish(true);
                                } else {
                                    enxRoom.enableWish(true);
                                }
                            } else {
                                enxRoom.setEnxStreamEventError("You can enable facial expression on local stream only", 5119);
                            }
                        }
                    }
                }else{
                    enxRoom.setEnxStreamEventError("Not supported", 1170);
                }
            } else {
                enxRoom.setEnxStreamEventError("Room is not connected", 5086);
            }
        }

    }

    /**
     * Removes the room's audio track when exactly one is present, without touching eventState, the
     * flags, signaling or events. The media must be set.
     */
    protected void removeTrack(){
        if (mMediaStream.audioTracks.size() == 1) {
            mMediaStream.removeTrack(enxRoom.mAudioTrack);
        }
    }

}
