/*
 * Creates a worksheet for one vehicle on the service and hands the raw reply to the task's async
 * callback. run puts the vehicle id into the path parameters and copies the worksheet's fields
 * into a JSON body. It builds a callback that only checks that the reply is non-empty. It then
 * obtains an addWorksheet cloud task from the GTService, sets the base URL and body, and runs it.
 * The task is kept so cancel can abort it.
 */
package com.gt.track.client.tasks;

import com.gt.track.client.GTClient;
import com.gt.track.exception.GTException;
import com.gt.track.model.Worksheet;
import com.gt.track.service.GTService;
import com.gt.track.utils.Enums;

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

public class AddWorksheetTask extends AbstractSyncableCancellableTask {

    private IClient client;
    private AbstractCloudTask cloudTask;

    private String vehicleId;
    private Worksheet worksheet;

    public AddWorksheetTask(IClient client, String vehicleId, Worksheet worksheet) {
        super(TaskType.SYNC_OP);
        this.client = client;
        this.vehicleId = vehicleId;
        this.worksheet = worksheet;
    }

    @Override
    public void run() {

        Log.d(LoggerConfig.logTag(), AddWorksheetTask.class.getSimpleName());

        // Worksheet requests use getBaseUrl, while the note tasks use getGTBaseUrl. As in those
        // tasks, the cast is outside the try and throws for a client that is not a GTClient.
        String baseURL = ((GTClient) client).getBaseUrl();

        try {

            // The vehicle id travels as the vehicle_id path parameter, not in the body.
            Map<String, Object> pathParams = new HashMap<>();
            pathParams.put("vehicle_id", vehicleId);

            // These fields are written unconditionally. For an object-valued getter that returns
            // null, org.json's put removes the key instead of storing a null, so that field simply
            // drops out of the body.
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("workOrderNo", worksheet.getWorkOrderNumber());
            jsonObject.put("beginTimestamp", worksheet.getBeginTimestamp());
            jsonObject.put("endTimestamp", worksheet.getEndTimestamp());
            jsonObject.put("odometerStart", worksheet.getOdometerStart());
            jsonObject.put("odometerEnd", worksheet.getOdometerEnd());
            jsonObject.put("fuelBefore", worksheet.getFuelBefore());
            jsonObject.put("fuelAfter", worksheet.getFuelAfter());
            jsonObject.put("workDone", worksheet.getTask());
            jsonObject.put("counterReading", worksheet.getCounterReading());
            jsonObject.put("remark", worksheet.getRemarkString());
            jsonObject.put("lattitude", worksheet.getLattitude());
            jsonObject.put("longitude", worksheet.getLongitude());

            // fuelUnit is sent only for a real unit. A null unit and the NONE value both leave the
            // key out.
            if (worksheet.getFuelUnit() != null && worksheet.getFuelUnit() != Enums.FuelUnit.NONE) {
                jsonObject.put("fuelUnit", worksheet.getFuelUnit().getName());
            }

            // The optional parts are added only when present. The driver contributes just its id,
            // each waypoint is nested as its own JSON object, and the status is sent as its short
            // code.
            if (worksheet.getDriver() != null) {
                jsonObject.put("driverId", worksheet.getDriver().getId());
            }

            if (worksheet.getFromWaypoint() != null) {
                jsonObject.put("fromSiteWaypoint", worksheet.getFromWaypoint().getJSONObject());
            }

            if (worksheet.getToWaypoint() != null) {
                jsonObject.put("toSiteWaypoint", worksheet.getToWaypoint().getJSONObject());
            }

            if (worksheet.getStatus() != null) {
                jsonObject.put("workSheetStatus", worksheet.getStatus().getShortCode());
            }

            Payload payload = new Payload(jsonObject);

            // Async callback
            AsyncCallback cb = new AsyncCallback() {
                @Override
                public void onSuccess(final Object data) {
                    // Unlike the other tasks here, success passes the original ResponseString on
                    // unparsed. A null or empty body becomes a GTException failure, and replies of
                    // any other type reach neither callback.
                    if (data instanceof ResponseString) {
                        try {
                            String jsonString = ((ResponseString) data).getData();
                            if (!StringUtils.isNullOrEmpty(jsonString)) {
                                getAsyncCallback().onSuccess(data);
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

            // The cloud task is built with the path parameters and callback, then given the base
            // URL and body. Only the run call that follows sends the request.
            cloudTask = ((GTService) client.getService()).addWorksheet(getTaskType(), pathParams, cb);
            cloudTask.setBaseUrl(baseURL);
            cloudTask.setPayload(payload);

            cloudTask.run();

        } catch (Exception ex) {
            getAsyncCallback().onFailure(ex);
        }

    }

    /**
     * Aborts the request if run has already created it, then cancels this task through the
     * superclass.
     */
    @Override
    public void cancel() {
        if (cloudTask != null) {
            cloudTask.cancel();
        }
        super.cancel();
    }
}
