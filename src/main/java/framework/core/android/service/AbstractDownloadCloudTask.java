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
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * The Class AbstractDownloadCloudTask for downloading a file from cloud. Any
 * class extending this abstract class must provide the multipart boundary to
 * be used.
 */
public abstract class AbstractDownloadCloudTask extends AbstractCloudTask {

    private final static String LOG_TAG = "AbstractDownloadCloudTask";

    /**
     * The file output stream.
     */
    private FileOutputStream fileOutputStream;

    /**
     * The input stream.
     */
    private InputStream inputStream;

    /**
     * The bytes transferred.
     */
    private long bytesTransferred = 0;

    /**
     * The file size.
     */
    private long fileSize = 1;

    /**
     * The file path.
     */
    private String filePath;

    /**
     * The name value params.
     */
    private Map<String, Object> nameValueParams;

    /**
     * Instantiates a new abstract download cloud task.
     *
     * @param taskType the task type
     * @param networkManager the network manager
     * @param nameValueParams the name value params
     * @param asyncCallback the async callback
     */
    public AbstractDownloadCloudTask(TaskType taskType, NetworkManager networkManager, Map<String, Object> nameValueParams,
                                     AsyncCallback asyncCallback) {
        super(taskType, networkManager);
        setRequestType(CoreCloudConstants.RequestType.GET.name());
        addAsyncCallback(asyncCallback);
        if (nameValueParams != null) {
            this.nameValueParams = nameValueParams;
        } else {
            this.nameValueParams = new HashMap<String, Object>();
        }
        // Taken out of the map so the local target path stays out of the params returned by
        // getNameValueParams.
        final Object file_local = this.nameValueParams.remove("file_local");
        if (file_local != null) {
            filePath = file_local.toString();
        }
    }

    /**
     * Gets the boundary.
     *
     * @return the boundary
     */
    public abstract String getBoundary();

    /**
     * Gets the name value params.
     *
     * @return the name value params
     */
    public Map<String, Object> getNameValueParams() {
        return nameValueParams;
    }

