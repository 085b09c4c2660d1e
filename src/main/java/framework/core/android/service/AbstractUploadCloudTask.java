/*
 * Uploads one local file as a multipart/form-data POST when run() is invoked, and reports progress
 * and the outcome through the callbacks. The constructor takes the file path, the optional JSON
 * payload and the part content type out of the request map. run() then checks the network and the
 * file, builds the header and footer text around the boundary from getBoundary(), streams the file
 * in chunks under a fixed content length, and passes the status code to handleResponse. A 200 or
 * 201 reply sends its body to onSuccess, and a 301 or 302 reply with a Location header re-runs the
 * whole upload against that address. Cancellation or interruption stops the chunk loop and closes
 * the streams without any callback.
 */
package framework.core.android.service;

import framework.core.android.client.AsyncCallback;
import framework.core.android.client.NetworkManager;
import framework.core.android.client.ResponseString;
import framework.core.android.client.TaskType;
import framework.core.android.exception.BaseException;
import framework.core.android.exception.NetworkNotAvailableException;
import framework.core.android.logger.Log;
import framework.core.android.utils.StringUtils;

import java.io.Closeable;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * Non blocking multipart file upload. The upload can be cancelled.
 * <p/>
 */
public abstract class AbstractUploadCloudTask extends AbstractCloudTask {
    private static final String LOG_TAG = AbstractUploadCloudTask.class.getSimpleName();

    private String filePath;
    private String fileJson;
    /**
     * Counts the file bytes written so far and feeds the progress percentage; the redirect path
     * resets it to 0 before re-running.
     */
    private long bytesTransferred = 0;
    /**
     * Starts at 1 and is replaced by file.length() in run(). It is the divisor in publishProgress,
     * which only runs after a positive read, so an empty file of length 0 never reaches the
     * division.
     */
    private long fileSize = 1;
    /**
     * Stays empty when the caller gives no content type, and the part header then reads
     * "Content-Type: " with no value.
     */
    private String contentType = "";


    /**
     * The streams are fields so that closeOnInterruption, the redirect path and the finally block
     * can all close them.
     */
    private DataOutputStream dataOutputStream;
    private FileInputStream fileInputStream;
    private Map<String, Object> nameValueParams;

    /**
     * User constructor
     *
     * @param task
     * @param manager
     * @param requestParams
     * @param callback
     */
    @SuppressWarnings("unchecked")
    public AbstractUploadCloudTask(TaskType task, NetworkManager manager,
                                   final Map<String, Object> requestParams,
                                   final AsyncCallback callback) {
        super(task, manager);

        setRequestType(CoreCloudConstants.RequestType.POST.name());
        addAsyncCallback(callback);

        // The caller's map is stored by reference, so the key removals below also change the map
        // the caller passed in.
        if (null != requestParams) {
            nameValueParams = requestParams;
        } else
            nameValueParams = new HashMap();

        // Each of the three special keys is removed even when its value is not a String; such a
        // value is dropped and the field keeps its default.
        if (nameValueParams.containsKey(CoreCloudConstants.LOCAL_FILE_TAG)) {
            Object obj = nameValueParams.remove(CoreCloudConstants.LOCAL_FILE_TAG);
            if (obj instanceof String)
                filePath = (String) obj;
        }

        if (nameValueParams.containsKey(CoreCloudConstants.FILE_JSON_TAG)) {
            Object obj = nameValueParams.remove(CoreCloudConstants.FILE_JSON_TAG);
            if (obj instanceof String)
                fileJson = (String) obj;
        }

        if (nameValueParams.containsKey(CoreCloudConstants.CONTENT_TYPE_TAG)) {
            Object obj = nameValueParams.remove(CoreCloudConstants.CONTENT_TYPE_TAG);
            if (obj instanceof String)
                contentType = (String) obj;
        }
    }

    /**
     * Returns the request map without the file path, JSON and content-type entries, which the
     * constructor has already removed.
     */
    public Map<String, Object> getNameValueParams() {
        return this.nameValueParams;
    }

