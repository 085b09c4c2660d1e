/*
 * Requests a page of alerts. run builds a JSON body from the filter values given to the
 * constructor and passes it to the cloud task returned by GTService.getAlerts. The reply is parsed
 * into a GetNotificationsResponse and routed to the task's async callback. Unlike the plainer
 * tasks, a reply that parses but carries a non-empty error field is turned into a GTException
 * bearing that text. The cloud task is kept so cancel can stop it after run has started it.
 */
package com.gt.track.client.tasks;

import com.gt.track.client.GTClient;
import com.gt.track.exception.GTException;
import com.gt.track.model.response.GetNotificationsResponse;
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

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetAlertsTask extends AbstractSyncableCancellableTask
{
    private IClient client;
    private AbstractCloudTask cloudTask;
    private List<String> vehicleRegNos;
    private List<String> alerts;
    /**
     * The start and end of the time range. They are sent as beginTS and endTS only when
     * applyFilter is true.
     */
    private long bTime, eTime;
    private int pageIndex, maxResults;
    /**
     * When false, the vehicle, alert and time filters are all left out and only paging is sent.
     */
    private boolean applyFilter;

    public GetAlertsTask(IClient client, List<String> vehicleRegNos, List<String> alerts, long bTime, long eTime, int pageIndex, int maxResults, boolean applyFilter)
    {
        super (TaskType.SYNC_OP);
        this.client = client;
        this.vehicleRegNos = vehicleRegNos;
        this.alerts = alerts;
        this.bTime = bTime;
        this.eTime = eTime;
        this.pageIndex = pageIndex;
        this.maxResults = maxResults;
        this.applyFilter = applyFilter;
    }


    @Override
    public void run ()
    {
        Log.d (LoggerConfig.logTag(), GetAlertsTask.class.getSimpleName());

        // The cast sits outside the try, so a client that is not a GTClient throws out of run
        // instead of reaching onFailure.
        String baseUrl = ((GTClient) client).getBaseUrl();
        try
        {
            JSONObject requestObject = new JSONObject ();
            // With applyFilter false, pageIndex 0 and maxResults 50, the body is just
            // {"pageIndex":0,"maxResults":50}. With it true, the time range is always added, while
            // each list is added only when it is non-null and non-empty.
            if (applyFilter)
            {
                if (vehicleRegNos != null && !vehicleRegNos.isEmpty())
                {
                    JSONArray array = new JSONArray();
                    for (String vehicleRegNo : vehicleRegNos)
                        array.put(vehicleRegNo);
                    requestObject.put ("vhRegNos", array);
                }
                if (alerts != null && !alerts.isEmpty())
                {
                    JSONArray array = new JSONArray();
                    for (String alert : alerts)
                        array.put(Enums.GTAlert.getValue(alert));
                    requestObject.put ("alertTypes", array);
                }
                requestObject.put ("beginTS", bTime);
                requestObject.put ("endTS", eTime);
            }
            // Paging is added whether or not filtering is applied.
            requestObject.put ("pageIndex", pageIndex);
            requestObject.put ("maxResults", maxResults);

            Payload payload = new Payload (requestObject);

            AsyncCallback callback = new AsyncCallback ()
            {
                @Override
                public void onSuccess (Object result)
                {
                    if (result instanceof ResponseString)
                    {
                        try
                        {
                            String response = ((ResponseString) result).getData ();
                            if (!StringUtils.isNullOrEmpty (response))
                            {
                                GetNotificationsResponse getAlertsResponse = new GetNotificationsResponse ();
                                getAlertsResponse.setPropertiesFromString (response);
                                // A parsed reply with a non-empty error field counts as a failure,
                                // and its text becomes the exception message.
                                if (StringUtils.isNullOrEmpty (getAlertsResponse.getError ()))
                                    getAsyncCallback ().onSuccess (getAlertsResponse);
                                else
                                {
                                    GTException exception = new GTException();
                                    exception.setMessage (getAlertsResponse.getError());
                                    getAsyncCallback ().onFailure (exception);
                                }
                            }
                            else
                            {
                                // An empty or null reply fails with a GTException that has no
                                // message.
                                GTException exception = new GTException ();
                                getAsyncCallback ().onFailure (exception);
                            }
                        }
                        catch (Exception e)
                        {
                            // Parse errors are printed and forwarded as the failure cause.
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
            // No parameter map is passed. Everything the request needs is in the JSON body set on
            // the returned task below.
            cloudTask = ((GTService) client.getService()).getAlerts (getTaskType(), null, callback);
            cloudTask.setBaseUrl(baseUrl);
            cloudTask.setPayload(payload);
            cloudTask.run();
        }
        catch (Exception e)
        {
            getAsyncCallback().onFailure(e);
        }
    }

    @Override
    public void cancel ()
    {
        // Before run has created the cloud task, only the base cancel applies.
        if (cloudTask != null)
        {
            cloudTask.cancel ();
        }
        super.cancel ();
    }
}
