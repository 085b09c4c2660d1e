/*
 * Sets up a GET request to vehicle/sort with the caller's callback and auth info. It does not
 * override getApi, so building the path is left to AuthAwareCloudTask.
 */
package com.gt.track.service.tasks

import com.gt.track.model.ServiceAuthInfo

import framework.core.android.client.AsyncCallback
import framework.core.android.client.NetworkManager
import framework.core.android.client.TaskType
import framework.core.android.service.CoreCloudConstants

class GetFMVehiclesCloudTask(taskType: TaskType, networkManager: NetworkManager, nameValueParams: Map<String, Any>?,
                             callback: AsyncCallback, serviceAuthInfo: ServiceAuthInfo) : AuthAwareCloudTask(taskType,
                networkManager, nameValueParams, serviceAuthInfo) {

    init {
        setApi("vehicle/sort")
        setRequestType(CoreCloudConstants.RequestType.GET.name)
        addAsyncCallback(callback)
    }


}
