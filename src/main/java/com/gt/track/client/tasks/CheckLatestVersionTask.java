/*
 * Fetches the latest version information from the service and delivers it as a parsed
 * CheckLatestVersionResponse. run needs no parameters or body. It builds a parsing callback, gets
 * a checkLatestVersion cloud task from the GTService, points it at the client's base URL and runs
 * it. The cloud task is kept so cancel can stop a request in flight.
 */
package com.gt.track.client.tasks;

import com.gt.track.client.GTClient;
import com.gt.track.exception.GTException;
import com.gt.track.model.response.CheckLatestVersionResponse;
import com.gt.track.service.GTService;

import framework.core.android.client.AbstractSyncableCancellableTask;
import framework.core.android.client.AsyncCallback;
import framework.core.android.client.IClient;
import framework.core.android.client.ResponseString;
import framework.core.android.client.TaskType;
import framework.core.android.logger.Log;
import framework.core.android.logger.LoggerConfig;
import framework.core.android.service.AbstractCloudTask;
import framework.core.android.utils.StringUtils;

public class CheckLatestVersionTask extends AbstractSyncableCancellableTask {

    private IClient client;
    private AbstractCloudTask cloudTask;

    public CheckLatestVersionTask(IClient client) {
        super(TaskType.SYNC_OP);
        this.client = client;
    }

    @Override
    public void run() {

        Log.d(LoggerConfig.logTag(), CheckLatestVersionTask.class.getSimpleName());

        // The client must be a GTClient. The cast is outside the try, so any other client type
        // throws from run instead of reporting through onFailure.
        String baseURL = ((GTClient) client).getBaseUrl();

        try {

            // Async callback
            AsyncCallback cb = new AsyncCallback() {
                @Override
                public void onSuccess(final Object data) {
                    // Replies that are not a ResponseString are ignored. A null or empty body
                    // becomes a bare GTException failure, and a parse exception is printed and
                    // forwarded.
                    if (data instanceof ResponseString) {
                        try {
                            String jsonString = ((ResponseString) data).getData();
                            if (!StringUtils.isNullOrEmpty(jsonString)) {
                                CheckLatestVersionResponse response = new CheckLatestVersionResponse();
                                response.setPropertiesFromString(jsonString);
                                getAsyncCallback().onSuccess(response);
                            } else {
                                GTException exception = new GTException();
                                getAsyncCallback().onFailure(exception);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            getAsyncCallback().onFailure(e);
                        }
                    }
                }

                @Override
                public void onFailure(Exception ex) {
                    // Send Failure Callback
                    getAsyncCallback().onFailure(ex);
                }
            };

            // The null argument means no path parameters, and no payload follows. Only the base
            // URL is configured before run.
            cloudTask = ((GTService) client.getService()).checkLatestVersion(getTaskType(), null, cb);
            cloudTask.setBaseUrl(baseURL);
            cloudTask.run();

        } catch (Exception ex) {
            getAsyncCallback().onFailure(ex);
        }
    }

    /**
     * Aborts the in-flight request if one exists, then cancels this task itself.
     */
    @Override
    public void cancel() {
        if (cloudTask != null) {
            cloudTask.cancel();
        }
        super.cancel();
    }
}
