/*
 * Sends event logs to a server as JSON over HTTP on a background thread and reports the reply
 * through EnxEventHandlerInterface. A caller builds the task with one of three constructors, which
 * fill either a single parameter array or a list of arrays, and then runs it. doInBackground opens
 * the connection, writes a body chosen by mHandleType and built by getErrorLogs, and returns the
 * response text or null. onPostExecute then sends a non-null result to onEventSuccess and a null
 * one to onEventError. The fields are set only by the constructors and read by the background
 * call.
 */
package pelvania.Controller;

import android.os.AsyncTask;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class EnxEventHandler extends AsyncTask<String, Void, String> {

    /**
     * Single log entry for handle types 0 and 2, laid out as described at getErrorLogs.
     */
    private Object[] mParams;
    /**
     * Entries for handle type 1; each one becomes one element of a JSON array body.
     */
    private List<Object[]> mBufferStore;
    /**
     * Chooses the body: 0 and 2 send one object from mParams, 1 sends an array from mBufferStore,
     * and any other value sends no body.
     */
    private int mHandleType;
    private String mURL;
    private String mRequestType;
    private String mHeader;
    EnxEventHandlerInterface mResponse;
    /**
     * Copied into each log's key.uniqueSequence; the constructor without this argument leaves it
     * at 0.
     */
    private int mUniqueSequence;


    public EnxEventHandler(EnxEventHandlerInterface response, String url, String requestType, String header, Object[] params, int mUniqueSequence, int handleType) {
        this.mResponse = response;
        this.mURL = url;
        this.mRequestType = requestType;
        this.mParams = params;
        this.mHeader = header;
        this.mUniqueSequence = mUniqueSequence;
        this.mHandleType = handleType;
    }

    /**
     * Buffered constructor, the only one that fills mBufferStore, so it is the one to pair with
     * handle type 1.
     */
    public EnxEventHandler(EnxEventHandlerInterface response, String url, String requestType, String header, List<Object[]> mBufferStore, int mUniqueSequence, int handleType) {
        this.mResponse = response;
        this.mURL = url;
        this.mRequestType = requestType;
        this.mBufferStore = mBufferStore;
        this.mHeader = header;
        this.mUniqueSequence = mUniqueSequence;
        this.mHandleType = handleType;
    }

    /**
     * Leaves mUniqueSequence at its default of 0 and mBufferStore null.
     */
    public EnxEventHandler(EnxEventHandlerInterface response, String url, String requestType, String header, Object[] params, int handleType) {
        this.mResponse = response;
        this.mURL = url;
        this.mRequestType = requestType;
        this.mParams = params;
        this.mHeader = header;
        this.mHandleType = handleType;
    }

    /**Asynctask Callback function**/
    public interface EnxEventHandlerInterface {
        void onEventSuccess(String response);
        void onEventError(String response);
    }

    @Override
    protected String doInBackground(String... strings) {
        InputStream is = null;
        String response = null;
        OutputStream os = null;
        HttpURLConnection httpConnection = null;
        try {
            //construct object of URL

            URL mUrl = new URL(mURL);
            httpConnection = (HttpURLConnection) mUrl.openConnection();
            httpConnection.setRequestProperty("Content-Type", "application/json");
            // The method is matched case-insensitively. A request type other than GET or POST
            // keeps HttpURLConnection's default method and sets neither the extra header nor
            // doOutput.
            if(mRequestType.equalsIgnoreCase("Get")) {
                httpConnection.setRequestMethod("GET");
                httpConnection.setRequestProperty("Content-length", "0");
            } else if(mRequestType.equalsIgnoreCase("POST")) {
                httpConnection.setRequestMethod("POST");
                // Only POST requests carry the eventToken header, taken from the header argument.
                httpConnection.setRequestProperty("eventToken",mHeader);
                // Needed so that getOutputStream can be used for the body below.
                httpConnection.setDoOutput(true);
            }

            httpConnection.setUseCaches(false);
            httpConnection.setAllowUserInteraction(false);
            // Both timeouts are in milliseconds, so each is 100 seconds.
            httpConnection.setConnectTimeout(100000);
            httpConnection.setReadTimeout(100000);
            httpConnection.connect();

            // Generate the event log json and write it to the request body
            if (mHandleType == 0) {
                JSONObject jsonObject = getErrorLogs(mParams);
                os = httpConnection.getOutputStream();
                os.write(jsonObject.toString().getBytes());
                os.flush();
            } else if (mHandleType == 1) {
                JSONArray jsonArray = new JSONArray();
                // For example, three buffered arrays produce a body of the form
                // [{...},{...},{...}] in list order.
                for (int i = 0; i < mBufferStore.size(); i++) {
                    JSONObject jsonObject = getErrorLogs(mBufferStore.get(i));
                    jsonArray.put(jsonObject);
                }
                os = httpConnection.getOutputStream();
                os.write(jsonArray.toString().getBytes());
                os.flush();
            } else if (mHandleType == 2) {
                JSONObject jsonObject = getErrorLogs(mParams);
                os = httpConnection.getOutputStream();
                os.write(jsonObject.toString().getBytes());
                os.flush();
            }


            // get response code
            int responseCode = httpConnection.getResponseCode();
            // On 200 the body is read line by line and returned at once, with a newline after each
            // line, so a one-line reply ok comes back as ok followed by a newline.
            if (responseCode == 200) {
                BufferedReader br = new BufferedReader(new InputStreamReader((httpConnection.getInputStream())));
                StringBuilder sb = new StringBuilder();
                String line;
                while ((line = br.readLine()) != null) {
                    sb.append(line + "\n");
                }
                br.close();
                return sb.toString();
            } else {
                is = httpConnection.getInputStream();
                // For other status codes the body is decoded as UTF-8 one char at a time into
                // response, which is returned after the streams close, so a non-null body still
                // reaches onEventSuccess.
                InputStreamReader reader = new InputStreamReader(is, "UTF-8");
                StringBuffer sb = new StringBuffer();
                int ch = -1;
                while ((ch = reader.read()) != -1) {
                    // Each char is decoded from UTF-8.
                    sb.append((char) ch);
                }
                response = sb.toString();
            }

            // close output and input streams

            if (os != null) {
                os.close();
            }

            if (is != null) {

                is.close();
            }



        } catch (UnknownHostException e) {
            // Every failure is only printed, so response stays null and onPostExecute calls
            // onEventError with null.
            e.printStackTrace();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            //disconnect connection
            if (httpConnection != null)
                httpConnection.disconnect();
        }
        return response;

    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

    }

    @Override
    protected void onPostExecute(String s) {

        // Runs on the UI thread after doInBackground. With no listener the result is dropped, and
        // the error callback always receives null because only a null result reaches it.
        if (s != null && mResponse != null)
            mResponse.onEventSuccess(s);
        else if (mResponse != null)
            mResponse.onEventError(s);


    }

    @Override
    protected void onProgressUpdate(Void... values) {
        super.onProgressUpdate(values);
    }


    /**Builds the event log json from the given parameters**/

    private JSONObject getErrorLogs(Object[] mParams) {
        // Builds one log object from an entry laid out as level, level, event name, meta
        // JSONObject. The parameter hides the field of the same name, so buffered entries must use
        // the same layout.
        JSONObject jsonObject = null;
        try {


            jsonObject = new JSONObject();

            //Key
            JSONObject key = new JSONObject();
            // The key object holds the log id twice, as logID and instanceID, plus the endpoint
            // type and the sequence number.
            key.put("logID", EnxConstant.LogId);
            key.put("endpointType", "Android");
            key.put("instanceID", EnxConstant.LogId);
            key.put("uniqueSequence", mUniqueSequence);
            jsonObject.put("key", key);

            //Event Level
            JSONArray eventLevelJsonArray = new JSONArray();
            eventLevelJsonArray.put(mParams[0].toString());
            eventLevelJsonArray.put(mParams[1].toString());
            jsonObject.put("eventLevel", eventLevelJsonArray);

            //Event meta
            JSONObject eventMeta = new JSONObject();
            // Element 2 is a key into EnxConstant.CUSTOM_EVENTS, and element 3 must be a
            // JSONObject or the cast fails.
            eventMeta.put("event", getCustomEvent(mParams[2].toString()));
            eventMeta.put("meta", (JSONObject) mParams[3]);
            jsonObject.put("eventMeta", eventMeta);

            //Annonymos error logs
            jsonObject.put("isAnonymousInfo", true);
            String sourceTimeStamp = EnxUtils.getTime();
            jsonObject.put("sourceTimeStamp", sourceTimeStamp);
        } catch (Exception e) {
            // A failure part-way returns the object with only the keys put so far; the result is
            // never null.
            e.printStackTrace();
        }
        return jsonObject;
    }

    /// Looks up the custom event json in EnxConstant.CUSTOM_EVENTS.
    private JSONObject getCustomEvent(String meathod) {
        JSONObject jsonObject = null;
        try {
            // A missing key makes getJSONObject throw; the exception is caught, so the result is
            // then null.
            jsonObject = EnxConstant.CUSTOM_EVENTS.getJSONObject(meathod);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

}
