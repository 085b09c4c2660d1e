/*
 * Builds a GET request to route that passes a points string and, when asked, an ETA flag in the
 * query.
 */
package com.gt.track.service.tasks

import com.gt.track.model.ServiceAuthInfo

import framework.core.android.client.AsyncCallback
import framework.core.android.client.NetworkManager
import framework.core.android.client.TaskType
import framework.core.android.service.CoreCloudConstants

class GetRouteCloudTask(taskType: TaskType, networkManager: NetworkManager, nameValueParams: Map<String, Any>?, callback: AsyncCallback, serviceAuthInfo: ServiceAuthInfo)
    : AuthAwareCloudTask(taskType, networkManager, nameValueParams, serviceAuthInfo) {

    init {
        setApi("route")
        setRequestType(CoreCloudConstants.RequestType.GET.name)
        addAsyncCallback(callback)
    }

    override fun getApi(): String {
        val api = super.getApi()
        // Both keys are required by the casts. The points value is appended exactly as given, with
        // no encoding, so any escaping is up to the caller.
        val points = nameValueParams.remove("point") as String
        val needEta = nameValueParams.remove("needETA") as Boolean

        val queryParams = StringBuilder()
        queryParams.append(api)
        queryParams.append("?")
        queryParams.append("points=")

        queryParams.append(points)

        // The flag is sent only when true, giving for example "<base>?points=p&needETA=true". When
        // it is false, only the points pair is sent.
        if (needEta) {
            queryParams.append("&")
            queryParams.append("needETA=")

            queryParams.append(needEta.toString())
        }

        return queryParams.toString()
    }

}
