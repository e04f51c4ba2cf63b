package pelvania.Controller;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Time helpers shared by the loggers and the event handler.
 */
public class EnxUtils {

    /**
     * Current time in milliseconds since the epoch, as written at the start of every log line.
     */
    public static long getCurrentTimeInMillSecond() {
        return System.currentTimeMillis();
    }

    /**
     * Current time as an ISO 8601 UTC text, for example "2026-12-13T01:18:00.000Z".
     */
    public static String getTime() {
        // A new formatter per call, since SimpleDateFormat is not thread-safe; Locale.US keeps the
        // digits ASCII on any device locale.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        // The literal 'Z' is only true because the zone is fixed to UTC.
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date());
    }
}
