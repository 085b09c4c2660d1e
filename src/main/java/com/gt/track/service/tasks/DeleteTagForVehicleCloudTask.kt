/*
 * Sets up a GET request on deleteTagForVehicle, with the vehicle registration and tag id pulled
 * out of the parameters and appended as two path segments.
 */
package com.gt.track.service.tasks

import com.gt.track.model.ServiceAuthInfo
import framework.core.android.client.AsyncCallback
import framework.core.android.client.NetworkManager
import framework.core.android.client.TaskType
import framework.core.android.service.CoreCloudConstants

class DeleteTagForVehicleCloudTask(
    taskType: TaskType,
    networkManager: NetworkManager,
    nameValueParams: Map<String, Any?>?,
    callback: AsyncCallback,
    serviceAuthInfo: ServiceAuthInfo
) : AuthAwareCloudTask(taskType, networkManager, nameValueParams, serviceAuthInfo) {

    init {
        api = "deleteTagForVehicle"
        requestType = CoreCloudConstants.RequestType.GET.name

        addAsyncCallback(callback)
    }

    override fun getApi(): String {
        var apiWithParams: String = super.getApi()

        // Both keys are removed as they are read. tag_id must be a String or the cast throws,
        // while a missing vehicle_reg_no gives the text null, as in base/null/T1.
        val vehicleRegNo = nameValueParams.remove("vehicle_reg_no")?.toString()
        val tagId = nameValueParams.remove("tag_id") as String

        apiWithParams = "$apiWithParams/$vehicleRegNo/$tagId"

        return apiWithParams
    }

}
