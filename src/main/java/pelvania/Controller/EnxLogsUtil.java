/*
 * Mirrors log messages to Android logcat and, when allowed, appends timestamped lines to a text
 * file at the external storage root. getInstance lazily creates one shared instance, whose
 * constructor opens the file in append mode. Each level method checks the enable flag, writes to
 * logcat, then passes a formatted line to writeLogs, which measures the file and empties it once
 * it reaches 200 KB before appending. Both flags start false, so enableLogs and
 * setExternalPermission must be called before anything reaches the file.
 */
package pelvania.Controller;

import android.os.Environment;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;

public class EnxLogsUtil {


    private OutputStreamWriter myOutWriter; //myOutWriter used to write text to a file
    private FileOutputStream stream; //stream used to write text into a file like byte format
    public static EnxLogsUtil enxLogsUtil;
    private String filename = "log_File.txt";
    private File outputFile;
    private boolean logsEnable;
    private boolean permissionExternalStorage;
    /**
     * Whole kilobytes, refreshed before each write; integer division drops the remainder, so
     * 204,799 bytes counts as 199.
     */
    private long fileSize = 0; //file size in KB
    PrintWriter writer;


    /**
     * Private so getInstance is the only way to get an instance; the file is opened at once,
     * whatever the flags say.
     */
    private EnxLogsUtil() {
        openFile();
    }


    private void openFile() {
        try {
            // Reopening after closeFile reuses the existing File; on the first call outputFile is
            // null, so the else branch builds the path.
            if (outputFile != null && outputFile.exists()) {
                stream = new FileOutputStream(outputFile, true);
                myOutWriter = new OutputStreamWriter(stream);
                // The PrintWriter shares the append-mode stream, so earlier entries stay.
                writer = new PrintWriter(myOutWriter);

            } else {
                // If opening fails here, the exception is only printed and the writers stay null,
                // so later writes are skipped.
                outputFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath(), filename);
                stream = new FileOutputStream(outputFile, true);
                myOutWriter = new OutputStreamWriter(stream);
                writer = new PrintWriter(myOutWriter);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    protected void closeFile() {
        //Close the output stream
        try {
            // All three must be non-null, so a second call, after they are set to null, does
            // nothing.
            if (myOutWriter != null && stream != null && writer != null) {
                myOutWriter.close();
                stream.close();
                writer.close();
                myOutWriter = null;
                stream = null;
                writer = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Only drops the static reference; the next getInstance builds a new instance that opens the
     * file again.
     */
    protected void resetLogsUtils() {
        enxLogsUtil = null;
    }


    /**
     * synchronized so two threads cannot both see null and each create an instance.
     */
    public static synchronized EnxLogsUtil getInstance() {

        if (enxLogsUtil == null) {
            enxLogsUtil = new EnxLogsUtil();
        }
        return enxLogsUtil;
    }

    public void enableLogs(boolean value) {
        logsEnable = value;
    }


    public boolean getLogsEnable() {
        return logsEnable;
    }

    protected void setExternalPermission(boolean permissionExternalStorage) {
        this.permissionExternalStorage = permissionExternalStorage;
    }

    private void writeLogs(String text) {
        sizeOfLogFile();
        // Example: a 150 KB file is appended to; at 200 KB or more it is emptied first, then the
        // new line is written, so older entries are lost.
        if (fileSize < 200) {
            writeLogsFile(text);
        } else {
            cleanLogsFile();
            writeLogsFile(text);
        }

    }

    private void sizeOfLogFile() {
        long length = outputFile.length();
        fileSize = length / 1024;
    }

    private synchronized void writeLogsFile(String text) {
        try {
            // Returns early only when both are null; with an open writer the text is appended even
            // if LogId is null.
            if (EnxConstant.LogId == null && myOutWriter == null) {
                return;
            } else {

                try {
                    if (myOutWriter != null) {
                        // The newline goes before each entry, so the file begins with a blank
                        // line; flush sends each entry to the file at once.
                        myOutWriter.append("\n" + text).flush(); //write text into file
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void cleanLogsFile() {
        try {
            if (stream != null) {
                // Truncating the channel empties the file in place; the stream stays open in
                // append mode, so the next write starts at offset zero.
                stream.getChannel().truncate(0);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    protected String readLogsFromFile() {
        String text = "";
        try {
            // Lines are rejoined with '\n', so the result always ends with a newline when
            // non-empty; on an I/O error the text read so far is returned.
            BufferedReader br = new BufferedReader(new FileReader(outputFile)); //read logs from file

            String line;
            while ((line = br.readLine()) != null) {
                text += line;
                text += '\n';
            }
            br.close();

        } catch (IOException e) {
            e.printStackTrace();
        }
        return text;
    }

    /*This function is used to write debug logs with tag as paramters*/
    public void d(String tag, String message) {
        // The file write also needs the storage permission flag, set through
        // setExternalPermission.
        if (logsEnable) {
            Log.d(tag, message);

            if (permissionExternalStorage) {
                // Line format is the millisecond timestamp, the level letter, A, the tag and the
                // message, joined by ": :"; the other level methods differ only in the letter.
                writeLogs(EnxUtils.getCurrentTimeInMillSecond() + ": :D: :A: :" + tag + ": :" + message);
            }
        }
    }

    /*This function is used to write error logs with tag as paramters*/
    public void e(String tag, String message) {
        if (logsEnable) {
            Log.e(tag, message);
            if (permissionExternalStorage) {
                writeLogs(EnxUtils.getCurrentTimeInMillSecond() + ": :E: :A: :" + tag + ": :" + message);
            }
        }
    }

    /*This function is used to write warning logs with tag as paramters*/
    public void w(String tag, String message) {
        if (logsEnable) {
            Log.w(tag, message);
            if (permissionExternalStorage) {
                writeLogs(EnxUtils.getCurrentTimeInMillSecond() + ": :W: :A: :" + tag + ": :" + message);
            }
        }
    }

    /*This function is used to write verbose logs with tag as paramters*/
    public void v(String tag, String message) {
        if (logsEnable) {
            Log.v(tag, message);
            if (permissionExternalStorage) {
                writeLogs(EnxUtils.getCurrentTimeInMillSecond() + ": :V: :A: :" + tag + ": :" + message);
            }
        }
    }


    /*This function is used to write info logs with tag as paramters*/
    public void i(String tag, String message) {
        if (logsEnable) {
            Log.i(tag, message);
            if (permissionExternalStorage) {
                writeLogs(EnxUtils.getCurrentTimeInMillSecond() + ": :I: :A: :" + tag + ": :" + message);
            }
        }
    }
}
