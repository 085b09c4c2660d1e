/*
 * Fetches all notes. run builds a callback that parses the string reply into a
 * GetAllNotesResponse, obtains the getAllNotes cloud task from GTService, points it at the
 * client's base URL and runs it, with no parameters or body. An empty reply or a parse exception
 * is passed to the task's async callback as a failure. cancel stops the cloud task once run has
 * created it.
 */
package com.gt.track.client.tasks;

import com.gt.track.client.GTClient;
import com.gt.track.exception.GTException;
import com.gt.track.model.response.GetAllNotesResponse;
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

public class GetAllNotesTask extends AbstractSyncableCancellableTask
{

    private IClient client;
    private AbstractCloudTask cloudTask;

    public GetAllNotesTask (IClient client)
    {
        super (TaskType.SYNC_OP);
        this.client = client;
    }

    @Override
    public void run ()
    {
        Log.d (LoggerConfig.logTag(), GetAllNotesTask.class.getSimpleName());
        // This task reads getGTBaseUrl, not the getBaseUrl the sibling tasks use, so the request
        // goes to whatever address that getter returns. The cast is outside the try.
        String baseUrl = ((GTClient) client).getGTBaseUrl();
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
                                GetAllNotesResponse getUserNotesResponse = new GetAllNotesResponse();
                                getUserNotesResponse.setPropertiesFromString (response);
                                getAsyncCallback ().onSuccess (getUserNotesResponse);
                            }
                            else
                            {
                                // An empty or null reply fails with a GTException carrying no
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

            // Passing null means no parameter map is sent, and no payload is set before run.
            cloudTask = ((GTService) client.getService()).getAllNotes (getTaskType(), null, callback);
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
