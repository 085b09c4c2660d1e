/*
 * Sends a new note for a vehicle to the service and reports the parsed reply through the task's
 * own async callback. run builds a JSON body from the vehicle's registration number and the note
 * text. It wraps a local callback that turns the raw string reply into a GetNoteResponse. It then
 * asks the GTService for an addNote cloud task, points it at the GT base URL, attaches the body
 * and runs it. The cloud task is kept in a field so cancel can stop it before cancelling this
 * task.
 */
package com.gt.track.client.tasks;

import com.gt.track.client.GTClient;
import com.gt.track.exception.GTException;
import com.gt.track.model.Note;
import com.gt.track.model.Vehicle;
import com.gt.track.model.response.GetNoteResponse;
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

import org.json.JSONObject;

public class AddNoteTask extends AbstractSyncableCancellableTask {

    private IClient client;
    private AbstractCloudTask cloudTask;

    private Vehicle vehicle;
    private Note note;

    public AddNoteTask(IClient client, Vehicle vehicle, Note note) {
        super(TaskType.SYNC_OP);
        this.client = client;
        this.vehicle = vehicle;
        this.note = note;
    }

    @Override
    public void run() {

        Log.d(LoggerConfig.logTag(), AddNoteTask.class.getSimpleName());

        // The client must be a GTClient. This cast sits before the try, so any other client type
        // throws ClassCastException out of run instead of reaching onFailure.
        String baseURL = ((GTClient) client).getGTBaseUrl();

        try {

            JSONObject jsonObject = new JSONObject();
            jsonObject.put("regNo", vehicle.getRegNo());
            jsonObject.put("description", note.getDescription());

            Payload payload = new Payload(jsonObject);

            // Async callback
            AsyncCallback cb = new AsyncCallback() {
                @Override
                public void onSuccess(final Object data) {
                    // A reply that is not a ResponseString reaches neither callback. A null or
                    // empty body becomes a bare GTException failure, and an exception from
                    // setPropertiesFromString is printed and forwarded as the failure.
                    if (data instanceof ResponseString) {
                        try {
                            String jsonString = ((ResponseString) data).getData();
                            if (!StringUtils.isNullOrEmpty(jsonString)) {
                                GetNoteResponse response = new GetNoteResponse();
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

            // No path parameters are passed, so the vehicle is identified only by regNo in the
            // body. The base URL and body must be set before run sends the request.
            cloudTask = ((GTService) client.getService()).addNote(getTaskType(), null, cb);
            cloudTask.setBaseUrl(baseURL);
            cloudTask.setPayload(payload);

            cloudTask.run();

        } catch (Exception ex) {
            getAsyncCallback().onFailure(ex);
        }

    }

    /**
     * Stops the request if run has already created one. Before run, cloudTask is null and only the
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
