/*
 * Runs a multipart upload through AbstractUploadCloudTask, adding Basic authentication and
 * reporting error responses as failures on the callback. The constructor stores the
 * ServiceAuthInfo under the "auth" key of the parameter map, and setAuthenticationInfo reads it
 * back from there to set the Authorization header. handleErrorData turns an error body into a
 * parsed GTException when it is JSON, an UnauthorizedException for a non-JSON 401, and otherwise a
 * status code plus the raw text.
 */
package com.gt.track.service.tasks;

import com.gt.track.exception.GTException;
import com.gt.track.exception.UnauthorizedException;
import com.gt.track.model.ServiceAuthInfo;

import framework.core.android.client.AsyncCallback;
import framework.core.android.client.NetworkManager;
import framework.core.android.client.ResponseString;
import framework.core.android.client.TaskType;
import framework.core.android.exception.BaseException;
import framework.core.android.service.AbstractUploadCloudTask;
import framework.core.android.utils.StringUtils;

import java.net.HttpURLConnection;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UploadCloudTask extends AbstractUploadCloudTask {

    public UploadCloudTask(TaskType taskType, NetworkManager networkManager, Map<String, Object> nameValueParams,
                           AsyncCallback asyncCallback, ServiceAuthInfo serviceAuthInfo) {
        super(taskType, networkManager, nameValueParams, asyncCallback);
        // The auth info rides in the parameter map so setAuthenticationInfo can find it later; a
        // null serviceAuthInfo is stored too and then skipped there.
        getNameValueParams().put("auth", serviceAuthInfo);
    }

    @Override
    public void setAuthenticationInfo(HttpURLConnection httpURLConnection) {

        if (getNameValueParams().containsKey("auth")) {

            ServiceAuthInfo serviceAuthInfo = (ServiceAuthInfo) getNameValueParams().get("auth");

            // No header is set when the info or its token is null or empty; a token "abc" gives
            // the header value "Basic abc".
            if (serviceAuthInfo != null && !StringUtils.isNullOrEmpty(serviceAuthInfo.getBasicAuthToken())) {

                String basicAuthToken = "Basic " + serviceAuthInfo.getBasicAuthToken();

                httpURLConnection.setRequestProperty("Authorization", basicAuthToken);
            }
        }
    }

    @Override
    public void handleErrorData(int responseCode, String responseString) {

        // Any exception thrown while building the error is passed to onFailure instead, so the
        // callback still learns of the failure.
        try {
            BaseException ex = new BaseException();

            // A JSON body takes precedence over the status code, so a 401 with a JSON body becomes
            // a GTException, not an UnauthorizedException.
            if (isValidJSONFormat(responseString)) {
                GTException exception = new GTException();
                exception.setPropertiesFromString(responseString);
                ex.setException(exception);
            } else {
                if (responseCode == HttpURLConnection.HTTP_UNAUTHORIZED) {
                    ex.setException(new UnauthorizedException());
                } else {
                    ex.setStatusCode(responseCode);
                    ex.setResponseObject(new ResponseString(responseString));
                }
            }
            mAsyncCallback.onFailure(ex);
        } catch (Exception e) {
            mAsyncCallback.onFailure(e);
        }
    }

    /**
     * Counts a string as JSON only if it parses as a JSON object; arrays and plain text give
     * false.
     */
    private boolean isValidJSONFormat(String string) {

        boolean status = false;

        try {
            JSONObject jsonObject = new JSONObject(string);
            status = true;
        } catch (JSONException e) {
            //ignore
        }

        return status;
    }

    /**
     * Returns the same fixed string on every call as the boundary value the base class asks for.
     */
    @Override
    public String getBoundary() {
        return "--------------9051914041544843365972754266";
    }
}