    @Override
    public final void run() {
        // This default status is the one reported if an exception occurs before a response code is
        // read.
        int iErrorCode = HttpURLConnection.HTTP_BAD_REQUEST;

        //default when there is no network connection
        if(networkManager != null && !networkManager.isOnline()) {
            mAsyncCallback.onFailure(new NetworkNotAvailableException());
            return;
        }

        // validate file
        Log.d(LOG_TAG, "Upload File Path: " + filePath);
        Log.d(LOG_TAG, "Upload File Json: " + fileJson);
        Log.d(LOG_TAG, "Upload File Content-Type: " + contentType);

        // An empty path and a missing file both fail with FileNotFoundException before any
        // connection is opened.
        if (StringUtils.isNullOrEmpty(filePath)) {
            mAsyncCallback.onFailure(new FileNotFoundException());
            return;
        }

        File file = new File(filePath);

        if (!file.exists()) {
            mAsyncCallback.onFailure(new FileNotFoundException());
            return;
        }

        fileSize = file.length();
        Log.d(LOG_TAG, "File Size: " + fileSize);

        //build begin with
        String contentDisposition = "Content-Disposition: form-data;name=\"file\";filename=\"" + file.getName() + "\"" + CoreCloudConstants.LINE_END;
        // This local variable shadows the field and holds the full header line, for example
        // "Content-Type: image/png" for the type "image/png".
        String contentType = CoreCloudConstants.KEY_CONTENT_TYPE + ": " + this.contentType;
        StringBuilder builderBegin = new StringBuilder();
        // Adds a JSON part named "payload" before the file part, but only when fileJson is
        // non-empty. With boundary B, it starts "--B", then the JSON content-type and disposition
        // lines, then two blank lines, then the JSON and a CRLF.
        if (!StringUtils.isNullOrEmpty(fileJson)) {
            builderBegin.append(CoreCloudConstants.HYPHEN);
            builderBegin.append(getBoundary());
            builderBegin.append(CoreCloudConstants.LINE_END);

            builderBegin.append(CoreCloudConstants.KEY_CONTENT_TYPE);
            builderBegin.append(": ");
            builderBegin.append(CoreCloudConstants.CONTENT_TYPE_JSON);
            builderBegin.append(CoreCloudConstants.LINE_END);
            builderBegin.append("Content-Disposition");
            builderBegin.append(": form-data;name=\"payload\"");
            builderBegin.append(CoreCloudConstants.LINE_END);
            builderBegin.append(CoreCloudConstants.LINE_END);
            builderBegin.append(CoreCloudConstants.LINE_END);
            builderBegin.append(fileJson);
            builderBegin.append(CoreCloudConstants.LINE_END);
        }
        // The file part opens with "--B" and CRLF, then the disposition naming field "file" and
        // the file's own name, then the type line and a blank line, after which the raw bytes
        // follow.
        builderBegin.append(CoreCloudConstants.HYPHEN);
        builderBegin.append(getBoundary());
        builderBegin.append(CoreCloudConstants.LINE_END); //line break
        builderBegin.append(contentDisposition);
        builderBegin.append(contentType);
        builderBegin.append(CoreCloudConstants.LINE_END);
        builderBegin.append(CoreCloudConstants.LINE_END);
        Log.d(LOG_TAG, "Upload File Boundary Start: " + builderBegin.toString());

        //build end with
        StringBuilder builderEnd = new StringBuilder();
        // The footer "\r\n--B--\r\n" ends the file part, and the trailing "--" closes the whole
        // multipart body.
        builderEnd.append(CoreCloudConstants.LINE_END); //line break
        builderEnd.append(CoreCloudConstants.HYPHEN);
        builderEnd.append(getBoundary());
        builderEnd.append(CoreCloudConstants.HYPHEN);
        builderEnd.append(CoreCloudConstants.LINE_END);
        Log.d(LOG_TAG, "Upload File Boundary End: " + builderEnd.toString());
        try {
            int bytesRead, bytesAvailable, bufferSize;
            byte[] buffer;
            byte[] header = builderBegin.toString().getBytes(StandardCharsets.UTF_8);
            byte[] footer = builderEnd.toString().getBytes(StandardCharsets.UTF_8);

            // Fixed-length streaming needs the exact byte count. For example, a 150-byte header,
            // the 9-byte footer for boundary "B" and a 1000-byte file give 1159. Header and footer
            // are counted as UTF-8 bytes, so a non-ASCII file name adds more than one byte per
            // character.
            long contentLength = header.length + footer.length + file.length();

            Log.d(LOG_TAG, "Content Length: " + contentLength);

            URL url = getUrl();
            connection = (HttpURLConnection) url.openConnection();
            TrustModifier.relaxHostChecking(connection);  // apply the shared TLS settings
            String requestType = getRequestType();
            Log.d(LOG_TAG, "Request URL: " + url.toString());
            Log.d(LOG_TAG, "Request Type: " + requestType);
            this.connection.setRequestMethod(requestType);
            connection.setDoOutput(true);
            connection.setDoInput(true);
            connection.setUseCaches(false);

            connection.setFixedLengthStreamingMode(contentLength); // stream the body without buffering it

            //User configured
            if (authenticate())
                setAuthenticationInfo(connection);

            // The header value becomes "multipart/form-data; boundary=B", which must match the
            // boundary written in the body.
            connection.setRequestProperty(CoreCloudConstants.KEY_CONTENT_TYPE,
                    CoreCloudConstants.CONTENT_TYPE_MULTIPART_FORM_DATA + CoreCloudConstants.KEY_BOUNDARY + "="
                            + getBoundary());
            // Sets a 15-second connect timeout, which has to be in place before getOutputStream()
            // opens the connection.
            connection.setConnectTimeout(CoreCloudConstants.CONNECTION_TIMEOUT_CRITICAL_OPS);
            // write the HTTP body
            dataOutputStream = new DataOutputStream(connection.getOutputStream());

            dataOutputStream.write(header);
            fileInputStream = new FileInputStream(file);
            // The buffer is allocated once, sized from the first available() count and capped at
            // 1048576 bytes.
            bufferSize = Math.min(fileInputStream.available(), 1048576);
            buffer = new byte[bufferSize];

            // read file and write it into form...
            bytesRead = fileInputStream.read(buffer, 0, bufferSize);

            // The loop ends when a read returns 0 or -1. When available() is 0, the read of zero
            // length returns 0, so the loop also stops there.
            while (bytesRead > 0) {
                // Checks cancellation before each chunk; isInterrupted() leaves the thread's
                // interrupt flag set.
                if (Thread.currentThread().isInterrupted() || isCancelled()) {
                    break;
                }

                // The count is raised before the write, so the listener's figure already includes
                // the chunk about to be sent.
                bytesTransferred = bytesTransferred + bytesRead;

                //Start progress
                publishProgress();

                dataOutputStream.write(buffer, 0, bytesRead);
                dataOutputStream.flush();

                // next chunk size, limited by the bytes still available
                bufferSize = Math.min(fileInputStream.available(), 1048576);
                bytesRead = fileInputStream.read(buffer, 0, bufferSize);
            }

            // Thread.interrupted() clears the flag. This path writes no footer, sends no callback
            // and returns, leaving the streams to closeOnInterruption and the finally block.
            if (Thread.interrupted() || isCancelled()) {
                Log.i(LOG_TAG, "Upload Cancelled.");
                closeOnInterruption();
                return;
            }

            // write the footer
            dataOutputStream.write(footer);

            // On an IOException the code is read once more; if that also throws, the outer catch
            // reports the default HTTP_BAD_REQUEST.
            try {
                iErrorCode = connection.getResponseCode();
                Log.d(LOG_TAG, "Response Code: " + iErrorCode);
            } catch (IOException e) {
                iErrorCode = connection.getResponseCode();
            }

            Log.d(LOG_TAG, ">>>>>>> Response Headers: " + url.toString());
            logTheHeaders(connection.getHeaderFields());
            String resMessage = connection.getResponseMessage();
            Log.d(LOG_TAG, "Response Message: " + resMessage);

            // handleResponse may call run() again for a redirect, which runs inside this try
            // block.
            handleResponse(iErrorCode);

        } catch (Exception ex) {
            ex.printStackTrace();

            // When the task was cancelled, an exception raised by the abort is logged but not
            // reported to the callback.
            if(!isCancelled()){
                throwException(iErrorCode, ex);
            }

        } finally {
            // The null check on connection is needed because a redirected re-run's own finally
            // block has already disconnected the connection and set it to null.
            closeOpenedStream(fileInputStream);
            closeOpenedStream(dataOutputStream);
            if (connection != null) {
                connection.disconnect();
                connection = null;
            }
        }

    }

