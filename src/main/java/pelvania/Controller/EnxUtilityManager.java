package pelvania.Controller;

import android.content.Context;

import org.json.JSONObject;

/**
 * Logging front used by the room, the signaling and the views. Debug lines and the log file are
 * handed on to {@link EnxLogsUtil}; event logs go to the event server named in the token through
 * {@link EnxEventHandler}.
 */
public class EnxUtilityManager {

    /**
     * Levels of an event log, sent as the second entry of its "eventLevel".
     */
    public enum LogsLavel {
        ERROR
    }

    /**
     * Single shared instance, created on the first getInstance call.
     */
    private static EnxUtilityManager mEnxUtilityManager;
    /**
     * Stays null until initLogger runs; eventLogging drops every event while it is null.
     */
    String mEventUrl;

    private EnxUtilityManager() {
    }

    public static EnxUtilityManager getInstance() {
        if (mEnxUtilityManager == null) {
            mEnxUtilityManager = new EnxUtilityManager();
        }
        return mEnxUtilityManager;
    }

    public void d(String tag, String message) {
        EnxLogsUtil.getInstance().d(tag, message);
    }

    protected String readLogsFromFile() {
        return EnxLogsUtil.getInstance().readLogsFromFile();
    }

    /**
     * Keeps the event server's address and loads its event catalog (GET url/events) into
     * EnxConstant.CUSTOM_EVENTS, which eventLogging looks event names up in.
     */
    protected void initLogger(String url, Context context) {
        mEventUrl = url;
        new EnxEventHandler(new EnxEventHandler.EnxEventHandlerInterface() {
            @Override
            public void onEventSuccess(String response) {
                try {
                    // Replaces the whole catalog; a response that is not a JSON object leaves the
                    // previous catalog in place.
                    EnxConstant.CUSTOM_EVENTS = new JSONObject(response);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onEventError(String response) {
                // Without a catalog the room keeps running; only this debug line records the
                // failure.
                d(EnxConstant.LogId, "Event catalog not loaded from " + mEventUrl);
            }
        }, url + "/events", "GET", EnxConstant.LogId, (Object[]) null, 3).execute();
    }

    /**
     * Posts one event (POST url/logs) with its type, level, catalog name and meta data. Nothing is
     * sent before initLogger has named an event server.
     */
    protected void eventLogging(String type, LogsLavel level, String event, JSONObject meta) {
        if (mEventUrl == null) {
            d(EnxConstant.LogId, "No event server for " + event);
            return;
        }
        // The event arguments travel in this order: type, level, catalog name, meta.
        new EnxEventHandler(new EnxEventHandler.EnxEventHandlerInterface() {
            @Override
            public void onEventSuccess(String response) {
                d(EnxConstant.LogId, "Event logged: " + response);
            }

            @Override
            public void onEventError(String response) {
                d(EnxConstant.LogId, "Event not logged: " + event);
            }
        }, mEventUrl + "/logs", "POST", EnxConstant.LogId, new Object[]{type, level, event, meta}, 0).execute();
    }
}
