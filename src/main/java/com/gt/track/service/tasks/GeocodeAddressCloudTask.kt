/*
 * Sets up a GET request on places/geocode, appending the request id from the parameters as the
 * last path segment.
 */
package com.gt.track.service.tasks

import com.gt.track.model.ServiceAuthInfo
import framework.core.android.client.AsyncCallback
import framework.core.android.client.NetworkManager
import framework.core.android.client.TaskType
import framework.core.android.service.CoreCloudConstants
import framework.core.android.utils.StringUtils

class GeocodeAddressCloudTask(
    taskType: TaskType,
    networkManager: NetworkManager,
    nameValueParams: Map<String, Any?>?,
    callback: AsyncCallback,
    serviceAuthInfo: ServiceAuthInfo
) : AuthAwareCloudTask(taskType, networkManager, nameValueParams, serviceAuthInfo) {

    init {
        api = "places/geocode"
        requestType = CoreCloudConstants.RequestType.GET.name

        addAsyncCallback(callback)
    }

    override fun getApi(): String {
        var apiWithParams = super.getApi()

        // id is removed from the map and must be a String; a null or another type makes the cast
        // throw, so the check below only catches an empty string.
        val requestId = nameValueParams.remove("id") as String

        val params: StringBuilder = StringBuilder()
        params.append(apiWithParams)
        // The slash is added even for an empty id, giving base/; an id of abc gives base/abc.
        params.append("/")

        if (!StringUtils.isNullOrEmpty(requestId)) {
            params.append(requestId)
        }

        apiWithParams = params.toString()
        return apiWithParams
    }

}
