/*
 * Builds JSON log records for Android client connection, stream publish and stream subscribe
 * events. Each public builder puts its event fields into a fresh JSONObject and passes it, with
 * the room and external IP, to mergeJSONObject. That method copies those fields into a new object
 * and then appends the room id, log id, timestamp and external IP built by getCommonLogJSON. No
 * state is kept between calls; room values are read when each builder runs. A JSONException is
 * only printed, and the builder still returns whatever fields were set.
 */
package pelvania.Utilities;

import android.os.Build;

import pelvania.Controller.EnxRoom;
import pelvania.Controller.EnxUtils;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class EnxLogParser {

    /**
     * Null client id or name become empty strings through checkNullValue, so those keys are always
     * present; hostVersion is the device's Android release string.
     */
    public static JSONObject clientConnSuccess(EnxRoom enxRoom, String external_ip) {
        JSONObject object = new JSONObject();
        try {
            object.put("clientId", checkNullValue(enxRoom.getClientId()));
            object.put("clientName", checkNullValue(enxRoom.getClientName()));
            object.put("hostType", "android");
            object.put("hostVersion", Build.VERSION.RELEASE);
            object.put("eventType", "clientConnSuccess");


        } catch (JSONException e) {
            e.printStackTrace();
        }



        return mergeJSONObject(object,enxRoom, external_ip);

    }

    public static JSONObject clientConnFailed(EnxRoom enxRoom, String external_ip) {
        JSONObject object = new JSONObject();
        try {
            object.put("clientId", checkNullValue(enxRoom.getClientId()));
            object.put("clientName", checkNullValue(enxRoom.getClientName()));
            object.put("hostType", "android");
            object.put("hostVersion", Build.VERSION.RELEASE);
            // The error field is always written as an empty string; no failure detail is passed
            // in.
            object.put("error","");
            object.put("eventType", "clientConnFailed");



        } catch (JSONException e) {
            e.printStackTrace();
        }

return mergeJSONObject(object,enxRoom, external_ip);
    }

    /**
     * The codec object is stored as given; with org.json, putting a null value removes the key, so
     * a null codec leaves negotiatedCodec out of the record.
     */
    public static JSONObject clientStreamPublishSuccess(EnxRoom enxRoom, JSONObject jsonObjectVideoAudioCodec, String googRemoteAddress, String googLocalAddress, String external_ip) {

        JSONObject object = new JSONObject();
        try {

            object.put("streamId", checkNullValue(enxRoom.getLocalStreamID()));
            object.put("negotiatedCodec",jsonObjectVideoAudioCodec);
            // The parameters arrive remote-first but sendSelectedCandidates takes local-first, so
            // the arguments are swapped here on purpose to land under the right keys.
            object.put("selectedCandidates",sendSelectedCandidates(googLocalAddress,googRemoteAddress));
            object.put("selectedCam", "");
            object.put("selectedMic", "");
            object.put("eventType", "clientStreamPublishSuccess");



        } catch (JSONException e) {
            e.printStackTrace();
        }

        return mergeJSONObject(object,enxRoom, external_ip);
    }

    public static JSONObject clientStreamPublishFailed(EnxRoom enxRoom, JSONObject jsonObjectVideoAudioCodec, String googRemoteAddress, String googLocalAddress, String external_ip) {

        JSONObject object = new JSONObject();
        try {

            object.put("streamId", checkNullValue(enxRoom.getLocalStreamID()));
            object.put("negotiatedCodec",jsonObjectVideoAudioCodec);
            object.put("selectedCandidates",sendSelectedCandidates(googLocalAddress,googRemoteAddress));
            object.put("selectedCam", "");
            object.put("selectedMic", "");
            object.put("error ", "");
            object.put("eventType", "clientStreamPublishFailed");


        } catch (JSONException e) {
            e.printStackTrace();
        }

        return mergeJSONObject(object,enxRoom, external_ip);


    }

    /**
     * A null stream_id throws NullPointerException at equalsIgnoreCase, which the JSONException
     * catch does not handle; any other id, for example "5", is logged as "main".
     */
    public static JSONObject clientStreamSubscribeSuccess(EnxRoom enxRoom, String stream_id, JSONObject jsonObjectVideoAudioCodec, String googRemoteAddress, String googLocalAddress, String external_ip) {
        JSONObject object = new JSONObject();
        try {
            // Stream id "11" is the screen share stream
            if(stream_id.equalsIgnoreCase("11"))
                object.put("streamType", "share");
            else
                object.put("streamType", "main");
            object.put("streamId", stream_id);
            object.put("negotiatedCodec",jsonObjectVideoAudioCodec);
            object.put("selectedCandidates",sendSelectedCandidates(googLocalAddress,googRemoteAddress));
            object.put("eventType", "clientStreamSubscribeSuccess");



        } catch (JSONException e) {
            e.printStackTrace();
        }

        return mergeJSONObject(object,enxRoom, external_ip);


    }

    /**
     * Unlike the subscribe-success builder, the codec object comes before stream_id in this
     * parameter list, so callers must keep that order.
     */
    public static JSONObject clientStreamSusbscribeFailed(EnxRoom enxRoom, JSONObject jsonObjectVideoAudioCodec, String stream_id, String googRemoteAddress, String googLocalAddress, String external_ip) {

        JSONObject object = new JSONObject();
        try {
            if(stream_id.equalsIgnoreCase("11"))
                object.put("streamType", "share");
            else
                object.put("streamType", "main");

            object.put("streamId", stream_id);
            object.put("negotiatedCodec",jsonObjectVideoAudioCodec);
            object.put("selectedCandidates",sendSelectedCandidates(googLocalAddress,googRemoteAddress));
            object.put("error","");
            object.put("eventType", "clientStreamSusbscribeFailed");



        } catch (JSONException e) {
            e.printStackTrace();
        }

        return mergeJSONObject(object,enxRoom, external_ip);


    }

    /**
     * The timestamp and log id are read at call time, so each call can produce a newer timestamp;
     * a null external_ip drops that key.
     */
    private static JSONObject getCommonLogJSON(EnxRoom enxRoom, String external_ip) {
        JSONObject object = new JSONObject();

        try {
            object.put("roomId", checkNullValue(enxRoom.getRoomId()));
            object.put("logId", String.valueOf(EnxConstant.LogId));
            object.put("timestamp", EnxUtils.getCurrentTimeInMillSecond());
            object.put("externalIp ", external_ip);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }

    // Copies the event fields, then appends the common room/log fields
    private static JSONObject mergeJSONObject(JSONObject json1,EnxRoom enxRoom, String external_ip) {
        // Event keys are copied first and common keys second, so if both share a key, put
        // overwrites it and the common value wins.
        JSONObject obj = new JSONObject();
        Iterator i1 = json1.keys();
        Iterator i2 = getCommonLogJSON(enxRoom,external_ip).keys();
        String tmp_key;

        while(i1.hasNext()) {
            tmp_key = (String) i1.next();
            try {
                obj.put(tmp_key, json1.get(tmp_key));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        while(i2.hasNext()) {
            tmp_key = (String) i2.next();
            try {
                // Each common value comes from a fresh getCommonLogJSON call, so the timestamp
                // stored is the one taken while that key is copied, not when the iterator was
                // built.
                obj.put(tmp_key, getCommonLogJSON(enxRoom,external_ip).get(tmp_key));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return obj;
    }

    /**
     * Wraps the chosen ICE addresses as {"local": ..., "remote": ...}; a null address leaves its
     * key out.
     */
    private static JSONObject sendSelectedCandidates(String googLocalAddress, String googRemoteAddress) {
        JSONObject object = new JSONObject();
        try {

            object.put("local", googLocalAddress);
            object.put("remote", googRemoteAddress);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }

    /**
     * Maps null to "" so required string fields still appear in the record; non-null values,
     * including empty ones, pass through unchanged.
     */
    private static String checkNullValue(String value) {
        if(value != null)
            return value;
        else
            return "";

    }
}
