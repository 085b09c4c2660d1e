/*
 * Sends a note's edited description to the GT service and turns the service's reply into a
 * SuccessResponse. run() passes the note id as the "note_id" URL parameter and the description as
 * the JSON payload, gets the update cloud task from GTService, gives it the GT base URL and the
 * payload, and runs it. The callback reads the reply as a ResponseString: non-empty text is parsed
 * and passed on as a success. Empty text becomes a GTException, and a parse error is passed on as
 * the failure. cancel() stops the stored cloud task before cancelling this task.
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
import framework.core.android.models.Payload;
import framework.core.android.service.AbstractCloudTask;
import framework.core.android.utils.StringUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class UpdateNoteTask extends AbstractSyncableCancellableTask {

    private IClient client;

    private Note note;

    /**
     * Null until run() gets it from the service; cancel() relies on that null check.
     */
    private AbstractCloudTask cloudTask;

    public UpdateNoteTask(IClient client, Note note) {
        super(TaskType.SYNC_OP);
        this.client = client;
        this.note = note;
    }

    @Override
    public void run() {
        Log.d(LoggerConfig.logTag(), UpdateNoteTask.class.getSimpleName());
        // Uses the GT base URL, not the general base URL that the push notification tasks use.
        String gtUrl = ((GTClient) client).getGTBaseUrl();
        // A null note throws inside this block when its id is read, so the error reaches the
        // failure callback.
        try {
            // Create the url parameters
            Map<String, Object> urlParameters = new HashMap<>();
            // Add note id as url parameter
            urlParameters.put("note_id", note.getId());
            // Create the payload
            JSONObject payloadObject = new JSONObject();
            payloadObject.put("description", note.getDescription());
            Payload payload = new Payload(payloadObject);
            // Create the callback
            AsyncCallback callback = new AsyncCallback() {
                @Override
                public void onSuccess(Object object) {
                    // Any output that is not a ResponseString is ignored here, and neither
                    // callback of this task is called.
                    if (object instanceof ResponseString) {
                        try {
                            // Get the json string from the input object
                            String responseString = ((ResponseString) object).getData();
                            // Check if string is valid string
                            if (!StringUtils.isNullOrEmpty(responseString)) {
                                SuccessResponse response = new SuccessResponse();
                                // A parse exception thrown here is caught below, printed, and
                                // passed to the failure callback.
                                response.setPropertiesFromString(responseString);
                                getAsyncCallback().onSuccess(response);
                            } else {
                                getAsyncCallback().onFailure(new GTException());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            getAsyncCallback().onFailure(e);
                        }
                    }
                }

                @Override
                public void onFailure(Exception exception) {
                    // Service or network errors are forwarded as they are, without wrapping.
                    getAsyncCallback().onFailure(exception);
                }
            };
            cloudTask = ((GTService) client.getService()).updateNote(getTaskType(), urlParameters, callback);
            cloudTask.setBaseUrl(gtUrl);
            cloudTask.setPayload(payload);
            cloudTask.run();
        } catch (Exception e) {
            getAsyncCallback().onFailure(e);
        }
    }

    @Override
    public void cancel() {

        // cancel() can come before run() has created the cloud task, hence the null check.
        if (cloudTask != null)
            cloudTask.cancel();

        super.cancel();
    }
}
