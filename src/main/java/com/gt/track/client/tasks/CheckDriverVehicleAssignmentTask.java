/*
 * Asks the service whether a driver has a vehicle assignment and reports a parsed
 * CheckDriverVehicleAssignmentResponse. run places the driver id in the path parameters and wraps
 * a callback that parses non-empty replies. It then runs a checkDriverVehicleAssignment cloud task
 * against the base URL with no body. The failure path picks out the server's not-found answer for
 * driver assignments and reports it as a DriverAssignmentNotFoundException, so callers can tell
 * that case apart from other errors. cancel aborts the cloud task.
 */
package com.gt.track.client.tasks;

import com.gt.track.client.GTClient;
import com.gt.track.exception.DriverAssignmentNotFoundException;
import com.gt.track.exception.GTException;
import com.gt.track.model.response.CheckDriverVehicleAssignmentResponse;
import com.gt.track.service.GTService;
import com.gt.track.utils.Enums;

import framework.core.android.client.AbstractSyncableCancellableTask;
import framework.core.android.client.AsyncCallback;
import framework.core.android.client.IClient;
import framework.core.android.client.ResponseString;
import framework.core.android.client.TaskType;
import framework.core.android.exception.BaseException;
import framework.core.android.logger.Log;
import framework.core.android.logger.LoggerConfig;
import framework.core.android.service.AbstractCloudTask;
import framework.core.android.utils.StringUtils;

import java.util.HashMap;
import java.util.Map;

public class CheckDriverVehicleAssignmentTask extends AbstractSyncableCancellableTask {

    private IClient client;
    private AbstractCloudTask cloudTask;

    private String driverID;

    public CheckDriverVehicleAssignmentTask(final IClient client, final String driverID) {
        super(TaskType.SYNC_OP);
        this.client = client;
        this.driverID = driverID;
    }

    @Override
    public void run() {

        // The log line names the response class, not this task class.
        Log.d(LoggerConfig.logTag(), CheckDriverVehicleAssignmentResponse.class.getSimpleName());

        String baseURL = ((GTClient) client).getBaseUrl();

        try {

            Map<String, Object> pathParams = new HashMap<>();
            // The driver id is sent only as the driver_id path parameter, with no request body.
            pathParams.put("driver_id", driverID);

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
                                CheckDriverVehicleAssignmentResponse response = new CheckDriverVehicleAssignmentResponse();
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
                    if (ex instanceof BaseException) {
                        // A BaseException wraps the underlying cause. The unwrapped GTException
                        // must match both the NOT_FOUND code and the DRIVER_ASSIGNMENT sub-code. A
                        // NOT_FOUND with any other sub-code falls through, and the original
                        // exception is forwarded.
                        Exception e = ((BaseException) ex).getException();
                        if (e instanceof GTException) {
                            GTException gtException = (GTException) e;
                            if (gtException.getCode() == Enums.ResponseCode.NOT_FOUND.getCode() &&
                                    gtException.getSubCode() == Enums.ResponseSubCode.DRIVER_ASSIGNMENT.getCode()) {
                                // Only the message is copied over. The return keeps the generic
                                // onFailure below from firing a second time.
                                DriverAssignmentNotFoundException notFoundException = new DriverAssignmentNotFoundException();
                                notFoundException.setMessage(gtException.getMessage());
                                getAsyncCallback().onFailure(notFoundException);
                                return;
                            }
                        }
                    }
                    // Any other failure is passed on unchanged, including a BaseException whose
                    // cause is not a GTException.
                    getAsyncCallback().onFailure(ex);
                }
            };

            // No payload is set, so the base URL is the only setting applied before run.
            cloudTask = ((GTService) client.getService()).checkDriverVehicleAssignment(getTaskType(), pathParams, cb);
            cloudTask.setBaseUrl(baseURL);
            cloudTask.run();

        } catch (Exception ex) {
            getAsyncCallback().onFailure(ex);
        }
    }

    /**
     * Stops the request if run has created it, then cancels this task itself.
     */
    @Override
    public void cancel() {
        if (cloudTask != null) {
            cloudTask.cancel();
        }
        super.cancel();
    }
}
