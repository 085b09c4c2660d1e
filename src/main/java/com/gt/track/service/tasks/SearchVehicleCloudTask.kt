/*
 * Builds the paged vehicle search URL for an authenticated GET, filtering by registration number
 * and always sorting by it in ascending order. The constructor fixes the endpoint, method and
 * callback. getApi consumes the paging and search entries from nameValueParams and joins them
 * after super.getApi().
 */
package com.gt.track.service.tasks

import com.gt.track.model.ServiceAuthInfo
import framework.core.android.client.AsyncCallback
import framework.core.android.client.NetworkManager
import framework.core.android.client.TaskType
import framework.core.android.service.CoreCloudConstants
import framework.core.android.utils.StringUtils
import java.net.URLEncoder

class SearchVehicleCloudTask(taskType: TaskType, networkManager: NetworkManager, nameValueParams: Map<String, Any>?,
                                callback: AsyncCallback, serviceAuthInfo: ServiceAuthInfo)
    : AuthAwareCloudTask(taskType, networkManager, nameValueParams, serviceAuthInfo) {

    init {
        api = "vehicle/page"
        requestType = CoreCloudConstants.RequestType.GET.name
        addAsyncCallback(callback)
    }

    override fun getApi(): String {

        val apiTxt: String = super.getApi()

        // Because the entries are removed, a repeated getApi call finds them gone. Each entry must
        // be present with the cast type.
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
        // With page 1, size 25 and search "KA 01", the result is base +
        // "/1/25?regNo=KA+01&sort=[regNo,ASC]". An empty search leaves just "?sort=[regNo,ASC]".
        if (!StringUtils.isNullOrEmpty(searchTxt)) {
            strBuilder.append("regNo=")
            strBuilder.append(URLEncoder.encode(searchTxt, "UTF-8"))
            strBuilder.append("&")
        }
        strBuilder.append("sort=")
        strBuilder.append("[regNo,ASC]")
        return strBuilder.toString()
    }
}
