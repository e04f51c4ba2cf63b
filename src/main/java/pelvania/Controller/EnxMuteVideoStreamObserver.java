package pelvania.Controller;

import org.json.JSONObject;

/**
 * Listener for hard video mute. onHardMutedVideo and onHardUnMutedVideo acknowledge a request on a
 * remote stream. The onReceived callbacks tell this client that its local video was hard muted or
 * unmuted.
 */
public interface EnxMuteVideoStreamObserver {

    /**
     * The acknowledgment notification for the server when the remote stream video is
     * hard muted from the client side, Call this method on server with the required
     * parameters to get successfully muted.
     *
     * @param muteVideoStream Remote stream reference to mute video.
     */
    void onHardMutedVideo( JSONObject muteVideoStream);

    /**
     * The acknowledgment notification for the server when the remote stream video
     * is hard UnMute from the client side, Call this method on server with the
     * required parameters to get successfully UnMuted.
     *
     * @param muteVideoStream Remote stream reference to mute video.
     */
    void onHardUnMutedVideo( JSONObject muteVideoStream);

    /**
     * The notify the remote stream when the local stream would be hard mute,
     * Call this method on server with the required parameters to get
     * successfully muted.
     *
     * @param muteVideoStream The JSON consist data when to mute remote stream audio.
     *                          <h2>clientId</h2> - Id of the client<br>
     */
    void onReceivedHardMuteVideo( JSONObject muteVideoStream);

    /**
     * The notify the remote stream when the local stream would be hard unmute,
     * Call this method on server with the required parameters to get
     * successfully unmuted.
     *
     * @param muteVideoStream Remote stream reference to mute video.
     */
    void onReceivedHardUnMuteVideo( JSONObject muteVideoStream);
}
