/*
 * Sets up a GET request on load/filterstatuses that adds no path segments: the parameters and
 * ServiceAuthInfo go to AuthAwareCloudTask unchanged, and init adds the given callback.
 */
package com.gt.track.service.tasks

import com.gt.track.model.ServiceAuthInfo
import framework.core.android.client.AsyncCallback
import framework.core.android.client.NetworkManager
import framework.core.android.client.TaskType
import framework.core.android.service.CoreCloudConstants

class GetConsignmentFilterCloudTask(
        taskType: TaskType,
        networkManager: NetworkManager,
        nameValueParams: Map<String, Any?>?,
        callback: AsyncCallback,
        serviceAuthInfo: ServiceAuthInfo
) : AuthAwareCloudTask(taskType, networkManager, nameValueParams, serviceAuthInfo) {

    init {
        api = "load/filterstatuses"
        requestType = CoreCloudConstants.RequestType.GET.name

        addAsyncCallback(callback)
    }

}
