/*
 * Deletes one note on the service by its id and reports a parsed SuccessResponse. run takes the id
 * from the Note and sends it as the note_id path parameter to a deleteNote cloud task on the GT
 * base URL. The reply goes through a callback that parses non-empty bodies and turns empty ones
 * into a GTException. cancel stops that cloud task before cancelling this task.
 */
package com.gt.track.client.tasks;

import com.gt.track.client.GTClient;
import com.gt.track.exception.GTException;
import com.gt.track.model.Note;
import com.gt.track.model.response.SuccessResponse;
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

public class DeleteNoteTask extends AbstractSyncableCancellableTask {

    private IClient client;
    private AbstractCloudTask cloudTask;

    private Note note;

    public DeleteNoteTask(IClient client, Note note) {
        super(TaskType.SYNC_OP);
        this.client = client;
        this.note = note;
    }

    @Override
    public void run() {

        Log.d(LoggerConfig.logTag(), DeleteNoteTask.class.getSimpleName());

        // Like adding a note, deleting one goes to getGTBaseUrl rather than getBaseUrl.
        String baseURL = ((GTClient) client).getGTBaseUrl();

        try {

            Map<String, Object> pathParams = new HashMap<>();
            // A null note throws here, inside the try, so the error is reported through onFailure
            // rather than escaping run.
            pathParams.put("note_id", note.getId());

            // Async callback
            AsyncCallback cb = new AsyncCallback() {
                @Override
                public void onSuccess(final Object data) {
                    // Only ResponseString replies are handled. A null or empty body becomes a
                    // GTException, and a parse error is printed and forwarded as the failure.
                    if (data instanceof ResponseString) {
                        try {
                            String jsonString = ((ResponseString) data).getData();
                            if (!StringUtils.isNullOrEmpty(jsonString)) {
                                SuccessResponse response = new SuccessResponse();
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

            // The request is fully defined by the note_id path parameter, so no payload is set
            // before run.
            cloudTask = ((GTService) client.getService()).deleteNote(getTaskType(), pathParams, cb);
            cloudTask.setBaseUrl(baseURL);
            cloudTask.run();

        } catch (Exception ex) {
            getAsyncCallback().onFailure(ex);
        }
    }

    /**
     * Stops the request if run has already created it. Otherwise cloudTask is null and only the
     * base cancel happens.
     */
    @Override
    public void cancel() {
        if (cloudTask != null) {
            cloudTask.cancel();
        }
        super.cancel();
    }
}
