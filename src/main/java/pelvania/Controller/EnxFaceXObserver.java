package pelvania.Controller;

import org.json.JSONObject;

/**
 * Listener for FaceX usage events. Start and stop carry the clientId and featureType, and pings
 * repeat while the client keeps using the feature.
 */
public interface EnxFaceXObserver {
    /**
     * Gives updates of when specific client has started to use our
     * face expression.
     *
     * @param data {<h2>clientId</h2> - ClientId<br>
     *             <h2>featureType / feature_type</h2> - FaceX featureType
     */
    void onStartedClientUsage(JSONObject data);

    /**
     * Gives updates of when specific client has stopped to use our
     * face expression.
     *
     * @param data {<h2>clientId</h2> - ClientId<br>
     *             <h2>featureType / feature_type</h2> - FaceX featureType
     */
    void onStoppedClientUsage(JSONObject data);

    /**
     * When specific client is still using face expression then its received
     * mental state ping periodically.
     *
     * @param data {<h2>clientId</h2> - ClientId<br>
     *             <h2>feature</h2> - Feature List Array<br>
     *                                  [<br>
     *                                  <h2>featureType</h2> - String - FaceX featureType<br>
     *                                  <h2>type</h2> - Detailed type<br>
     *                                  <h2>value</h2> - Double<br>
     *                                  ]
     */
    void onPingBack(JSONObject data);
}
