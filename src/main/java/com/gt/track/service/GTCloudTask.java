/*
 * Runs one HTTP call for a cloud task and reports the outcome to the inherited async callback. run
 * first checks connectivity, then opens the inherited connection field and sets the method,
 * headers, optional Basic authorization and timeouts. For POST, PUT and DELETE it also writes a
 * JSON body. Next it reads the status: handleResponse sends 200 and 201 bodies to onSuccess, while
 * handleErrorResponse either follows a 301 or 302 redirect by calling run again, or turns the
 * error body into an exception through handleErrorData. Every path ends in the finally block,
 * which disconnects and clears the connection.
 */
package com.gt.track.service;

import com.gt.track.exception.GTException;
import com.gt.track.exception.UnauthorizedException;
import com.gt.track.model.ServiceAuthInfo;
import com.gt.track.utils.Utilities;

import framework.core.android.client.NetworkManager;
import framework.core.android.client.ResponseString;
import framework.core.android.client.TaskType;
import framework.core.android.exception.BaseException;
import framework.core.android.exception.NetworkNotAvailableException;
import framework.core.android.logger.Log;
import framework.core.android.service.AbstractCloudTask;
import framework.core.android.service.CloudServiceHelper;
import framework.core.android.service.CoreCloudConstants;

import framework.core.android.utils.StringUtils;

import java.io.DataOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parent cloud task for this project, which handles authentication and error
 * handling
 *
 */
public class GTCloudTask extends AbstractCloudTask {

    private static final String LOG_TAG = GTCloudTask.class.getSimpleName();
    /**
     * Key-value name-value pairs
     */
    private Map<String, Object> nameValueParams;

    /**
     * Constructor
     *
     * @param taskType
     * @param networkManager
     * @param nameValueParams
     */
    public GTCloudTask(final TaskType taskType, NetworkManager networkManager,
                       Map<String, Object> nameValueParams) {
        // A null map is replaced with an empty HashMap, so setAuthenticationInfo can call
        // containsKey without a null check. A non-null map is kept as the same object, not copied,
        // so later changes by the caller are visible to the task.
        super(taskType, networkManager);
        if (nameValueParams != null) {
            this.nameValueParams = nameValueParams;
        } else {
            this.nameValueParams = new HashMap<>();
        }
    }

    /**
     * Get the name-value params
     *
     * @return
     */
    public Map<String, Object> getNameValueParams() {
        // Returns the live map itself, not a copy.
        return this.nameValueParams;
    }

    @Override
    public void run() {
        // Check if there is network connection
        if (networkManager != null) {
            // The check runs only when a NetworkManager was supplied. When offline, onFailure is
            // called and run returns before any connection is opened, so the finally block has
            // nothing to close.
            boolean isOnline = networkManager.isOnline();
            if (!isOnline) {
                mAsyncCallback.onFailure(new NetworkNotAvailableException());
                return;
            }
        }

        // 400 is the status reported by throwException when an exception occurs before a real
        // status is read, for example when the URL is malformed.
        int responseCode = HttpURLConnection.HTTP_BAD_REQUEST;

        try {
            // Get the URL from abstract super method
            String urlString = getUrl().toString().replaceAll(" ", "%20");
            // Only spaces in the URL are escaped, to %20, by the line above. Any other character
            // that is illegal in a URL reaches the URL constructor or the server as is.
            URL url = new URL(urlString);
            connection = (HttpURLConnection) url.openConnection();

            // Append the parameter wrapper, if it's a "POST", "PUT", "DELETE"

            String requestType = getRequestType();

            connection.setRequestMethod(requestType);
            connection.setRequestProperty("User-Agent", GTCloudConstants.VALUE_USER_AGENT
                    + " " + Utilities.getAppVersion());
            connection.setRequestProperty(GTCloudConstants.X_APP_VERSION, Utilities.getAppVersionWithVersionCode());

            // The Authorization header is added only when the superclass's authenticate() returns
            // true and the "auth" entry holds a token.
            if (authenticate()) {
                setAuthenticationInfo(connection);
            }

            Log.d(LOG_TAG, "Request URL: " + url.toString());
            Log.d(LOG_TAG, "Request Type: " + requestType);

            // Get the request payload
            String requestPayload = null;
            // A null payload or null data leaves requestPayload null, which is logged as "null"
            // and skips the body write below.
            if (getPayload() != null) {
                Object data = getPayload().getData();
                if (data != null) {
                    requestPayload = data.toString();
                }
            }

            Log.d(LOG_TAG, "Request Payload: " + requestPayload);

            connection.setConnectTimeout(GTCloudConstants.CONNECTION_TIMEOUT_CRITICAL_OPS);
            connection.setReadTimeout(GTCloudConstants.CONNECTION_TIMEOUT_CRITICAL_OPS);

            // The method name is compared case-insensitively, so "post" also qualifies. GET never
            // gets a body, and POST, PUT or DELETE with an empty payload send no body and no
            // Content-Type header.
            if (requestType
                    .equalsIgnoreCase(CoreCloudConstants.RequestType.POST.name())
                    || requestType
                    .equalsIgnoreCase(CoreCloudConstants.RequestType.PUT.name())
                    || requestType
                    .equalsIgnoreCase(CoreCloudConstants.RequestType.DELETE
                            .name())) {
                if (!StringUtils.isNullOrEmpty(requestPayload)) {
                    connection.setRequestProperty(
                            "Content-Type",
                            "application/json");
                    // setDoOutput must be called before getOutputStream. Opening the stream
                    // connects implicitly, so the later connect() call has nothing more to do.
                    connection.setDoOutput(true);
                    DataOutputStream wr = new DataOutputStream(
                            connection.getOutputStream());
                    wr.write(requestPayload.getBytes(StandardCharsets.UTF_8));
                    wr.flush();
                    wr.close();
                }
            }

            connection.connect();
            // If reading the status throws an IOException, it is read once more. If that second
            // read also throws, control goes to the outer catch with responseCode still 400.
            try {
                responseCode = connection.getResponseCode();
                Log.d(LOG_TAG, "Response Code: " + responseCode);
            } catch (IOException e) {
                responseCode = connection.getResponseCode();
            }

            Log.d(LOG_TAG, ">>>>>>> Response Headers: " + url.toString());
            Map<String, List<String>> map = connection.getHeaderFields();
            logTheHeaders(map);

            Log.d(LOG_TAG, "Response Message: " + connection.getResponseMessage());
            // The connection must still be open here, because handleResponse reads its input or
            // error stream.
            handleResponse(responseCode);
        } catch (Exception e) {
            e.printStackTrace();
            // Exceptions after cancellation are dropped without notifying the callback.
            if (!isCancelled()) {
                throwException(responseCode, e);
            }
        } finally {
            // Clearing the field lets the redirect path and this block share the connection
            // without disconnecting it twice.
            if (connection != null) {connection.disconnect(); connection = null; }
        }
    }

