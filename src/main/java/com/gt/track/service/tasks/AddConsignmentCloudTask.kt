/*
 * Sets up a POST request on the load path: the constructor hands the parameters and
 * ServiceAuthInfo straight to AuthAwareCloudTask, and init sets the path and method and adds the
 * given callback.
 */
package com.gt.track.service.tasks

import com.gt.track.model.ServiceAuthInfo
import framework.core.android.client.AsyncCallback
import framework.core.android.client.NetworkManager
import framework.core.android.client.TaskType
import framework.core.android.service.CoreCloudConstants

class AddConsignmentCloudTask(
        taskType: TaskType,
        networkManager: NetworkManager,
        nameValueParams: Map<String, Any?>?,
        callback: AsyncCallback,
        serviceAuthInfo: ServiceAuthInfo
) : AuthAwareCloudTask(taskType, networkManager, nameValueParams, serviceAuthInfo) {

    init {
        api = "load"
        requestType = CoreCloudConstants.RequestType.POST.name

        addAsyncCallback(callback)
    }

}