    /*
     * (non-Javadoc)
     *
     * @see java.lang.Runnable#run()
     */
    @Override
    public final void run() {
        // A null network manager skips the online check.
        if (networkManager != null && !networkManager.isOnline()) {
            mAsyncCallback.onFailure(new NetworkNotAvailableException());
            return;
        }
        Log.d(LOG_TAG, "Download file path: " + filePath);
        if (StringUtils.isNullOrEmpty(filePath)) {
            Log.e(LOG_TAG, "Download file path should not be null or empty.");
            mAsyncCallback.onFailure(new IllegalArgumentException());
            return;
        }
        final File file = new File(filePath);
        // Reported as the status code when an exception happens before a real response code is
        // read.
        int responseCode = HttpURLConnection.HTTP_BAD_REQUEST;
        try {
            final URL url = getUrl();
            connection = (HttpURLConnection) url.openConnection();
            final String requestType = getRequestType();
            Log.d(LOG_TAG, "Request URL: " + url.toString());
            Log.d(LOG_TAG, "Request Type: " + requestType);
            connection.setRequestMethod(requestType);
            // Setting authentication details
            if (authenticate()) {
                setAuthenticationInfo(connection);
            }
            connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + getBoundary());
            connection.setConnectTimeout(CoreCloudConstants.CONNECTION_TIMEOUT_CRITICAL_OPS);
            connection.connect();
            // One failed read of the response code is retried; a second failure goes to the outer
            // catch with 400 as the status.
            try {
                responseCode = connection.getResponseCode();
                Log.d(LOG_TAG, "Response Code: " + responseCode);
            } catch (IOException e) {
                responseCode = connection.getResponseCode();
            }
            Log.d(LOG_TAG, ">>>>>>> Response Headers: " + url.toString());
            logTheHeaders(connection.getHeaderFields());
            // getContentLength returns -1 when unknown; fileSize then keeps its previous value,
            // initially 1.
            long fileSize = connection.getContentLength();
            Log.d(LOG_TAG, "Content Length: " + fileSize);
            if (fileSize >= 0)
                this.fileSize = fileSize;
            Log.d(LOG_TAG, "Response Message: " + connection.getResponseMessage());
            if (responseCode != HttpURLConnection.HTTP_OK) {
                handleErrorResponse(responseCode);
                return;
            } else {
                // ----- Read response.
                inputStream = connection.getInputStream();
                // Parent directories are created first, because createNewFile throws IOException
                // when they are missing.
                if (!file.exists()) {
                    File dir = new File(file.getParent());
                    dir.mkdirs();
                    file.createNewFile();
                }
                fileOutputStream = new FileOutputStream(file);
                final byte[] buffer = new byte[1024];
                int byteRead;
                byteRead = inputStream.read(buffer);
                // Stops at end of stream, when read returns zero, on interruption or on
                // cancellation; each chunk is flushed before progress is reported.
                while (byteRead > 0 && !Thread.currentThread().isInterrupted() && !isCancelled()) { // Until all bytes are read, keep reading.
                    fileOutputStream.write(buffer, 0, byteRead); // Write to file.
                    fileOutputStream.flush();
                    bytesTransferred += byteRead;
                    publishProgress();
                    byteRead = inputStream.read(buffer);
                }
                // Partial downloads are neither reported as success nor deleted.
                if (Thread.interrupted() || isCancelled()) { // if someone tries to interrupt, invoke closeOnInterruption method
                    Log.i(LOG_TAG, "Download Interrupted/Cancelled");
                    closeOnInterruption();
                    return;
                }
                mAsyncCallback.onSuccess(new ResponseString("success"));
            }
        } catch (final Exception exception) {
            exception.printStackTrace();
            // An exception raised by cancel closing the streams gives no failure callback.
            if (!isCancelled()) // if the exception is thrown due to cancelling, then don't pass exception to the UI
                throwException(responseCode, exception);
        } finally { // the flow will always reach at the finally block, we will close the stream and connection in this block
            // Also runs after a redirect has already re-entered run(); connection is then null and
            // is skipped.
            closeOpenedStream(fileOutputStream);
            closeOpenedStream(inputStream);
            if (connection != null) {
                connection.disconnect();
                connection = null;
            }
        }
    }

    /**
     * Handle error response.
     *
     * @param responseCode the response code
     * @throws Exception the exception
     */
    protected void handleErrorResponse(int responseCode) throws Exception {
        String responseErrorData = null;
        // For 301 or 302 with a Location header, the request runs again against that URL with an
        // empty api, on the same thread. Without a Location header an exception is thrown.
        if (responseCode == HttpURLConnection.HTTP_MOVED_PERM || responseCode == HttpURLConnection.HTTP_MOVED_TEMP) {
            String location = connection.getHeaderField("Location");
            if (!StringUtils.isNullOrEmpty(location)) {
                setBaseUrl(location);
                setApi("");
                connection.disconnect();
                connection = null;
                run();
            } else {
                throw new IOException("Redirect response without Location header");
            }
        } else {
            try {
                // Falls back to the input stream when reading the error stream throws.
                responseErrorData = CloudServiceHelper.toString(connection.getErrorStream());
            } catch (Exception e) {
                responseErrorData = CloudServiceHelper.toString(connection.getInputStream());
            }
            Log.d(LOG_TAG, "Response Error Data: " + responseErrorData);
            handleErrorData(responseCode, responseErrorData);
        }
    }

    /**
     * Throw exception with HTTP status code.
     *
     * @param statusCode the status code
     * @param exception the exception
     */
    public void throwException(final int statusCode, final Exception exception) {
        // Wraps the cause so the callback sees the HTTP status, or 400 when none was read.
        BaseException baseException = new BaseException(exception);
        baseException.setStatusCode(statusCode);
        mAsyncCallback.onFailure(baseException);
    }

    @Override
    public void cancel() {
        super.cancel();
        closeOnInterruption();
    }

    // making a new thread for interruption so either its cancelled or the thread is interrupted
    private void closeOnInterruption() {
        // Closing happens on its own thread, so the caller of cancel() does not wait on stream
        // close or disconnect.
        new Thread(() -> {
            closeOpenedStream(fileOutputStream);
            closeOpenedStream(inputStream);
            try {
                final HttpURLConnection openedConnection = connection;
                if (openedConnection != null) {
                    openedConnection.disconnect();
                }
            } catch (Exception e) {
                Log.e(LOG_TAG, e.getMessage());
            }
        }).start();
    }

    // closing the given stream
    private void closeOpenedStream(Closeable closeableStream) {
        try {
            if (closeableStream != null) {
                closeableStream.close();
            }
        } catch (Exception e) {
            Log.e(LOG_TAG, e.getMessage());
        }
    }

    private void publishProgress() {
        if (mOnProgressListener != null) {
            // Example: 512 of 2048 bytes gives 25. With unknown length, fileSize is 1 and the
            // result is capped at 100. A negative value from the int cast is reported as 50.
            int percent = (int) ((bytesTransferred * 100) / fileSize);
            if (percent > 100)
                percent = 100;
            mOnProgressListener.onProgress(percent < 0 ? 50 : percent, bytesTransferred, fileSize);
        }
    }

}
