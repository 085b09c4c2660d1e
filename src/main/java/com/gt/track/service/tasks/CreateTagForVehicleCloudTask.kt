/*
 * Sets up a GET request on createTagForVehicle whose values travel in the URL rather than the map.
 * getApi takes vehicle_reg_no and expiry as path segments. It then adds email, mobile and
 * customMessage as URL-encoded query values, each only when it is non-empty.
 */
package com.gt.track.service.tasks

import com.gt.track.model.ServiceAuthInfo
import framework.core.android.client.AsyncCallback
import framework.core.android.client.NetworkManager
import framework.core.android.client.TaskType
import framework.core.android.service.CoreCloudConstants
import framework.core.android.utils.StringUtils
import java.net.URLEncoder

class CreateTagForVehicleCloudTask(
    taskType: TaskType,
    networkManager: NetworkManager,
    nameValueParams: Map<String, Any?>?,
    callback: AsyncCallback,
    serviceAuthInfo: ServiceAuthInfo
) : AuthAwareCloudTask(taskType, networkManager, nameValueParams, serviceAuthInfo) {

    init {
        api = "createTagForVehicle"
        requestType = CoreCloudConstants.RequestType.GET.name

        addAsyncCallback(callback)
    }

    override fun getApi(): String {
        var apiWithParams: String = super.getApi()

        // Each key is removed from nameValueParams as it is read, so a later getApi call finds it
        // gone. A missing vehicle_reg_no shows up in the path as the text null.
        val vehicleRegNo = nameValueParams.remove("vehicle_reg_no")?.toString()
        // expiry must be present and boxed as a Long; a missing value or any other type makes this
        // cast throw.
        val expiry = nameValueParams.remove("expiry") as Long
        val email = nameValueParams.remove("email")?.toString()
        val mobile = nameValueParams.remove("mobile")?.toString()
        val customMessage = nameValueParams.remove("customMessage")?.toString()

        apiWithParams += "/$vehicleRegNo/$expiry?"

        val extraParamsBuffer = StringBuilder()
        if (!StringUtils.isNullOrEmpty(email)) {
            extraParamsBuffer.append("&")
            extraParamsBuffer.append("emails").append("=")
            extraParamsBuffer.append(URLEncoder.encode(email, "UTF-8"))
        }
        if (!StringUtils.isNullOrEmpty(mobile)) {
            extraParamsBuffer.append("&")
            extraParamsBuffer.append("mobiles").append("=")
            extraParamsBuffer.append(URLEncoder.encode(mobile, "UTF-8"))
        }
        if (!StringUtils.isNullOrEmpty(customMessage)) {
            extraParamsBuffer.append("&")
            extraParamsBuffer.append("customMessage").append("=")
            extraParamsBuffer.append(URLEncoder.encode(customMessage, "UTF-8"))
        }

        extraParamsBuffer.replace(0, 0, "")

        apiWithParams += extraParamsBuffer.toString()
        return apiWithParams
    }

}