    @Override
    public void setAuthenticationInfo(HttpURLConnection connection) {
        // The "auth" value is cast to ServiceAuthInfo. Any other type under that key throws
        // ClassCastException, which run catches and reports through throwException. The token is
        // placed after "Basic " as given, with no encoding here.
        if (nameValueParams.containsKey("auth")) {
            ServiceAuthInfo serviceAuthInfo = (ServiceAuthInfo) nameValueParams
                    .get("auth");
            if (serviceAuthInfo != null) {
                // This is for basic authentication
                if (!StringUtils.isNullOrEmpty(serviceAuthInfo
                        .getBasicAuthToken())) {
                    connection.setRequestProperty(GTCloudConstants.KEY_AUTHORIZATION, GTCloudConstants.KEY_BASIC
                            + " " + serviceAuthInfo.getBasicAuthToken());
                }
            }
        }
    }

    /**
     * Handle response based on response code
     *
     * @param responseCode
     * @throws Exception
     */
    private void handleResponse(int responseCode) throws Exception {
        // Only 200 and 201 count as success. Any other 2xx status, such as 204, goes down the
        // error path.
        if (responseCode == HttpURLConnection.HTTP_OK
                || responseCode == HttpURLConnection.HTTP_CREATED) {
            String responseStr = CloudServiceHelper.toString(connection
                    .getInputStream());
            Log.d(LOG_TAG, "Response Success Data: " + responseStr);
            mAsyncCallback.onSuccess(new ResponseString(responseStr));
        } else {
            handleErrorResponse(responseCode);
        }
    }

    /**
     * This method reports the proper error per response code, or follows a
     * redirect
     *
     * @param responseCode
     * @throws Exception
     */
    private void handleErrorResponse(int responseCode) throws Exception {
        String responseString = null;
        // Only 301 and 302 are followed. The Location value becomes the new base URL and the API
        // path is cleared, so the next request goes to that exact URL. run then recurses on the
        // same thread with the same callback.
        if (responseCode == HttpURLConnection.HTTP_MOVED_PERM
                || responseCode == HttpURLConnection.HTTP_MOVED_TEMP) {
            if (!StringUtils.isNullOrEmpty(connection.getHeaderField("Location"))) {
                setBaseUrl(connection.getHeaderField("Location"));
                setApi("");
                // Call run again to re-use the same task
                if (connection != null) { connection.disconnect(); connection = null; }
                run();
            } else {
                handleErrorData(responseCode, "");
            }
        } else {
            // The error stream is read first. If that throws, the input stream is read instead.
            try {
                responseString = CloudServiceHelper.toString(connection
                        .getErrorStream());
            } catch (Exception e) {
                // Attempt to get the response if the error stream has issues
                responseString = CloudServiceHelper.toString(connection
                        .getInputStream());
            }

            Log.d(LOG_TAG, "Response Error Data: " + responseString);
            handleErrorData(responseCode, responseString);
        }
    }

    @Override
    public void handleErrorData(int responseCode, String responseString) {
        try {
            BaseException baseException = new BaseException();
            // Check if this has any payload
            if (isValidJSONFormat(responseString)) {
                GTException exception = new GTException();
                exception.setPropertiesFromString(responseString);
                baseException.setException(exception);
            } else if (responseCode == HttpURLConnection.HTTP_UNAUTHORIZED) {
                baseException.setException(new UnauthorizedException());
            } else {
                baseException.setStatusCode(responseCode);
                baseException.setResponseObject(new ResponseString(
                        responseString));
            }

            mAsyncCallback.onFailure(baseException);
        } catch (Exception e) {
            // If building the exception itself fails, for example while GTException parses the
            // body, that failure is passed to the callback instead.
            mAsyncCallback.onFailure(e);
        }
    }

    /**
     * Reports the exception with status code to the callback
     *
     * @param responseCode
     * @param e
     */
    private void throwException(int responseCode, Exception e) {
        // The original exception is wrapped as the cause, and the status code is attached
        // alongside it.
        BaseException exception = new BaseException(e);
        exception.setStatusCode(responseCode);
        mAsyncCallback.onFailure(exception);
    }

    /**
     * Check to see if the response is in proper JSON format
     *
     * @param responseString
     * @return
     */
    private boolean isValidJSONFormat(String responseString) {
        boolean isValid = false;

        try {
            // Only a JSON object passes. A JSON array such as "[1]" or plain text throws
            // JSONException, which leaves the result false.
            new JSONObject(responseString);
            isValid = true;
        } catch (JSONException ex) {

        }
        return isValid;
    }
}
