/*
 * Builds the paged driver search URL for an authenticated GET request. The constructor sets the
 * endpoint name and request type and registers the callback. getApi then takes the page index,
 * page size and search text out of nameValueParams and places them after the base value from
 * super.getApi().
 */
package com.gt.track.service.tasks

import com.gt.track.model.ServiceAuthInfo
import framework.core.android.client.AsyncCallback
import framework.core.android.client.NetworkManager
import framework.core.android.client.TaskType
import framework.core.android.service.CoreCloudConstants
import framework.core.android.utils.StringUtils
import java.net.URLEncoder

class SearchDriverCloudTask(taskType: TaskType, networkManager: NetworkManager, nameValueParams: Map<String, Any>?,
                               callback: AsyncCallback, serviceAuthInfo: ServiceAuthInfo)
    : AuthAwareCloudTask(taskType, networkManager, nameValueParams, serviceAuthInfo) {

    init {
        api = "driver/page"
        requestType = CoreCloudConstants.RequestType.GET.name
        addAsyncCallback(callback)
    }

    override fun getApi(): String {

        val apiTxt: String = super.getApi()

        // These keys are removed rather than read, so the map no longer holds them after this
        // call. Each key must be present with the cast type, or the cast throws.
        val currentPageIndex = nameValueParams!!.remove("current_page_index") as Int
        val resultPerPageCount = nameValueParams!!.remove("result_per_page_count") as Int
        val searchTxt = nameValueParams!!.remove("search") as String

        val strBuilder = StringBuilder()
        strBuilder.append(apiTxt)
        strBuilder.append("/")
        strBuilder.append(currentPageIndex)
        strBuilder.append("/")
        strBuilder.append(resultPerPageCount)

        strBuilder.append("?")
        if (!StringUtils.isNullOrEmpty(searchTxt)) {
            strBuilder.append("search=")
            strBuilder.append(URLEncoder.encode(searchTxt, "UTF-8"))
        }

        return strBuilder.toString()

    }

}
