/*
 * Builds the path for a paged GET to loadUser/page. It searches under a key the caller chooses and
 * always sorts by shortName, then mobile1, both ascending.
 */
package com.gt.track.service.tasks

import com.gt.track.model.ServiceAuthInfo

import framework.core.android.client.AsyncCallback
import framework.core.android.client.NetworkManager
import framework.core.android.client.TaskType
import framework.core.android.service.CoreCloudConstants
import framework.core.android.utils.StringUtils
import java.net.URLEncoder

class SearchConsignorConsigneeCloudTask(taskType: TaskType, networkManager: NetworkManager, nameValueParams: Map<String, Any>?, callback: AsyncCallback, serviceAuthInfo: ServiceAuthInfo) :
        AuthAwareCloudTask(taskType, networkManager, nameValueParams, serviceAuthInfo) {

    init {
        setApi("loadUser/page")
        setRequestType(CoreCloudConstants.RequestType.GET.name)
        addAsyncCallback(callback)
    }

    override fun getApi(): String {
        val api = super.getApi()
        val pageIndex = nameValueParams.remove("current_page_index") as Int
        val resultCount = nameValueParams.remove("result_per_page_count") as Int
        val userType = nameValueParams.remove("type") as String
        // All four keys are required, since each cast throws on a missing or mistyped value.
        // Search must be present even when type is empty and the term goes unused.
        val searchTerm = nameValueParams.remove("search") as String

        val queryParams = StringBuilder()
        queryParams.append(api)
        queryParams.append("/")
        queryParams.append(pageIndex)
        queryParams.append("/")
        queryParams.append(resultCount)
        queryParams.append("?")

        // The type value is used as the query key for the search term
        if (!StringUtils.isNullOrEmpty(userType)) {
            // Nothing is placed between the type text and the encoded term, so the type must
            // already end with its own separator. For type T and term "a b", the query starts
            // "?Ta+b&".
            queryParams.append(userType)
            queryParams.append(URLEncoder.encode(searchTerm, "UTF-8"))
            queryParams.append("&")
        }

        // When type is empty, the query is just "?sort=[shortName,asc],[mobile1,asc]". The sort
        // value is sent without encoding.
        queryParams.append("sort=")
        queryParams.append("[shortName,asc],[mobile1,asc]")

        return queryParams.toString()
    }

}
