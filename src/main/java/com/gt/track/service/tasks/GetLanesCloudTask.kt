/*
 * Builds the path for a paged POST to lanes/page. The page index and size are path segments, an
 * optional name filter goes in the query, and the sort is always by name, ascending.
 */
package com.gt.track.service.tasks

import android.net.Uri
import com.gt.track.model.ServiceAuthInfo

import framework.core.android.client.AsyncCallback
import framework.core.android.client.NetworkManager
import framework.core.android.client.TaskType
import framework.core.android.service.CoreCloudConstants
import framework.core.android.utils.StringUtils

class GetLanesCloudTask(taskType: TaskType, networkManager: NetworkManager, nameValueParams: Map<String, Any>?, callback: AsyncCallback, serviceAuthInfo: ServiceAuthInfo)
    : AuthAwareCloudTask(taskType, networkManager, nameValueParams, serviceAuthInfo) {

    init {
        setApi("lanes/page")
        setRequestType(CoreCloudConstants.RequestType.POST.name)
        addAsyncCallback(callback)
    }

    override fun getApi(): String {
        val api = super.getApi()
        val pageIndex = nameValueParams.remove("current_page_index") as Int
        val resultCount = nameValueParams.remove("result_per_page_count") as Int
        // All three keys are required, and the casts throw on a missing key or a value of another
        // type. A caller with no filter must therefore pass an empty string for search.
        val searchTerm = nameValueParams.remove("search") as String

        val queryParams = StringBuilder()
        queryParams.append(api)
        queryParams.append("/")
        queryParams.append(pageIndex)
        queryParams.append("/")
        queryParams.append(resultCount)
        queryParams.append("?")

        // An empty term skips the name pair, giving "<base>/0/20?sort=[name,asc]". Otherwise
        // Uri.encode percent-encodes the term, so "a b" becomes name=a%20b.
        if (!StringUtils.isNullOrEmpty(searchTerm)) {
            queryParams.append("name=")
            queryParams.append(Uri.encode(searchTerm))
            queryParams.append("&")
        }

        queryParams.append("sort=")
        queryParams.append("[name,asc]")

        return queryParams.toString()
    }

}
