package pelvania.Controller;

import org.json.JSONObject;

/**
 * Listener for file transfer events. Uploads go from onInitFileUpload through onFileUploadStarted
 * to uploaded, cancelled or failed. Downloads go from onInitFileDownload to downloaded, cancelled
 * or failed. Every callback's data carries fileId, which ties the events of one transfer together.
 */
public interface EnxFileShareObserver {


    /**
     * Notify the user that File Upload will start.
     *
     * @param data { The JSON consist data to start uploading file.
     *             <h2>uploadLink</h2> - Link to upload file<br>
     *             <h2>sharedBy</h2> - Shared By <br>
     *             <h2>fileId</h2> - ID of file. <br>
     *             <h2>eventToken</h2> - eventToken To identify the file upload
     *             }
     */
    void onInitFileUpload(JSONObject data);

    /**
     * Notify the user that File Upload has been started.
     *
     * @param data { The JSON consist fileId.
     *             <h2>fileId</h2> - ID of file.
     *             }
     */
    void onFileUploadStarted(JSONObject data);

    /**
     * Notify the user that File has been available.
     *
     * @param data { The JSON consist fileName, fileSize.
     *             <h2>fileName</h2> - Name of file upload<br>
     *             <h2>fileId</h2> - ID of file.<br>
     *             <h2>size</h2> - Size of file
     *             }
     */
    void onFileAvailable(JSONObject data);

    /**
     * Notify the user that File has been uploaded successfully.
     *
     * @param data { The JSON consist fileId.
     *             <h2>fileId</h2> - ID of file.
     *             }
     */
    void onFileUploaded(JSONObject data);

    /**
     * Notify the user that File upload has been cancelled.
     *
     * @param data { The JSON consist fileId.
     *             <h2>fileId</h2> - ID of file.
     *             }
     */
    void onFileUploadCancelled(JSONObject data);

    /**
     * Notify the user that File upload has been failed.
     *
     * @param data { The JSON consist fileId.
     *             <h2>fileId</h2> - ID of file.
     *             }
     */
    void onFileUploadFailed(JSONObject data);

    /**
     * Notify the user that File download has been initiated.
     *
     * @param data { The JSON consist downloadLink.
     *             <h2>downloadLink</h2> - Link of file download<br>
     *             <h2>fileName</h2> - Name of file<br>
     *             <h2>fileId</h2> - ID of file<br>
     *             <h2>size</h2> - Size of file
     *             }
     */
    void onInitFileDownload(JSONObject data);

    /**
     * Notify received the file is downloaded.
     *
     * @param data {<h2>fileName</h2> - Name of file downloaded<br>
     *             <h2>filePath</h2> - Stored file path<br>
     *             <h2>fileId</h2> - File Id
     *             }
     */
    void onFileDownloaded(JSONObject data);

    /**
     * Notify the user that File download has been cancelled.
     *
     * @param data { The JSON consist fileName and fileId.
     *             <h2>fileName</h2> - name of file<br>
     *             <h2>fileId</h2> - ID of file
     *             }
     */
    void onFileDownloadCancelled(JSONObject data);

    /**
     * Notify the user that File download has been failed.
     *
     * @param data { The JSON consist fileName and fileId.
     *             <h2>fileName</h2> - name of file<br>
     *             <h2>fileId</h2> - ID of file
     *             }
     */
    void onFileDownloadFailed(JSONObject data);
}
