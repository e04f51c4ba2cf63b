/*
 * Writes log messages both to Android logcat and to a text file at the root of external storage,
 * through one lazily created shared instance. Callers obtain it with getInstance and switch it on
 * with enableLogs(true); until then d, e, w, v and i do nothing. Each enabled call builds a line
 * with a timestamp, a level letter and the prefix, and writeLogs checks the file size and empties
 * the file once it reaches 200 KB before appending. readLogsFromFile returns the whole file and
 * cleanLogsFile empties it on demand.
 */
package pelvania.Utilities;

import android.os.Environment;
import android.util.Log;

import pelvania.Controller.EnxUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;

public class EnxLogsUtil {

    /**
     * name of log file report
     */
    private String filename = "log_File.txt";


    /**
     * log file report
     */
    private File outputFile;

    /**
     * Current log file size in kilobytes
     */
    private long fileSize = 0;

    /**
     * Object of EnxLogsUtil
     */
    public static EnxLogsUtil enxLogsUtil;

    /**
     * flag to enable logs
     */
    private boolean logsEnable;

    /**
     * EnxLogsUtil
     */
    private EnxLogsUtil() {
        try {
            // Only the path is built here; FileOutputStream creates the file on the first append.
            outputFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath(), filename);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * create instance of EnxLogsUtil
     * @return not null value so that logs can write in file
     */
    public static EnxLogsUtil getInstance() {
        // Created on the first call and reused afterwards, so every caller shares one outputFile
        // and one logsEnable flag.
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

    private void writeLogs(String message) {

        sizeOfLogFile();

        // fileSize holds whole kilobytes, truncated: a 204799-byte file gives 199 and is appended
        // to, while 204800 bytes gives 200 and is emptied first.
        if (fileSize < 200) {

            writeLogsFile(message);

        } else {

            // cleanLogsFile logs through d itself, so with logs enabled the nested call finds an
            // empty file and appends its "log file cleaned" line before this message.
            cleanLogsFile();

            writeLogsFile(message);
        }
    }

    private void sizeOfLogFile() {

        // Get length of file in bytes
        long fileSizeInBytes = outputFile.length();
        // Convert the bytes to Kilobytes (1 KB = 1024 Bytes)
        fileSize = fileSizeInBytes / 1024;

    }

    private void writeLogsFile(String message) {

        try {

            // Returns without writing when LogId is null; logcat has already received the message.
            if(EnxConstant.LogId == null) return;
            // Opened in append mode, so each message lands after existing content, preceded by a
            // newline rather than followed by one.
            FileOutputStream fileOutputStream = new FileOutputStream(outputFile, true);
            OutputStreamWriter myOutWriter = new OutputStreamWriter(fileOutputStream);
            try {

                myOutWriter.append("\n" + message);

            } catch (Exception e) {
                e.printStackTrace();

            } finally {

                // Closing the writer flushes its buffer and closes the underlying stream, so the
                // second close has no further effect.
                myOutWriter.close();

                fileOutputStream.close();

            }

        } catch (Exception e) {

            e.printStackTrace();

        }
    }


    public void cleanLogsFile() {

        try {

            // A PrintWriter on a File truncates it to zero length, so printing an empty string
            // leaves an empty file.
            PrintWriter writer = new PrintWriter(outputFile);

            writer.print("");

            writer.close();
            enxLogsUtil.d(EnxConstant.LogId,"log file cleaned");
        } catch (Exception e) {

            e.printStackTrace();
        }
    }


    public String readLogsFromFile() {


        String currentLine;

        String record = "";

        try {
            // Adds a newline after each line read, so the newline written before the first message
            // shows up as a blank first line; if the file is missing or a read fails, the text
            // gathered so far is returned, possibly an empty string.
            BufferedReader br = new BufferedReader(new FileReader(outputFile));

            while ((currentLine = br.readLine()) != null) {

                record += currentLine;
                record += '\n';
            }

            br.close();

        } catch (IOException e) {
            e.printStackTrace();
        }

        return record;
    }

    public void d(String prefix, String message) {

        if (logsEnable) {
            Log.d(prefix, message);

            // Each line has the form time: :D: :A: :prefix: :message, and only the level letter
            // changes across d, e, w, v and i.
            writeLogs(EnxUtils.getCurrentTimeInMillSecond() + ": :D: :A: :" + prefix + ": :" + message);

        }
    }


    public void e(String prefix, String message) {

        if (logsEnable) {

            Log.e(prefix, message);

            writeLogs(EnxUtils.getCurrentTimeInMillSecond() + ": :E: :A: :" + prefix + ": :" + message);

        }
    }

    public void w(String prefix, String message) {

        if (logsEnable) {
            Log.w(prefix, message);


            writeLogs(EnxUtils.getCurrentTimeInMillSecond() + ": :W: :A: :" + prefix + ": :" + message);

        }
    }

    public void v(String prefix, String message) {

        if (logsEnable) {
            Log.v(prefix, message);

            writeLogs(EnxUtils.getCurrentTimeInMillSecond() + ": :V: :A: :" + prefix + ": :" + message);
        }
    }

    public void i(String prefix, String message) {

        if (logsEnable) {
            Log.i(prefix, message);

            writeLogs(EnxUtils.getCurrentTimeInMillSecond() + ": :I: :A: :" + prefix + ": :" + message);
        }
    }
}
