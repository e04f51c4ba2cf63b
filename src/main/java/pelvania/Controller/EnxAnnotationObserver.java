package pelvania.Controller;

import org.json.JSONObject;

/**
 * Callbacks for annotation start and stop events and the acknowledgements of the local requests.
 */
public interface EnxAnnotationObserver {

    /**
     * It provides a callback to notify the participant who is Annotationg his Screen
     * @param startAnnotationEvent
     */
    void onAnnotationStarted(EnxStream startAnnotationEvent);

    /**
     * It provides a callback to acknowledge the start Annotation request
     * @param startAnnotationEvent
     */
    void onStartAnnotationAck(JSONObject startAnnotationEvent);

    /**
     * It provides a callback to notify the participant that Annotation has stopped
     * @param stopAnnotationEvent
     */
    void onAnnotationStopped(EnxStream stopAnnotationEvent);

    /**
     * It provides a callback to acknowledge the stop Annotation request
     * @param stopAnnotationEvent
     */
    void onStoppedAnnotationAck(JSONObject stopAnnotationEvent);
}
