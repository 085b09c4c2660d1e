/*
 * Sends an authenticated PUT for a load record, optionally addressed by consignment id. The
 * constructor fixes the endpoint, method and callback. getApi extends super.getApi() with the id
 * taken out of nameValueParams.
 */
package com.gt.track.service.tasks

import com.gt.track.model.ServiceAuthInfo
import framework.core.android.client.AsyncCallback
import framework.core.android.client.NetworkManager
import framework.core.android.client.TaskType
import framework.core.android.service.CoreCloudConstants

class UpdateConsignmentCloudTask(taskType: TaskType, networkManager: NetworkManager, nameValueParams: Map<String, Any>,
                                    callback: AsyncCallback, serviceAuthInfo: ServiceAuthInfo)
    : AuthAwareCloudTask(taskType, networkManager, nameValueParams, serviceAuthInfo) {

    init {
        api = "load"
        requestType = CoreCloudConstants.RequestType.PUT.name
        addAsyncCallback(callback)
    }

    override fun getApi(): String {

        val apiTxt = super.getApi()

        // The id may be absent: remove then returns null and the URL stays at the base value.
        // Otherwise, for example, id 42 gives base + "/42". Any type is accepted because the id is
        // read through toString.
        val consignmentId = nameValueParams!!.remove("consignment_id")

        val strBuilder = StringBuilder()
        strBuilder.append(apiTxt)
        if (consignmentId != null) {
            strBuilder.append("/")
            strBuilder.append(consignmentId.toString())
        }
        return strBuilder.toString()
    }
}
