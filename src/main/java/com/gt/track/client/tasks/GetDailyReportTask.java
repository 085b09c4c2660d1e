/*
 * Requests a daily report for one vehicle. All constructor values go into a parameter map under
 * snake_case keys, and that map is passed to GTService.getDailyReport; no JSON body is set. The
 * reply is parsed into a GetDailyReportResponse built with the same vehicle number, then handed to
 * the task's async callback. An empty reply or any exception becomes an onFailure call instead.
 * cancel stops the cloud task once run has created it.
 */
package com.gt.track.client.tasks;

import com.gt.track.client.GTClient;
import com.gt.track.exception.GTException;
import com.gt.track.model.response.GetDailyReportResponse;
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

public class GetDailyReportTask extends AbstractSyncableCancellableTask
{
    private IClient client;
    private AbstractCloudTask cloudTask;
    private String vehicleRegNo;
    /**
     * Sent as b_time and e_time unchanged. Nothing here checks that btime comes before etime.
     */
    private long btime, etime;
    private int haltSeconds, defaultHaltSeconds, speedLimit;
    /**
     * The four ignore values are forwarded as given, with no range check on hours or minutes.
     */
    private int ignoreStartHour, ignoreStartMinute, ignoreEndHour, ignoreEndMinute;

    public GetDailyReportTask(IClient client, String vehicleRegNo, long btime, long etime, int haltSeconds, int defaultHaltSeconds, int speedLimit, int ignoreStartHour, int ignoreStartMinute, int ignoreEndHour, int ignoreEndMinute)
    {
        super(TaskType.SYNC_OP);
        this.client = client;
        this.vehicleRegNo = vehicleRegNo;
        this.btime = btime;
        this.etime = etime;
        this.haltSeconds = haltSeconds;
        this.defaultHaltSeconds = defaultHaltSeconds;
        this.speedLimit = speedLimit;
        this.ignoreStartHour = ignoreStartHour;
        this.ignoreStartMinute = ignoreStartMinute;
        this.ignoreEndHour = ignoreEndHour;
        this.ignoreEndMinute = ignoreEndMinute;
    }

    @Override
    public void run ()
    {
        Log.d (LoggerConfig.logTag(), GetDailyReportTask.class.getSimpleName());
        // The cast to GTClient sits outside the try, so a failure here throws out of run instead
        // of reaching onFailure.
        String baseUrl = ((GTClient) client).getBaseUrl();

        try
        {
            // This map is the only way the values reach the service, since no payload is set on
            // the cloud task. A null vehicleRegNo still yields a vehicle_reg_no entry, because
            // HashMap accepts null values.
            Map<String, Object> payloadMap = new HashMap<> ();
            payloadMap.put ("vehicle_reg_no",vehicleRegNo);
            payloadMap.put ("b_time",btime);
            payloadMap.put ("e_time",etime);
            payloadMap.put ("halt_seconds",haltSeconds);
            payloadMap.put ("default_halt_seconds",defaultHaltSeconds);
            payloadMap.put ("speed_limit",speedLimit);
            payloadMap.put ("ignore_start_hour",ignoreStartHour);
            payloadMap.put ("ignore_start_minute",ignoreStartMinute);
            payloadMap.put ("ignore_end_hour",ignoreEndHour);
            payloadMap.put ("ignore_end_minute",ignoreEndMinute);

            AsyncCallback callback = new AsyncCallback ()
            {
                @Override
                public void onSuccess (Object result)
                {
                    // Only a ResponseString result is parsed and reported.
                    if (result instanceof ResponseString)
                    {
                        try
                        {
                            String response = ((ResponseString) result).getData ();

                            if (!StringUtils.isNullOrEmpty (response))
                            {
                                // The vehicle number given at construction is passed to the
                                // response along with the parsed reply.
                                GetDailyReportResponse getDailyReportResponse = new GetDailyReportResponse(vehicleRegNo);
                                getDailyReportResponse.setPropertiesFromString (response);
                                getAsyncCallback ().onSuccess (getDailyReportResponse);
                            }
                            else
                            {
                                // An empty or null reply fails with a GTException that has no
                                // message.
                                getAsyncCallback ().onFailure (new GTException());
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

            // The base URL is set on the returned task before it runs. Reversing the order would
            // run the task without it.
            cloudTask = ((GTService) client.getService()).getDailyReport (getTaskType(), payloadMap, callback);
            cloudTask.setBaseUrl(baseUrl);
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
        // The cloud task is null until run creates it, so an early cancel only reaches the base
        // class.
        if (cloudTask != null)
        {
            cloudTask.cancel ();
        }
        super.cancel ();
    }
}
