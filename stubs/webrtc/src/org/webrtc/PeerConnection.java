/* Stand-in for the org.webrtc SDK on a desktop JVM (tests and example only; src/main compiles against the real AAR). */
package org.webrtc;

import java.util.ArrayList;
import java.util.List;

/**
 * A peer connection without a network. Its offer lists one line per track it sends
 * ("m=KIND TRACK_ID STREAM_ID sendonly") and per media it only asks to receive
 * ("m=KIND - - recvonly"). The remote side's "sendonly" lines become received tracks, one media
 * stream per stream id. ICE reports CONNECTED once both descriptions are set.
 */
public class PeerConnection {
    public enum IceConnectionState {
        NEW, CHECKING, CONNECTED, COMPLETED, FAILED, DISCONNECTED, CLOSED
    }

    public enum SignalingState {
        STABLE, HAVE_LOCAL_OFFER, HAVE_LOCAL_PRANSWER, HAVE_REMOTE_OFFER, HAVE_REMOTE_PRANSWER, CLOSED
    }

    public enum IceGatheringState {
        NEW, GATHERING, COMPLETE
    }

    public static class IceServer {
        public final String uri;

        public IceServer(String uri) {
            this.uri = uri;
        }
    }

    public static class RTCConfiguration {
        public List<IceServer> iceServers;

        public RTCConfiguration(List<IceServer> iceServers) {
            this.iceServers = iceServers;
        }
    }

    public interface Observer {
        void onSignalingChange(SignalingState newState);

        void onIceConnectionChange(IceConnectionState newState);

        void onIceConnectionReceivingChange(boolean receiving);

        void onIceGatheringChange(IceGatheringState newState);

        void onIceCandidate(IceCandidate candidate);

        void onIceCandidatesRemoved(IceCandidate[] candidates);

        void onAddStream(MediaStream stream);

        void onRemoveStream(MediaStream stream);

        void onDataChannel(DataChannel dataChannel);

        void onRenegotiationNeeded();

        default void onAddTrack(RtpReceiver receiver, MediaStream[] mediaStreams) {
        }
    }

    private final Observer mObserver;
    private final List<RtpSender> mSenders = new ArrayList<>();
    private final List<String> mSenderStreams = new ArrayList<>();
    private final List<RtpReceiver> mReceivers = new ArrayList<>();
    private final List<IceCandidate> mRemoteCandidates = new ArrayList<>();
    private SessionDescription mLocalDescription;
    private SessionDescription mRemoteDescription;
    private IceConnectionState mIceConnectionState = IceConnectionState.NEW;

    PeerConnection(Observer observer) {
        mObserver = observer;
    }

    public RtpSender addTrack(MediaStreamTrack track, List<String> streamIds) {
        RtpSender sender = new RtpSender(track);
        mSenders.add(sender);
        mSenderStreams.add(streamIds.isEmpty() ? "-" : streamIds.get(0));
        return sender;
    }

    public List<RtpSender> getSenders() {
        return new ArrayList<>(mSenders);
    }

    public List<RtpReceiver> getReceivers() {
        return new ArrayList<>(mReceivers);
    }

    /**
     * The observer is called before createOffer returns, whereas the library answers
     * asynchronously, and the text is a reduced line format rather than real SDP. A recvonly line
     * is added only when nothing at all is sent, so an audio-only sender never asks to receive
     * video.
     */
    public void createOffer(SdpObserver observer, MediaConstraints constraints) {
        if (mIceConnectionState == IceConnectionState.CLOSED) {
            observer.onCreateFailure("closed");
            return;
        }
        StringBuilder sdp = new StringBuilder("v=0\n");
        boolean sendsAudio = false, sendsVideo = false;
        for (int i = 0; i < mSenders.size(); i++) {
            MediaStreamTrack track = mSenders.get(i).track();
            sendsAudio |= track.kind().equals(MediaStreamTrack.AUDIO_TRACK_KIND);
            sendsVideo |= track.kind().equals(MediaStreamTrack.VIDEO_TRACK_KIND);
            sdp.append("m=").append(track.kind()).append(' ').append(track.id()).append(' ').append(mSenderStreams.get(i)).append(" sendonly\n");
        }
        if (!sendsAudio && constraints != null && constraints.isTrue("OfferToReceiveAudio") && mSenders.isEmpty()) {
            sdp.append("m=audio - - recvonly\n");
        }
        if (!sendsVideo && constraints != null && constraints.isTrue("OfferToReceiveVideo") && mSenders.isEmpty()) {
            sdp.append("m=video - - recvonly\n");
        }
        observer.onCreateSuccess(new SessionDescription(SessionDescription.Type.OFFER, sdp.toString()));
    }

