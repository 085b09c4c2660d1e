/*
 * Deletes one worksheet on the service by its id and reports a parsed DeleteWorksheetResponse. run
 * sends the id as the worksheet_id path parameter to a deleteWorksheet cloud task on the client's
 * base URL. The reply goes through a callback that parses non-empty bodies, turns empty ones into
 * a GTException and forwards transport failures unchanged. The cloud task is kept in a field so
 * cancel can abort it.
 */
package com.gt.track.client.tasks;

import com.gt.track.client.GTClient;
import com.gt.track.exception.GTException;
import com.gt.track.model.response.DeleteWorksheetResponse;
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

import java.util.HashMap;
import java.util.Map;

public class DeleteWorksheetTask extends AbstractSyncableCancellableTask {

    private IClient client;
    private AbstractCloudTask cloudTask;

    private String worksheetID;

    public DeleteWorksheetTask(IClient client, String worksheetID) {
        super(TaskType.SYNC_OP);
        this.client = client;
        this.worksheetID = worksheetID;
    }

    @Override
    public void run() {

        Log.d(LoggerConfig.logTag(), DeleteWorksheetTask.class.getSimpleName());

        // The client must be a GTClient. The cast precedes the try, so a ClassCastException here
        // leaves run without calling onFailure.
        String baseURL = ((GTClient) client).getBaseUrl();

        try {

            Map<String, Object> pathParams = new HashMap<>();
            // The id is passed through unchecked as the only request input, and no body is sent.
            pathParams.put("worksheet_id", worksheetID);

            // Async callback
            AsyncCallback cb = new AsyncCallback() {
                @Override
                public void onSuccess(final Object data) {
                    // Replies that are not a ResponseString reach neither callback. A null or
                    // empty body becomes a bare GTException, and parse errors are printed and
                    // forwarded as the failure.
                    if (data instanceof ResponseString) {
                        try {
                            String jsonString = ((ResponseString) data).getData();
                            if (!StringUtils.isNullOrEmpty(jsonString)) {
                                DeleteWorksheetResponse response = new DeleteWorksheetResponse();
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

            // The cloud task is created with the path parameters and callback, and needs only its
            // base URL before run sends the request.
            cloudTask = ((GTService) client.getService()).deleteWorksheet(getTaskType(), pathParams, cb);
            cloudTask.setBaseUrl(baseURL);
            cloudTask.run();

        } catch (Exception ex) {
            getAsyncCallback().onFailure(ex);
        }
    }

    /**
     * Aborts the request if run has created it, then cancels this task through the superclass.
     */
    @Override
    public void cancel() {
        if (cloudTask != null) {
            cloudTask.cancel();
        }
        super.cancel();
    }
}
