/*
 * Builds an authenticated cloud task that POSTs to the registerDeviceToken API. It passes the
 * caller's parameters and auth info to AuthAwareCloudTask and registers the callback that receives
 * the result.
 */
package com.gt.track.service.tasks;

import com.gt.track.model.ServiceAuthInfo;

import framework.core.android.client.AsyncCallback;
import framework.core.android.client.NetworkManager;
import framework.core.android.client.TaskType;
import framework.core.android.service.CoreCloudConstants;

import java.util.Map;

public class RegisterPushTokenCloudTask extends AuthAwareCloudTask {

    public RegisterPushTokenCloudTask(TaskType taskType, NetworkManager networkManager, Map<String, Object> nameValueParams,
                                      AsyncCallback asyncCallback, ServiceAuthInfo serviceAuthInfo) {
        super(taskType, networkManager, nameValueParams, serviceAuthInfo);
        // The API name and POST method are fixed in the constructor, so each instance is bound to
        // this one endpoint.
        setApi("registerDeviceToken");
        setRequestType(CoreCloudConstants.RequestType.POST.name());
        addAsyncCallback(asyncCallback);
    }
}
