/*
 * Sends an authenticated PUT to the notes API for a single note. The note's id is taken out of the
 * request parameters when the endpoint path is built.
 */
package com.gt.track.service.tasks;

import com.gt.track.model.ServiceAuthInfo;

import framework.core.android.client.AsyncCallback;
import framework.core.android.client.NetworkManager;
import framework.core.android.client.TaskType;
import framework.core.android.service.CoreCloudConstants;

import java.util.Map;

public class UpdateNoteCloudTask extends AuthAwareCloudTask {

    public UpdateNoteCloudTask(TaskType taskType, NetworkManager networkManager, Map<String, Object> nameValueParams,
                               AsyncCallback asyncCallback, ServiceAuthInfo serviceAuthInfo) {
        super(taskType, networkManager, nameValueParams, serviceAuthInfo);
        setApi("notes");
        setRequestType(CoreCloudConstants.RequestType.PUT.name());
        addAsyncCallback(asyncCallback);
    }

    @Override
    public String getApi() {
        // Removes note_id from the parameter map so it lands in the path and no longer sits among
        // the parameters; with note_id 42 the path is the base API plus "/42". The key is gone
        // after the first call, so a later call finds no id.
        return super.getApi() + "/" + (Integer) getNameValueParams().remove("note_id");
    }
}
