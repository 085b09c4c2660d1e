/*
 * Fetches one page of consignor or consignee matches for a search text from the trip-management
 * service. It reports a parsed SearchConsignorConsigneeResponse or an exception through
 * asyncCallback. run puts paging, search text and a type key into a map, gets a cloud task from
 * GTService with a parsing callback, sets its base URL and starts it. The cloud task is kept so
 * cancel can stop it before cancelling this task.
 */
package com.gt.track.client.tasks

import com.gt.track.client.GTClient
import com.gt.track.exception.GTException
import com.gt.track.model.response.SearchConsignorConsigneeResponse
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

class SearchConsignorConsigneeTask(client: IClient,
                                   private val currentPageIndex: Int,
                                   private val resultPerPageCount: Int,
                                   private val searchText: String?,
                                   private val type: Enums.FilterSearchType) : AbstractSyncableCancellableTask(TaskType.SYNC_OP) {

    private val client: IClient = client
    private var cloudTask: AbstractCloudTask? = null

    override fun run() {
        Log.d(LoggerConfig.logTag(), SearchShippedFromAndShippedToTask::class.java.simpleName)
        val tripMgmtBaseUrl: String = (client as GTClient).tripMgmtBaseUrl

        try {
            val params = HashMap<String, Any?>()
            // Page index and page size go through unchanged; nothing here checks their range.
            params["current_page_index"] = currentPageIndex
            params["result_per_page_count"] = resultPerPageCount
            // A null searchText still adds the "search" key, with a null value, because the map
            // allows nulls.
            params["search"] = searchText
            // Only CONSIGNOR picks the consignor key; every other FilterSearchType, e.g.
            // SHIPPED_FROM, gets "consigneeShortName=". The trailing "=" is part of the value
            // passed to the service.
            params["type"] = if (type == Enums.FilterSearchType.CONSIGNOR) "consignorShortName=" else "consigneeShortName="

            cloudTask = (client.service as GTService).getConsignorConsignee(taskType, params, object : AsyncCallback {
                override fun onSuccess(any: Any?) {

                    // Other reply types reach no callback, and an empty body fails with a
                    // GTException that has no message.
                    if (any is ResponseString) {

                        try {
                            val data: String = any.data
                            if (!StringUtils.isNullOrEmpty(data)) {
                                val response = SearchConsignorConsigneeResponse()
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
            // If getConsignorConsignee returned null, these safe calls skip the request and
            // asyncCallback is never called.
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