    /**
     * Handle a standard {@link HttpURLConnection} response
     *
     * @param iStatusCode
     * @throws Exception
     */
    protected void handleResponse(int iStatusCode) throws Exception {
        // Only 200 and 201 count as success. CloudServiceHelper.toString reads the whole body and
        // closes the stream.
        if (iStatusCode == HttpURLConnection.HTTP_OK || iStatusCode == HttpURLConnection.HTTP_CREATED) {
            InputStream is = connection.getInputStream();
            String mResultJSON = CloudServiceHelper.toString(is);
            Log.d(LOG_TAG, "Response Success Data: " + mResultJSON);

            mAsyncCallback.onSuccess(new ResponseString(mResultJSON));
        } else
            handleErrorResponse(iStatusCode);

    }

    /**
     * Handle an error response
     *
     * @param iStatusCode
     * @throws Exception
     */
    protected void handleErrorResponse(int iStatusCode) throws Exception {
        // A redirect is followed only for 301 or 302 with a non-empty Location header; any other
        // code goes to handleErrorData.
        if ((iStatusCode == HttpURLConnection.HTTP_MOVED_PERM || iStatusCode == HttpURLConnection.HTTP_MOVED_TEMP)
                && !StringUtils.isNullOrEmpty(connection.getHeaderField(CoreCloudConstants.HEADER_FIELD_LOCATION))) {
            // Replaces the base URL with the Location value and clears the API path before the
            // next run() builds its URL.
            setBaseUrl(connection.getHeaderField(CoreCloudConstants.HEADER_FIELD_LOCATION));
            setApi("");
            connection.disconnect();
            connection = null;
            closeOpenedStream(fileInputStream);
            closeOpenedStream(dataOutputStream);
            // Resets progress to 0 before run() rebuilds the header, reopens the file and re-sends
            // it on the same thread; each further redirect nests one call deeper.
            bytesTransferred = 0;
            run();
        } else {
            String mErrorJSON;
            InputStream is;
            try {
                is = connection.getErrorStream();
                mErrorJSON = CloudServiceHelper.toString(is);
            } catch (Exception e) {
                //Get input stream if error stream not available
                is = connection.getInputStream();
                mErrorJSON = CloudServiceHelper.toString(is);
            }
            Log.d(LOG_TAG, "Response Error Data: " + mErrorJSON);

            handleErrorData(iStatusCode, mErrorJSON);
        }
    }

