/*
 * Sends an edited worksheet to the service. run copies the worksheet's fields into a JSON request
 * body and puts the worksheet id in a separate parameter map, then hands both to a cloud task
 * obtained from GTService. The raw string reply is parsed into an EditWorksheetResponse and passed
 * to the task's own async callback; an empty reply or any exception becomes an onFailure call
 * instead. The cloud task is kept in a field so cancel can stop it once run has created it.
 */
package com.gt.track.client.tasks;

import com.gt.track.client.GTClient;
import com.gt.track.exception.GTException;
import com.gt.track.model.Worksheet;
import com.gt.track.model.response.EditWorksheetResponse;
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

public class EditWorksheetTask extends AbstractSyncableCancellableTask
{

    private IClient client;
    private Worksheet worksheet;
    /**
     * Null until run reaches the editWorksheet call, which is why cancel checks it before use.
     */
    private AbstractCloudTask cloudTask;

    public EditWorksheetTask (IClient client, Worksheet worksheet)
    {
        super (TaskType.SYNC_OP);
        this.client = client;
        this.worksheet = worksheet;
    }

    @Override
    public void run ()
    {
        Log.d (LoggerConfig.logTag(), EditWorksheetTask.class.getSimpleName());
        // The client must be a GTClient. This cast sits outside the try, so a ClassCastException
        // here leaves run instead of reaching onFailure.
        String baseUrl = ((GTClient) client).getBaseUrl();
        try
        {
            // The id goes in this map, which is handed to editWorksheet. It is not part of the
            // JSON body built below.
            Map<String, Object> payloadMap = new HashMap<> ();
            payloadMap.put ("worksheet_id", worksheet.getId());

            JSONObject requestObj = new JSONObject();
            requestObj.put("workOrderNo", worksheet.getWorkOrderNumber());
            requestObj.put("beginTimestamp", worksheet.getBeginTimestamp ());
            requestObj.put("endTimestamp", worksheet.getEndTimestamp ());
            requestObj.put("odometerStart", worksheet.getOdometerStart ());
            requestObj.put("odometerEnd", worksheet.getOdometerEnd ());
            requestObj.put("fuelBefore", worksheet.getFuelBefore ());
            requestObj.put("fuelAfter", worksheet.getFuelAfter ());
            requestObj.put("workDone", worksheet.getTask ());
            requestObj.put("counterReading", worksheet.getCounterReading ());
            requestObj.put("remark", worksheet.getRemarkString ());
            requestObj.put("lattitude", worksheet.getLattitude ());
            requestObj.put("longitude", worksheet.getLongitude ());
            // The fuel unit is sent only when it is set to something other than NONE. A worksheet
            // with FuelUnit.NONE produces a body with no fuelUnit key at all.
            if (worksheet.getFuelUnit () != null && worksheet.getFuelUnit () != Enums.FuelUnit.NONE)
            {
                requestObj.put("fuelUnit", worksheet.getFuelUnit ().getName ());
            }
            // Driver, waypoints and status are each optional. A null one leaves its key out of the
            // body, and the waypoints are nested as their own JSON objects.
            if (worksheet.getDriver () != null)
            {
                requestObj.put ("driverId", worksheet.getDriver ().getId ());
            }
            if (worksheet.getFromWaypoint () != null)
            {
                requestObj.put ("fromSiteWaypoint", worksheet.getFromWaypoint ().getJSONObject ());
            }
            if (worksheet.getToWaypoint () != null)
            {
                requestObj.put ("toSiteWaypoint", worksheet.getToWaypoint ().getJSONObject ());
            }
            if (worksheet.getStatus () != null)
            {
                requestObj.put ("workSheetStatus", worksheet.getStatus ().getShortCode ());
            }

            Payload payload = new Payload(requestObj);

            AsyncCallback callback = new AsyncCallback()
            {
                @Override
                public void onSuccess (Object result)
                {
                    // Only a ResponseString result is handled. Its text is parsed into an
                    // EditWorksheetResponse, which is passed on as the success value.
                    if (result instanceof ResponseString)
                    {
                        try
                        {
                            String response = ((ResponseString) result).getData ();
                            if (!StringUtils.isNullOrEmpty (response))
                            {
                                EditWorksheetResponse editWorksheetResponse = new EditWorksheetResponse ();
                                editWorksheetResponse.setPropertiesFromString (response);
                                getAsyncCallback ().onSuccess (editWorksheetResponse);
                            }
                            else
                            {
                                // An empty or null reply is reported as a GTException with no
                                // message set.
                                GTException exception = new GTException ();
                                getAsyncCallback ().onFailure (exception);
                            }
                        }
                        catch (Exception e)
                        {
                            // A parse failure is printed and then forwarded as the failure cause.
                            e.printStackTrace ();
                            getAsyncCallback ().onFailure (e);
                        }
                    }
                }

                @Override
                public void onFailure (Exception e)
                {
                    getAsyncCallback ().onFailure (e);
                }
            };

            // The base URL and body are set on the returned task before it is run, so these next
            // three calls must come after this one and in this order.
            cloudTask = ((GTService) client.getService()).editWorksheet (getTaskType(), payloadMap, callback);
            cloudTask.setBaseUrl(baseUrl);
            cloudTask.setPayload(payload);
            // The cloud task's run is called directly on the thread that is running this task.
            cloudTask.run();
        }
        catch (Exception e)
        {
            // Errors while building the JSON or obtaining the cloud task go to the same callback
            // as reply failures.
            getAsyncCallback().onFailure(e);
        }
    }

    @Override
    public void cancel ()
    {
        // If cancel is called before run has created the cloud task, there is nothing to stop, so
        // only the base cancel runs.
        if (cloudTask != null)
        {
            cloudTask.cancel ();
        }
        super.cancel ();
    }
}
