package pelvania.Controller;

/**
 * Observer is used to notify the event handling related to the
 * Face Analysis.
 */
@Deprecated
public interface EnxFacialExpressionObserver {


    /**
     * Get Pose Data to analysing the Face Data.
     *
     * @param data  <h2>streamId</h2> - String<br>
     *              <h2>faceId</h2> - String<br>
     *              <h2>axis</h2> - Axis X,Y,Z<br>
     *              <h2>value</h2> - Double<br>
     */
    void onFacePoseData(String streamId, String data);

    /**
     * Get Attention Data to analysing the Face Data.
     *
     * @param data  <h2>streamId</h2> - String<br>
     *              <h2>faceId</h2> - String<br>
     *              <h2>type</h2> - Focused/unfocused/mind_wandering<br>
     *              <h2>value</h2> - Double<br>
     */
    void onFaceAttentionData(String streamId, String data);

    /**
     * Get Age Data to analysing the Face Data.
     *
     * @param data  <h2>streamId</h2> - String<br>
     *              <h2>faceId</h2> - String<br>
     *              <h2>age</h2> - Double<br>
     */
    void onFaceAgeData(String streamId, String data);

    /**
     * Get Wish Data to analysing the Face Data.
     *
     * @param data  <h2>streamId</h2> - String<br>
     *              <h2>faceId</h2> - String<br>
     *              <h2>wishActivity</h2> - Activity<br>
     *              <h2>wishType</h2> - Detailed type<br>
     *              <h2>type</h2> - Positive/Zneutral/Zero<br>
     *              <h2>time</h2> - Timestamp<br>
     *              <h2>value</h2> - Double<br>
     */
    void onFaceWishData(String streamId, String data);

    /**
     * Get ArousalValence Data to analysing the Face Data.
     *
     * @param data  <h2>streamId</h2> - String<br>
     *              <h2>faceId</h2> - String<br>
     *              <h2>axis</h2> - Axis<br>
     *              <h2>value</h2> - Double<br>
     */
    void onFaceArousalValenceData(String streamId, String data);

    /**
     * Get Detector Data to analysing the Face Data.
     *
     * @param data  <h2>streamId</h2> - String<br>
     *              <h2>faceId</h2> - String<br>
     *              <h2>type</h2> - Face Detected Type<br>
     *              <h2>value</h2> - Double<br>
     */
    void onFaceDetectorData(String streamId, String data);

    /**
     * Get Face Emotion Data to analysing the Face Data.
     *
     * @param data  <h2>streamId</h2> - String<br>
     *              <h2>faceId</h2> - String<br>
     *              <h2>type</h2> - Emotion Type<br>
     *              <h2>value</h2> - Double<br>
     */
    void onFaceEmotionData(String streamId, String data);

    /**
     * Get Gender Data to analysing the Face Data.
     *
     * @param data  <h2>streamId</h2> - String<br>
     *              <h2>faceId</h2> - String<br>
     *              <h2>gender</h2> - Male/Female<br>
     *              <h2>value</h2> - Double<br>
     */
    void onFaceGenderData(String streamId, String data);

    /**
     * Get Features Data to analysing the Face Data.
     *
     * @param data  <h2>streamId</h2> - String<br>
     *              <h2>faceId</h2> - String<br>
     *              <h2>type</h2> - Features Type<br>
     *              <h2>value</h2> - Double<br>
     */
    void onFaceFeatureData(String streamId, String data);
}