    /**
     * Developer error messaging to console.
     *
     * @param iErrorCode
     * @param ex
     */
    public void throwException(int iErrorCode, Exception ex) {
        // Wraps the cause with the HTTP status, or HTTP_BAD_REQUEST when no response code was read.
        BaseException error = new BaseException(ex);
        // The status is either the HTTP code that was read or HTTP_BAD_REQUEST when no code was
        // read.
        error.setStatusCode(iErrorCode);
        mAsyncCallback.onFailure(error);
    }

    /**
     * Closes on a new thread so that run() can return at once; the finally block in run() also
     * closes the same streams.
     */
    private void closeOnInterruption() {
        new Thread(() -> {
            closeOpenedStream(fileInputStream);
            closeOpenedStream(dataOutputStream);
            try {
                if (null != connection) {
                    connection.disconnect();
                    connection = null;
                }
            } catch (Exception ex) {
                Log.e(LOG_TAG, ex.getMessage());
            }
        }).start();
    }

    /**
     * Null-safe close. Failures are logged, not thrown, so one failed close does not skip the next
     * one.
     */
    private void closeOpenedStream(Closeable stream) {
        try {
            if (null != stream) {
                stream.close();
            }
        } catch (Exception ex) {
            Log.e(LOG_TAG, ex.getMessage());
        }
    }

    private void publishProgress() {
        if (mOnProgressListener != null) {
            // For example, 524288 bytes sent of 2097152 gives 25. A result above 100, possible if
            // the file grew after its length was read, is clamped to 100, and a negative result is
            // reported as 50.
            int percent = (int) ((bytesTransferred * 100) / fileSize);

            if (percent > 100) {
                percent = 100;
            }

            if (percent < 0) {
                percent = 50;
            }

            mOnProgressListener.onProgress(percent, bytesTransferred, fileSize);
        }
    }

    /**
     * Create a custom boundary, recommend finding something that would never logically occur
     * in the data being sent
     *
     * @return Boundary String
     */
    public abstract String getBoundary();

}
