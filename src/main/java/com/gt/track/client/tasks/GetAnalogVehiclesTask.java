/*
 * Fetches the analog vehicles. run obtains the getAnalogVehicles cloud task from GTService with no
 * parameters or body, sets its base URL and runs it. The callback parses the string reply into a
 * GetAnalogVehiclesResponse, but it reports success only when that response holds at least one
 * vehicle; an empty reply, an empty or null list, and parse exceptions all reach the task's async
 * callback as failures. cancel stops the cloud task once run has created it.
 */
package com.gt.track.client.tasks;

import com.gt.track.client.GTClient;
import com.gt.track.exception.GTException;
import com.gt.track.model.AnalogVehicle;
import com.gt.track.model.response.GetAnalogVehiclesResponse;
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

import java.util.List;

public class GetAnalogVehiclesTask extends AbstractSyncableCancellableTask
{
    private IClient client;
    private AbstractCloudTask cloudTask;

    public GetAnalogVehiclesTask (IClient client)
    {
        super (TaskType.SYNC_OP);
        this.client = client;
    }

    @Override
    public void run ()
    {
        Log.d (LoggerConfig.logTag(), GetAnalogVehiclesTask.class.getSimpleName());
        // The cast to GTClient sits outside the try, so a failure here throws out of run instead
        // of reaching onFailure.
        String baseUrl = ((GTClient) client).getBaseUrl();

        try
        {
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
                                GetAnalogVehiclesResponse analogVehiclesResponse = new GetAnalogVehiclesResponse();
                                analogVehiclesResponse.setPropertiesFromString (response);
                                // A reply that parses but yields a null or empty vehicle list is
                                // treated the same as an empty reply. Callers therefore get
                                // onSuccess only with at least one AnalogVehicle.
                                List<AnalogVehicle> analogVehicles = analogVehiclesResponse.getAnalogVehicles();
                                if (analogVehicles != null && !analogVehicles.isEmpty())
                                {
                                    getAsyncCallback ().onSuccess (analogVehiclesResponse);
                                }
                                else
                                {
                                    // This GTException carries no message, so it cannot be told
                                    // apart from the empty-reply failure below.
                                    getAsyncCallback ().onFailure (new GTException());
                                }
                            }
                            else
                            {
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

            // Null means no parameter map, and no payload is set before run.
            cloudTask = ((GTService) client.getService()).getAnalogVehicles (getTaskType(), null, callback);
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
