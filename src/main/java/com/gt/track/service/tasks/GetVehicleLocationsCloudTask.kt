/*
 * Sets up a POST request to vehicles/locations with the given callback and auth info. It does not
 * override getApi, so this class adds no path segments or query of its own.
 */
package com.gt.track.service.tasks

import com.gt.track.model.ServiceAuthInfo

import framework.core.android.client.AsyncCallback
import framework.core.android.client.NetworkManager
import framework.core.android.client.TaskType
import framework.core.android.service.CoreCloudConstants

class GetVehicleLocationsCloudTask(taskType: TaskType, networkManager: NetworkManager, nameValueParams: Map<String, Any>?, callback: AsyncCallback, serviceAuthInfo: ServiceAuthInfo)
    : AuthAwareCloudTask(taskType, networkManager, nameValueParams, serviceAuthInfo) {

    init {
        setApi("vehicles/locations")
        setRequestType(CoreCloudConstants.RequestType.POST.name)
        addAsyncCallback(callback)
    }

}
