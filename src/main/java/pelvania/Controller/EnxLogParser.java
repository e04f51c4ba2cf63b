/*
 * Builds JSON log records for the outcome of client connection, stream publish and stream
 * subscribe. Each builder fills its event-specific keys, including eventType, and then hands the
 * object to mergeJSONObject. That method returns a new object with the common keys roomId, logId,
 * timestamp and externalIp from getCommonLogJSON added. All builders are static and the class
 * keeps no state, and null strings from the room are sent as empty strings through checkNullValue.
 */
package pelvania.Controller;

import android.os.Build;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class EnxLogParser {


    /**
     * Protected, so instances can be made only inside the package or by subclasses; every other
     * member is static.
     */
    protected EnxLogParser() {
    }
/*----------------------------------------------Start  Logs--------------------------------------------------*/

    /*--------------START: clientConnSuccess-------------------*/
    protected static JSONObject clientConnSuccess(EnxRoom room, String gatewayServerIp) {

        // Client id and name go through checkNullValue, so a room without them logs empty strings
        // rather than null.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("clientId", checkNullValue(room.getClientId()));
            jsonObject.put("clientName", checkNullValue(room.getClientName()));
            jsonObject.put("hostType", "android");
            jsonObject.put("hostVersion", Build.VERSION.RELEASE);
            jsonObject.put("eventType", "clientConnSuccess");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return mergeJSONObject(jsonObject, room, gatewayServerIp);
    }
    /*--------------END: clientConnSuccess-----------------*/


    /*--------------START: clientConnFailed-------------------*/
    protected static JSONObject clientConnFailed(EnxRoom room, String gatewayServerIp) {

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("clientId", checkNullValue(room.getClientId()));
            jsonObject.put("clientName", checkNullValue(room.getClientName()));
            jsonObject.put("hostType", "android");
            jsonObject.put("hostVersion", Build.VERSION.RELEASE);
            // error is always an empty string here, because the failure reason is not taken as a
            // parameter.
            jsonObject.put("error", "");

            jsonObject.put("eventType", "clientConnFailed");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return mergeJSONObject(jsonObject, room, gatewayServerIp);

    }
    /*--------------END: clientConnFailed-----------------**/


    /*--------------START: clientStreamPublishSuccess-------------------*/
    protected static JSONObject clientStreamPublishSuccess(EnxRoom room, JSONObject negotiatedCodec, String selectedRemoteCandidate, String selectedLocalCandidate, String gatewayServerIp) {

        // Only the local stream id is logged, and selectedCam and selectedMic are always empty.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("streamId", checkNullValue(room.getLocalStreamID()));
            jsonObject.put("negotiatedCodec", negotiatedCodec);
            // sendSelectedCandidates takes local then remote, the reverse of this method's
            // parameter order, so callers must pass each address in its named slot.
            jsonObject.put("selectedCandidates", sendSelectedCandidates(selectedLocalCandidate, selectedRemoteCandidate));
            jsonObject.put("selectedCam", "");
            jsonObject.put("selectedMic", "");
            jsonObject.put("eventType", "clientStreamPublishSuccess");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return mergeJSONObject(jsonObject, room, gatewayServerIp);
    }
    /*--------------END: clientStreamPublishSuccess-----------------*/

    /*--------------START: clientStreamPublishFaild-------------------*/
    public static JSONObject clientStreamPublishFailed(EnxRoom room, JSONObject negotiatedCodec, String selectedRemoteCandidate, String selectedLocalCandidate, String gatewayServerIp) {

        // Same fields as clientStreamPublishSuccess plus an empty error; unlike the other
        // builders, this one is public.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("streamId", checkNullValue(room.getLocalStreamID()));
            jsonObject.put("negotiatedCodec", negotiatedCodec);
            jsonObject.put("selectedCandidates", sendSelectedCandidates(selectedLocalCandidate, selectedRemoteCandidate));
            jsonObject.put("selectedCam", "");
            jsonObject.put("selectedMic", "");
            jsonObject.put("error", "");
            jsonObject.put("eventType", "clientStreamPublishFailed");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return mergeJSONObject(jsonObject, room, gatewayServerIp);
    }

    /*--------------END: clientStreamPublishFaild-----------------*/

    /*--------------START: clientStreamSubscribeSuccess-------------------*/
    protected static JSONObject clientStreamSubscribeSuccess(EnxRoom room, String streamID,
                                                             JSONObject negotiatedCodec,
                                                             String selectedRemoteCandidate,
                                                             String selectedLocalCandidate,
                                                             String gatewayServerIp) {

        JSONObject jsonObject = new JSONObject();
        try {
            // Stream id 11 is logged as the share stream and any other id as main. The comparison
            // ignores case and needs a non-null id.
            if (streamID.equalsIgnoreCase("11")) {
                jsonObject.put("streamType", "share");
            } else {
                jsonObject.put("streamType", "main");
            }
            jsonObject.put("streamId", streamID);
            jsonObject.put("negotiatedCodec", negotiatedCodec);
            jsonObject.put("selectedCandidates", sendSelectedCandidates(selectedLocalCandidate, selectedRemoteCandidate));
            jsonObject.put("eventType", "clientStreamSubscribeSuccess");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return mergeJSONObject(jsonObject, room, gatewayServerIp);
    }
    /*--------------END: clientStreamSubscribeSuccess-------------------*/

    /*--------------START: clientStreamSusbscribeFailed------------------*/
    protected static JSONObject clientStreamSusbscribeFailed(EnxRoom room,
                                                             JSONObject negotiatedCodec,
                                                             String streamID,
                                                             String selectedRemoteCandidate,
                                                             String selectedLocalCandidate,
                                                             String gatewayServerIP) {

        // Note the argument order: negotiatedCodec comes before streamID, the reverse of
        // clientStreamSubscribeSuccess. The eventType string is exactly the method name,
        // clientStreamSusbscribeFailed, which log readers must match.
        JSONObject jsonObject = new JSONObject();
        try {
            if (streamID.equalsIgnoreCase("11")) {
                jsonObject.put("streamType", "share");
            } else {
                jsonObject.put("streamType", "main");
            }
            jsonObject.put("streamId", streamID);
            jsonObject.put("negotiatedCodec", negotiatedCodec);
            jsonObject.put("selectedCandidates", sendSelectedCandidates(selectedLocalCandidate, selectedRemoteCandidate));
            jsonObject.put("error", "");
            jsonObject.put("eventType", "clientStreamSusbscribeFailed");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return mergeJSONObject(jsonObject, room, gatewayServerIP);
    }
    /*--------------END: clientStreamSusbscribeFailed-------------------*/

    /*-------------------------------------End Logs---------------------------------------------*/

    /**
     * Genrate commom fields
     *
     * @param room            - current object of main room
     * @param gatewayServerIp - external ip added to the log
     * @return json with the common log fields
     */

    private static JSONObject getCommonLogJSON(EnxRoom room, String gatewayServerIp) {
        // Built fresh on each call, so timestamp reflects the moment of that call; logId is sent
        // as a string.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("roomId", checkNullValue(room.getRoomId()));
            jsonObject.put("logId", String.valueOf(EnxConstant.LogId));
            jsonObject.put("timestamp", EnxUtils.getCurrentTimeInMillSecond());
            jsonObject.put("externalIp", gatewayServerIp);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /*-----------------helper function-----------------*/
    private static JSONObject mergeJSONObject(JSONObject jsonObject, EnxRoom room, String gatewayServerIp) {
        // Event keys are copied first and common keys second, so on a shared name the common value
        // wins. For example, an event object carrying roomId would have it replaced by
        // room.getRoomId().
        JSONObject mergedObj = new JSONObject();
        Iterator i1 = jsonObject.keys();
        // This iterator only supplies the key names. Each value below comes from a further
        // getCommonLogJSON call, so the timestamp written is the one taken at that later call.
        Iterator i2 = getCommonLogJSON(room, gatewayServerIp).keys();
        String tmp_key;
        while (i1.hasNext()) {
            tmp_key = (String) i1.next();
            try {
                // If one key fails to copy, it is printed and skipped, and the remaining keys are
                // still merged.
                mergedObj.put(tmp_key, jsonObject.get(tmp_key));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        while (i2.hasNext()) {
            tmp_key = (String) i2.next();
            try {
                mergedObj.put(tmp_key, getCommonLogJSON(room, gatewayServerIp).get(tmp_key));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return mergedObj;
    }

    /**
     * Wraps the two candidate addresses in an object with keys local and remote, in argument
     * order.
     */
    private static JSONObject sendSelectedCandidates(String googLocalAddress, String googRemoteAddress) {

        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("local", googLocalAddress);
            jsonObject.put("remote", googRemoteAddress);
        } catch (JSONException e) {

            e.printStackTrace();
        }
        return jsonObject;

    }

    private static String checkNullValue(String value) {

        // Maps null to an empty string and returns any other string unchanged.
        return (value != null) ? value : "";
    }

}
