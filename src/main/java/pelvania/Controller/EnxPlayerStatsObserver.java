package pelvania.Controller;

import org.json.JSONObject;

/**
 * Receives periodic player statistics such as RTT, packet loss and quality score for one stream
 * and client.
 */
public interface EnxPlayerStatsObserver {

    /**
     * To get player statics like (QualityScore, RTT, PacketLost etc)
     *
     * @param data data consist of player statics like
     *                        <h2>RTT</h2> - RTT<br>
     *                        <h2>PacketLost</h2> - Packet lost<br>
     *                        <h2>QualityScore</h2> - Quality score<br>
     *                        <h2>iPlayerType</h2> - Player Type(Video,Audio)<br>
     *                        <h2>iStreamID</h2> - Stream id<br>
     *                        <h2>iClientId</h2> - Client triggering event<br>
     */
    void onPlayerStats(JSONObject data);

}
