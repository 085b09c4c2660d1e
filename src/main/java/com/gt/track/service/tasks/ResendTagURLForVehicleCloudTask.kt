/*
 * Builds a GET request to sendTagForVehicle whose path carries the vehicle registration number and
 * the chosen tag id as two segments.
 */
package com.gt.track.service.tasks

import com.gt.track.model.ServiceAuthInfo

import framework.core.android.client.AsyncCallback
import framework.core.android.client.NetworkManager
import framework.core.android.client.TaskType
import framework.core.android.service.CoreCloudConstants

class ResendTagURLForVehicleCloudTask(taskType: TaskType, networkManager: NetworkManager, nameValueParams: Map<String, Any>?, callback: AsyncCallback, serviceAuthInfo: ServiceAuthInfo)
    : AuthAwareCloudTask(taskType, networkManager, nameValueParams, serviceAuthInfo) {

    init {
        setApi("sendTagForVehicle")
        setRequestType(CoreCloudConstants.RequestType.GET.name)
        addAsyncCallback(callback)
    }

    override fun getApi(): String {
        val api = super.getApi()

        val vehicleRegNo = nameValueParams.remove("vehicle_reg_no")?.toString()
        // The tag id must be a String, or the cast throws. Both values go into the path without
        // encoding, so registration "AB1" and tag "t9" give "<base>/AB1/t9".
        val selectedTagId = nameValueParams.remove("tag_id") as String
        val params = StringBuilder()
        params.append(api)
                .append("/").append(vehicleRegNo)
                .append("/").append(selectedTagId)

        return params.toString()
    }

}
