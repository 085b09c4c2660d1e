/*
 * Looks up one page of shipped-from or shipped-to locations on the trip-management service, either
 * for loads or for lanes. It delivers a parsed SearchShippedFromAndShippedToResponse or an
 * exception to asyncCallback. run collects the endpoint choice, paging, search text and type key
 * in a map, gets a cloud task from GTService with a parsing callback, sets its base URL and starts
 * it. The stored cloud task lets cancel stop the request along with this task.
 */
package com.gt.track.client.tasks

import com.gt.track.client.GTClient
import com.gt.track.exception.GTException
import com.gt.track.model.response.SearchShippedFromAndShippedToResponse
import com.gt.track.service.GTService
import com.gt.track.utils.Enums

import framework.core.android.client.AbstractSyncableCancellableTask
import framework.core.android.client.AsyncCallback
import framework.core.android.client.IClient
import framework.core.android.client.ResponseString
import framework.core.android.client.TaskType
import framework.core.android.logger.Log
import framework.core.android.logger.LoggerConfig
import framework.core.android.service.AbstractCloudTask
import framework.core.android.utils.StringUtils

class SearchShippedFromAndShippedToTask(client: IClient,
                                        private val currentPageIndex: Int,
                                        private val resultPerPageCount: Int,
                                        private val searchText: String?,
                                        private val type: Enums.FilterSearchType,
                                        private val isSearchInLoad: Boolean) : AbstractSyncableCancellableTask(TaskType.SYNC_OP) {

    private val client: IClient = client
    private var cloudTask: AbstractCloudTask? = null

    override fun run() {
        Log.d(LoggerConfig.logTag(), SearchShippedFromAndShippedToTask::class.java.simpleName)
        val tripMgmtBaseUrl: String = (client as GTClient).tripMgmtBaseUrl

        try {
            val params = HashMap<String, Any?>()
            // The map also carries the API path: true gives "locationInfo/load/page" and false
            // gives "locationInfo/lane/page".
            params["apiName"] = if (isSearchInLoad) "locationInfo/load/page" else "locationInfo/lane/page"
            params["current_page_index"] = currentPageIndex
            params["result_per_page_count"] = resultPerPageCount
            // A null searchText is kept as a "search" entry with a null value.
            params["search"] = searchText
            // Only SHIPPED_FROM yields "shippedFrom="; any other FilterSearchType, e.g. CONSIGNOR,
            // yields "shippedTo=". The "=" is part of the value.
            params["type"] = if (type == Enums.FilterSearchType.SHIPPED_FROM) "shippedFrom=" else "shippedTo="

            cloudTask = (client.service as GTService).searchShippedFromAndShippedTo(taskType, params, object : AsyncCallback {
                override fun onSuccess(any: Any?) {

                    // Only a ResponseString is handled, and any other reply reaches no callback.
                    // An empty body fails with a GTException that has no message.
                    if (any is ResponseString) {
                        try {
                            val data: String = any.data
                            if (!StringUtils.isNullOrEmpty(data)) {
                                val response = SearchShippedFromAndShippedToResponse()
                                response.setPropertiesFromString(data)
                                asyncCallback.onSuccess(response)
                            } else {
                                val gtException = GTException()
                                asyncCallback.onFailure(gtException)
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                            asyncCallback.onFailure(e)
                        }

                    }
                }

                override fun onFailure(e: Exception?) {
                    asyncCallback.onFailure(e)
                }

            })
            // The base URL is set before run; if the service gave back null, neither line acts.
            cloudTask?.baseUrl = tripMgmtBaseUrl
            cloudTask?.run()

        } catch (e: Exception) {
            asyncCallback.onFailure(e)
        }

    }

    override fun cancel() {
        if (cloudTask != null) {
            cloudTask!!.cancel()
        }
        super.cancel()
    }
}
