/*
 * Fetches the vehicles enrolled for this client. run builds a callback that parses the string
 * reply into a GetEnrolledVehiclesResponse, gets the getEnrolledVehicles cloud task from
 * GTService, sets its base URL and runs it, sending no parameters or body. An empty reply or a
 * parse exception is passed to the task's async callback as a failure. cancel stops the cloud task
 * once run has created it.
 */
package com.gt.track.client.tasks;

import com.gt.track.client.GTClient;
import com.gt.track.exception.GTException;
import com.gt.track.model.response.GetEnrolledVehiclesResponse;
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

public class GetEnrolledVehiclesTask extends AbstractSyncableCancellableTask
{

    private IClient client;
    private AbstractCloudTask cloudTask;

    public GetEnrolledVehiclesTask (IClient client)
    {
        super (TaskType.SYNC_OP);
        this.client = client;
    }

    @Override
    public void run ()
    {
        Log.d (LoggerConfig.logTag(), GetEnrolledVehiclesTask.class.getSimpleName());
        // The cast sits outside the try, so a client that is not a GTClient throws out of run
        // instead of reaching onFailure.
        String baseUrl = ((GTClient) client).getBaseUrl();
        try
        {
            AsyncCallback callback = new AsyncCallback()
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
                                GetEnrolledVehiclesResponse getEnrolledVehiclesResponse = new GetEnrolledVehiclesResponse();
                                getEnrolledVehiclesResponse.setPropertiesFromString (response);
                                getAsyncCallback ().onSuccess (getEnrolledVehiclesResponse);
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

            // Null means no parameter map, and no payload is set before run.
            cloudTask = ((GTService) client.getService()).getEnrolledVehicles (getTaskType(), null, callback);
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
