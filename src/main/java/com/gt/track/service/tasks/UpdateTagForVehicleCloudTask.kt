/*
 * Builds the URL for an authenticated GET that assigns a tag with an expiry to a vehicle, with
 * optional notification recipients and a message. getApi consumes the vehicle, tag and expiry
 * entries from nameValueParams as path segments. It takes the email, mobile and message entries as
 * query parameters and appends everything after super.getApi().
 */
package com.gt.track.service.tasks

import com.gt.track.model.ServiceAuthInfo
import framework.core.android.client.AsyncCallback
import framework.core.android.client.NetworkManager
import framework.core.android.client.TaskType
import framework.core.android.service.CoreCloudConstants
import framework.core.android.utils.StringUtils
import java.net.URLEncoder

class UpdateTagForVehicleCloudTask(taskType: TaskType, networkManager: NetworkManager, nameValueParams: Map<String, Any>?,
                                callback: AsyncCallback, serviceAuthInfo: ServiceAuthInfo)
    : AuthAwareCloudTask(taskType, networkManager, nameValueParams, serviceAuthInfo) {

    init {
        api = "updateTagForVehicle"
        requestType = CoreCloudConstants.RequestType.GET.name
        addAsyncCallback(callback)
    }

    override fun getApi(): String {

        val apiTxt: String = super.getApi()

        val vehicleRegNumber = nameValueParams!!.remove("vehicle_reg_no")?.toString()

        // tag_id and expiry must be present as a String and a Long, or the cast throws. The other
        // entries are optional and are read through toString.
        val tagId = nameValueParams!!.remove("tag_id") as String
        val expiryAt = nameValueParams!!.remove("expiry") as Long

        val email = nameValueParams!!.remove("email")?.toString()
        val mobile = nameValueParams!!.remove("mobile")?.toString()
        val customMessage = nameValueParams!!.remove("customMessage")?.toString()

        val strBuilder = StringBuilder()
        strBuilder.append(apiTxt)
        strBuilder.append("/")
        strBuilder.append(vehicleRegNumber)
        strBuilder.append("/")
        strBuilder.append(tagId)
        strBuilder.append("/")
        strBuilder.append(expiryAt)

        strBuilder.append("?")

        var query = ""
        if (!StringUtils.isNullOrEmpty(email)) {
            query += "&"
            query += "emails="
            query += URLEncoder.encode(email, "UTF-8")
        }

        if (!StringUtils.isNullOrEmpty(mobile)) {
            query += "&"
            query += "mobiles="
            query += URLEncoder.encode(mobile, "UTF-8")
        }

        if (!StringUtils.isNullOrEmpty(customMessage)) {
            query += "&"
            query += "customMessage="
            query += URLEncoder.encode(customMessage, "UTF-8")
        }

        query = query.replaceRange(0, 0, "")
        strBuilder.append(query)

        return strBuilder.toString()
    }
}
