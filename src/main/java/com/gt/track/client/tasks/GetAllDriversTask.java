/*
 * Fetches the full driver list. run builds a callback that parses the reply into a
 * GetAllDriversResponse, asks GTService for the getAllDrivers cloud task, sets its base URL and
 * runs it directly. No parameters or body are sent. An empty reply or a parse exception is
 * forwarded to the task's async callback as a failure, and cancel stops the cloud task once run
 * has created it.
 */
package com.gt.track.client.tasks;

import com.gt.track.client.GTClient;
import com.gt.track.exception.GTException;
import com.gt.track.model.response.GetAllDriversResponse;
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

public class GetAllDriversTask extends AbstractSyncableCancellableTask
{
    private IClient client;
    private AbstractCloudTask cloudTask;

    public GetAllDriversTask (IClient client)
    {
        super (TaskType.SYNC_OP);
        this.client = client;
    }

    @Override
    public void run ()
    {
        Log.d (LoggerConfig.logTag(), GetAllDriversTask.class.getSimpleName());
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
                                GetAllDriversResponse getAllDriversResponse = new GetAllDriversResponse();
                                getAllDriversResponse.setPropertiesFromString (response);
                                getAsyncCallback ().onSuccess (getAllDriversResponse);
                            }
                            else
                            {
                                // An empty or null reply is reported as a GTException with no
                                // message.
                                GTException exception = new GTException ();
                                getAsyncCallback ().onFailure (exception);
                            }
                        }
                        catch (Exception e)
                        {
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

            // The null argument means no parameter map. Unlike the tasks that send a body, no
            // payload is set before run.
            cloudTask = ((GTService) client.getService()).getAllDrivers (getTaskType(), null, callback);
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
        // The cloud task is null until run creates it, so a cancel before then only reaches the
        // base class.
        if (cloudTask != null)
        {
            cloudTask.cancel ();
        }
        super.cancel ();
    }

}
