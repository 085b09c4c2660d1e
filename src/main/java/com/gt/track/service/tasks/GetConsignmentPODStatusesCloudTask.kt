/*
 * Sets up a GET request on loadPOD/status/all with no path parameters, handing the parameters and
 * ServiceAuthInfo to AuthAwareCloudTask and adding the given callback.
 */
package com.gt.track.service.tasks

import com.gt.track.model.ServiceAuthInfo
import framework.core.android.client.AsyncCallback
import framework.core.android.client.NetworkManager
import framework.core.android.client.TaskType
import framework.core.android.service.CoreCloudConstants

class GetConsignmentPODStatusesCloudTask(
    taskType: TaskType,
    networkManager: NetworkManager,
    nameValueParams: Map<String, Any?>?,
    callback: AsyncCallback,
    serviceAuthInfo: ServiceAuthInfo
) : AuthAwareCloudTask(taskType, networkManager, nameValueParams, serviceAuthInfo) {

    init {
        api = "loadPOD/status/all"
        requestType = CoreCloudConstants.RequestType.GET.name

        addAsyncCallback(callback)
    }

}
