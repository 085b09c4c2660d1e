/*
 * Builds a paged, name-sorted search URL whose path segment and query field are both chosen by the
 * caller. api stays empty, so the path comes from the "apiName" entry. getApi removes the paging,
 * type, search and apiName entries from nameValueParams and assembles them after super.getApi().
 */
package com.gt.track.service.tasks

import com.gt.track.model.ServiceAuthInfo
import framework.core.android.client.AsyncCallback
import framework.core.android.client.NetworkManager
import framework.core.android.client.TaskType
import framework.core.android.service.CoreCloudConstants
import framework.core.android.utils.StringUtils
import java.net.URLEncoder

class SearchShippedFromAndShippedToCloudTask(taskType: TaskType, networkManager: NetworkManager, nameValueParams: Map<String, Any>?,
                                             callback: AsyncCallback, serviceAuthInfo: ServiceAuthInfo)
    : AuthAwareCloudTask(taskType, networkManager, nameValueParams, serviceAuthInfo) {

    init {
        api = ""
        requestType = CoreCloudConstants.RequestType.GET.name
        addAsyncCallback(callback)
    }

    override fun getApi(): String {

        val apiTxt: String = super.getApi()

        val currentPageIndex = nameValueParams!!.remove("current_page_index") as Int
        val resultPerPageCount = nameValueParams!!.remove("result_per_page_count") as Int

        // "type" holds the query prefix that the search text is appended to
        val type = nameValueParams!!.remove("type") as String
        val searchTxt = nameValueParams!!.remove("search") as String

        val strBuilder = StringBuilder()
        strBuilder.append(apiTxt)
        // apiName is appended directly after the base text with no slash, so any separator must
        // already be part of one of them.
        val apiName = nameValueParams!!.remove("apiName") as String
        strBuilder.append(apiName)
        strBuilder.append("/")
        strBuilder.append(currentPageIndex)
        strBuilder.append("/")
        strBuilder.append(resultPerPageCount)
        strBuilder.append("?")
        // The search text is sent only when a prefix is given. For example, apiName "x", page 0,
        // size 10, type "name=" and search "a b" give base + "x/0/10?name=a+b&sort=[name,asc]".
        if (!StringUtils.isNullOrEmpty(type)) {
            strBuilder.append(type)
            strBuilder.append(URLEncoder.encode(searchTxt, "UTF-8"))
            strBuilder.append("&")
        }
        strBuilder.append("sort=")
        strBuilder.append("[name,asc]")

        return strBuilder.toString()
    }
}
