package pelvania.Controller;

import org.json.JSONObject;

/**
 * Callbacks for canvas start and stop events and the acknowledgements of the local requests.
 */
public interface EnxCanvasObserver {

    /**
     * Whenever publisher start Canvas, then update on EnxCanvasObserver
     *
     * @param streamId
     */
    void onCanvasStarted(EnxStream streamId);

    /**
     * Send Callback to the client when Canvas Start from
     *
     * @param data It will send acknowledgement when client starts Canvas
     *             on the Changed stream.
     */
    void onStartCanvasAck(JSONObject data);

    /**
     * Whenever publisher stop Canvas, then update on EnxCanvasObserver
     *
     * @param topicId
     */
    void onCanvasStopped(EnxStream topicId);

    /**
     * Send Callback to the client when Canvas stops from
     *
     * @param data It will send acknowledgement when client stops Canvas on
     *             the Changed stream.
     */
    void onStoppedCanvasAck(JSONObject data);

}
