package pelvania.Controller;

import org.json.JSONObject;

/**
 * Listener for recording. onStartRecordingEvent and onStopRecordingEvent answer this client's own
 * start or stop request and carry result and recordingId. onRoomRecordingOn and onRoomRecordingOff
 * notify other users and carry ownerId and an autoRecording flag. Under auto recording the host
 * cannot stop the recording manually.
 */
public interface EnxRecordingObserver {

    /**
     * Get Data recording initiated.
     *
     * @param data Notifies Response data on start recording.
     *                                  <h2>clientId</h2> - clientId<br>
     *                                  <h2>recordingId</h2> - Recording ID<br>
     *                                  <h2>result</h2> - true/flase<br>
     *                                  <h2>message</h2> - Message regarding to start recording<br>
     *                                  <h2> response</h2> - Response regrding to start recording<br>
     */
    void onStartRecordingEvent( JSONObject data);

    /**
     * On the first participence start recording
     *
     * @param data Notifies by server on non hosted user.
     *                                  <h2>ownerId</h2> - Id of the recording owner<br>
     *                                  <h2>recordingId</h2> - the recording ID<br>
     *                                  <h2>autoRecording</h2> - true/flase<br>
     */
    void onRoomRecordingOn( JSONObject data);

    /**
     * Get Data recording stopped.
     *
     * @param data Notifies Response data on stop recording.
     *                 <h2>clientId</h2> - clientId<br>
     *                 <h2>recordingId</h2> - Recording ID<br>
     *                 <h2>result</h2> - true/flase<br>
     *                 <h2>message</h2> - Message regarding to stop recording<br>
     *                 <h2> response</h2> - Response regrding to stop recording<br>
     */
    void onStopRecordingEvent(JSONObject data);

    /**
     * On the last participant or on auto recording off recording stopped(in case of autorecording the host can't stop recording manually)
     *
     * @param data Notifies by server on non hosted user.
     *               <h2>ownerId</h2> - Id of the recording owner<br>
     *               <h2>recordingId</h2> - the recording ID<br>
     *               <h2>autoRecording</h2> - true/flase<br>
     */
    void onRoomRecordingOff(JSONObject data);


}
