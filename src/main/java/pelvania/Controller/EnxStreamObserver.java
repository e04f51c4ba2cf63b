/*
 * Callbacks for remote stream audio and video mute changes, received data, and audio or video
 * events, each delivered as a JSONObject whose fields this interface does not define.
 */
package pelvania.Controller;

import org.json.JSONObject;

public interface EnxStreamObserver {
        //Media status of remote stream.

        void onRemoteStreamAudioMute(JSONObject args);

        void onRemoteStreamAudioUnMute(JSONObject args);

        void onRemoteStreamVideoMute(JSONObject args);

        void onRemoteStreamVideoUnMute(JSONObject args);

        void onReceivedData(JSONObject obj);

        void onAudioEvent(JSONObject args);

        void onVideoEvent(JSONObject args);
}
