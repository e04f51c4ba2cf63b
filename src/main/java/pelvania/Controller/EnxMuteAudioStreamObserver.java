package pelvania.Controller;

import org.json.JSONObject;

/**
 * Listener for hard audio mute. onHardMutedAudio and onHardUnMutedAudio acknowledge a mute or
 * unmute this client requested on a remote stream. The onReceived callbacks tell this client that
 * its own local audio was hard muted or unmuted. Each data object carries clientId and result.
 */
public interface EnxMuteAudioStreamObserver {

    /**
     * The acknowledgment notification for the server when the remote stream audio is
     * hard muted from the client side, Call this method on server with the required
     * parameters to get successfully muted.
     *
     * @param muteAudioStream The JSON consist data when to mute remote stream audio.
     *                        <h2>clientId</h2> - Id of the client<br>
     *                        <h2>result<h2> - true/false<br>
     */
    void onHardMutedAudio( JSONObject muteAudioStream);

    /**
     * The acknowledgment notification for the server when the remote stream audio
     * is hard UnMute from the client side, Call this method on server with the
     * required parameters to get successfully UnMuted.
     *
     * @param muteAudioStream The JSON consist data when to mute remote stream audio.
     *                        <h2>clientId</h2> - Id of the client<br>
     *                        <h2>result<h2> - true/false<br>
     */
    void onHardUnMutedAudio( JSONObject muteAudioStream);

    /**
     * The notify the remote stream when the local stream would be hard mute,
     * Call this method on server with the required parameters to get
     * successfully muted.
     *
     * @param muteAudioStream The JSON consist data when to mute remote stream audio.
     *                      <h2>clientId</h2> - Id of the client<br>
     *                        <h2>result<h2> - true/false<br>
     */
    void onReceivedHardMuteAudio( JSONObject muteAudioStream);

    /**
     * The notify the remote stream when the local stream would be hard unmute,
     * Call this method on server with the required parameters to get
     * successfully unmuted.
     *
     * @param muteAudioStream The JSON consist data when to mute remote stream audio.
     *                        <h2>clientId</h2> - Id of the client<br>
     *                        <h2>result<h2> - true/false<br>
     */
    void onReceivedHardUnMuteAudio( JSONObject muteAudioStream);
}