    /**
     * Unlike the library, this stub sets the signaling state to HAVE_LOCAL_OFFER whatever the
     * description type, and a closed connection is not refused here.
     */
    public void setLocalDescription(SdpObserver observer, SessionDescription sdp) {
        mLocalDescription = sdp;
        mObserver.onSignalingChange(SignalingState.HAVE_LOCAL_OFFER);
        observer.onSetSuccess();
        connectIfReady();
    }

    public void setRemoteDescription(SdpObserver observer, SessionDescription sdp) {
        if (mIceConnectionState == IceConnectionState.CLOSED) {
            observer.onSetFailure("closed");
            return;
        }
        mRemoteDescription = sdp;
        mObserver.onSignalingChange(SignalingState.STABLE);
        List<MediaStream> streams = new ArrayList<>();
        for (String line : sdp.description.split("\n")) {
            String[] parts = line.trim().split(" ");
            if (parts.length != 4 || !parts[0].startsWith("m=") || !parts[3].equals("sendonly")) {
                continue;
            }
            MediaStream stream = null;
            for (MediaStream s : streams) {
                if (s.getId().equals(parts[2])) {
                    stream = s;
                }
            }
            if (stream == null) {
                stream = new MediaStream(parts[2]);
                streams.add(stream);
            }
            MediaStreamTrack track;
            if (parts[0].equals("m=audio")) {
                AudioTrack audioTrack = new AudioTrack(parts[1]);
                stream.addTrack(audioTrack);
                track = audioTrack;
            } else {
                VideoTrack videoTrack = new VideoTrack(parts[1], null);
                stream.addTrack(videoTrack);
                track = videoTrack;
            }
            RtpReceiver receiver = new RtpReceiver(track);
            mReceivers.add(receiver);
            mObserver.onAddTrack(receiver, new MediaStream[]{stream});
        }
        observer.onSetSuccess();
        connectIfReady();
    }

    /**
     * ICE moves to CHECKING and then straight to CONNECTED, with no candidates or connectivity
     * checks, unlike the library.
     */
    private void connectIfReady() {
        if (mLocalDescription != null && mRemoteDescription != null && mIceConnectionState == IceConnectionState.NEW) {
            mIceConnectionState = IceConnectionState.CHECKING;
            mObserver.onIceConnectionChange(IceConnectionState.CHECKING);
            mIceConnectionState = IceConnectionState.CONNECTED;
            mObserver.onIceConnectionChange(IceConnectionState.CONNECTED);
        }
    }

    public SessionDescription getLocalDescription() {
        return mLocalDescription;
    }

    public SessionDescription getRemoteDescription() {
        return mRemoteDescription;
    }

    public boolean addIceCandidate(IceCandidate candidate) {
        return mRemoteCandidates.add(candidate);
    }

    public IceConnectionState iceConnectionState() {
        return mIceConnectionState;
    }

    /**
     * One "ssrc" report per received video track and one per sent track, with the counts this
     * connection keeps.
     */
    public boolean getStats(StatsObserver observer, MediaStreamTrack track) {
        List<StatsReport> reports = new ArrayList<>();
        double now = System.currentTimeMillis();
        for (RtpReceiver receiver : mReceivers) {
            reports.add(new StatsReport("ssrc_" + receiver.track().id() + "_recv", "ssrc", now, new StatsReport.Value[]{
                    new StatsReport.Value("mediaType", receiver.track().kind()),
                    new StatsReport.Value("googTrackId", receiver.track().id())}));
        }
        for (RtpSender sender : mSenders) {
            reports.add(new StatsReport("ssrc_" + sender.track().id() + "_send", "ssrc", now, new StatsReport.Value[]{
                    new StatsReport.Value("mediaType", sender.track().kind()),
                    new StatsReport.Value("googTrackId", sender.track().id())}));
        }
        observer.onComplete(reports.toArray(new StatsReport[0]));
        return true;
    }

    public void close() {
        if (mIceConnectionState != IceConnectionState.CLOSED) {
            mIceConnectionState = IceConnectionState.CLOSED;
            mObserver.onIceConnectionChange(IceConnectionState.CLOSED);
        }
    }

    public void dispose() {
        close();
    }
}
