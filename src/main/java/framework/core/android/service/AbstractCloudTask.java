package framework.core.android.service;

import framework.core.android.client.AbstractCancellableTask;
import framework.core.android.client.NetworkManager;
import framework.core.android.client.OnProgressListener;
import framework.core.android.client.TaskType;
import framework.core.android.logger.Log;
import framework.core.android.models.Payload;

import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;
import java.util.Map;

/**
 * One HTTP request to the server, run on the scheduler's thread: the URL is the base URL followed
 * by the api, sent with the request type and payload; subclasses open the connection in run(),
 * add the authentication and report the body or the error data to the callback.
 */
public abstract class AbstractCloudTask extends AbstractCancellableTask {

    private static final String LOG_TAG = AbstractCloudTask.class.getSimpleName();

    protected NetworkManager networkManager;
    protected HttpURLConnection connection;
    protected OnProgressListener mOnProgressListener;

    private String baseUrl = "";
    private String api = "";
    private String requestType = CoreCloudConstants.RequestType.GET.name();
    private Payload payload;

    public AbstractCloudTask(TaskType taskType, NetworkManager networkManager) {
        super(taskType);
        this.networkManager = networkManager;
    }

    /**
     * Base URL and api joined as they are; getApi() is read once, since subclasses build it from
     * parameters they consume.
     */
    public URL getUrl() throws MalformedURLException {
        return new URL(getBaseUrl() + getApi());
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    public String getApi() {
        return api;
    }

    public void setApi(String api) {
        this.api = api;
    }

    public String getRequestType() {
        return requestType;
    }

    public void setRequestType(String requestType) {
        this.requestType = requestType;
    }

    public Payload getPayload() {
        return payload;
    }

    public void setPayload(Payload payload) {
        this.payload = payload;
    }

    public boolean authenticate() {
        return true;
    }

    public abstract void setAuthenticationInfo(HttpURLConnection connection);

    /**
     * Reports a response whose code is not a success, with its body, to the callback.
     */
    public abstract void handleErrorData(int responseCode, String errorData);

    public void addOnProgressListener(OnProgressListener onProgressListener) {
        mOnProgressListener = onProgressListener;
    }

    public void logTheHeaders(Map<String, List<String>> headers) {
        if (headers == null) {
            return;
        }
        for (Map.Entry<String, List<String>> header : headers.entrySet()) {
            Log.d(LOG_TAG, header.getKey() + ": " + header.getValue());
        }
    }
}
