/*
 * Removes this device's push notification registration by sending its push token and app token to
 * the GT service. run() puts both tokens in a JSON payload, gets the unregister cloud task from
 * GTService, sets the client's base URL and the payload on it, and runs it. Success output and
 * errors from that request go unchanged to this task's callback. cancel() stops the stored cloud
 * task if one exists, then cancels this task.
 */
package com.gt.track.client.tasks;

import com.gt.track.client.GTClient;
import com.gt.track.service.GTService;

import framework.core.android.client.AbstractSyncableCancellableTask;
import framework.core.android.client.AsyncCallback;
import framework.core.android.client.IClient;
import framework.core.android.client.TaskType;
import framework.core.android.logger.Log;
import framework.core.android.logger.LoggerConfig;
import framework.core.android.models.Payload;
import framework.core.android.service.AbstractCloudTask;

import org.json.JSONObject;

public class UnregisterPushNotificationTask extends AbstractSyncableCancellableTask {

    private IClient client;
    private String pushToken;
    private String appToken;
    /**
     * Set only inside run(), so it is null if run() has not yet reached the service call.
     */
    private AbstractCloudTask cloudTask;

    public UnregisterPushNotificationTask(IClient client, String token, String appToken) {
        super(TaskType.SYNC_OP);
        this.client = client;
        this.pushToken = token;
        this.appToken = appToken;
    }

    @Override
    public void run() {
        Log.d(LoggerConfig.logTag(), UnregisterPushNotificationTask.class.getSimpleName());
        // Read outside the try block, so a failed cast to GTClient is thrown from run() and is not
        // reported through the callback.
        String baseUrl = ((GTClient) client).getBaseUrl();
        try {
            // Create payload
            JSONObject payloadObject = new JSONObject();
            payloadObject.put("deviceToken", pushToken);
            payloadObject.put("appToken", appToken);
            Payload payload = new Payload(payloadObject);
            // Passes the cloud task's result or exception straight through to this task's
            // callback.
            AsyncCallback callback = new AsyncCallback() {
                @Override
                public void onSuccess(Object output) {
                    getAsyncCallback().onSuccess(output);
                }

                @Override
                public void onFailure(Exception exception) {
                    getAsyncCallback().onFailure(exception);
                }
            };
            // The null argument means no URL parameters, and the tokens are carried only in the
            // payload.
            cloudTask = ((GTService) client.getService()).unregisterPushNotification(getTaskType(), null, callback);
            cloudTask.setBaseUrl(baseUrl);
            cloudTask.setPayload(payload);
            cloudTask.run();
        } catch (Exception e) {
            // Any exception thrown while preparing or running the request ends up in the failure
            // callback.
            getAsyncCallback().onFailure(e);
        }
    }

    @Override
    public void cancel() {

        // Guards against cancel() arriving before run() has created the cloud task.
        if (cloudTask != null)
            cloudTask.cancel();

        super.cancel();
    }
}
