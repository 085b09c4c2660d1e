/*
 * Sets up a DELETE request on the load path, naming the consignment to delete as a trailing path
 * segment taken out of the parameters, with ServiceAuthInfo passed to AuthAwareCloudTask.
 */
package com.gt.track.service.tasks

import com.gt.track.model.ServiceAuthInfo
import framework.core.android.client.AsyncCallback
import framework.core.android.client.NetworkManager
import framework.core.android.client.TaskType
import framework.core.android.service.CoreCloudConstants

class DeleteConsignmentCloudTask(
        taskType: TaskType,
        networkManager: NetworkManager,
        nameValueParams: Map<String, Any?>,
        callback: AsyncCallback,
        serviceAuthInfo: ServiceAuthInfo
) : AuthAwareCloudTask(taskType, networkManager, nameValueParams, serviceAuthInfo) {

    init {
        api = "load"
        requestType = CoreCloudConstants.RequestType.DELETE.name

        addAsyncCallback(callback)
    }

    override fun getApi(): String {
        val apiWithParams = StringBuilder().append(super.getApi())
        // The id is removed from the map as it is read. When it is absent, the base path is
        // returned unchanged; an id of 42 appends /42 using its toString form.
        val consignmentId: Any? = nameValueParams.remove("consignment_id")
        if (null != consignmentId) {
            apiWithParams.append("/").append(consignmentId.toString())
        }
        return apiWithParams.toString()
    }

}
