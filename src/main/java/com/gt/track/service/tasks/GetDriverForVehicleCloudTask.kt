/*
 * Builds a GET request to driver/vehicle that takes the vehicle id as one extra path segment.
 */
package com.gt.track.service.tasks

import com.gt.track.model.ServiceAuthInfo

import framework.core.android.client.AsyncCallback
import framework.core.android.client.NetworkManager
import framework.core.android.client.TaskType
import framework.core.android.service.CoreCloudConstants

class GetDriverForVehicleCloudTask(taskType: TaskType, networkManager: NetworkManager, nameValueParams: Map<String, Any>?
                                   , callback: AsyncCallback, serviceAuthInfo: ServiceAuthInfo)
    : AuthAwareCloudTask(taskType, networkManager, nameValueParams, serviceAuthInfo) {

    init {
        setApi("driver/vehicle")
        setRequestType(CoreCloudConstants.RequestType.GET.name)
        addAsyncCallback(callback)
    }

    override fun getApi(): String {
        val api = super.getApi()
        // The id is optional and may be of any type. When it is present, its text follows a slash,
        // so id 42 gives "<base>/42". When it is absent, the base path is returned unchanged.
        val vehicleId = nameValueParams.remove("vehicle_id")
        val params = StringBuilder()
        params.append(api)
        vehicleId?.let {
            params.append("/")
            params.append(it)
        }
        return params.toString()
    }
}
