/*
 * Builds a GET request to getTags with a paged query that can be narrowed to one vehicle
 * registration number.
 */
package com.gt.track.service.tasks

import com.gt.track.model.ServiceAuthInfo

import framework.core.android.client.AsyncCallback
import framework.core.android.client.NetworkManager
import framework.core.android.client.TaskType
import framework.core.android.service.CoreCloudConstants
import framework.core.android.utils.StringUtils
import java.net.URLEncoder

class GetTagsCloudTask(taskType: TaskType, networkManager: NetworkManager, nameValueParams: Map<String, Any>?, callback: AsyncCallback, serviceAuthInfo: ServiceAuthInfo)
    : AuthAwareCloudTask(taskType, networkManager, nameValueParams, serviceAuthInfo) {

    init {
        setApi("getTags")
        setRequestType(CoreCloudConstants.RequestType.GET.name)
        addAsyncCallback(callback)
    }

    override fun getApi(): String {
        val api = super.getApi()

        // The registration number may be missing or of any type, and is turned into text. The
        // three numeric keys are required Ints, and their casts throw otherwise.
        val vhRegNo = nameValueParams.remove("vehicle_reg_no")?.toString()
        val pageIndex = nameValueParams.remove("page_index") as Int
        val maxResults = nameValueParams.remove("max_results") as Int
        val showExpiredTags = nameValueParams.remove("showExpiredTags") as Int

        val params = StringBuilder()
        params.append(api)
        params.append("?")

        // An empty or absent number skips both its pair and its ampersand. So pageIndex 1,
        // maxResults 10 and showExpiredTags 0 give
        // "<base>?showExpiredTags=0&pageIndex=1&maxResults=10".
        if (!StringUtils.isNullOrEmpty(vhRegNo)) {
            params.append("vhRegNo=")
            // URL-encoding stops spaces or symbols in the number from breaking the query; a space
            // becomes +.
            params.append(URLEncoder.encode(vhRegNo, "UTF-8"))
            params.append("&")
        }

        params.append("showExpiredTags=")
        params.append(showExpiredTags)
        params.append("&")

        params.append("pageIndex=")
        params.append(pageIndex)
        params.append("&")

        params.append("maxResults=")
        params.append(maxResults)

        return params.toString()
    }

}
