/*
 * Searches drivers by text, one page at a time, on the trip-management service. It hands
 * asyncCallback either the parsed SearchDriverResponse or an exception. run builds the paging and
 * search parameters, gets a cloud task from GTService whose callback parses the reply, sets
 * tripMgmtBaseUrl on it and starts it. cancel stops that stored cloud task, when there is one,
 * before cancelling this task.
 */
package com.gt.track.client.tasks

import com.gt.track.client.GTClient
import com.gt.track.exception.GTException
import com.gt.track.model.response.SearchDriverResponse
import com.gt.track.service.GTService

import framework.core.android.client.AbstractSyncableCancellableTask
import framework.core.android.client.AsyncCallback
import framework.core.android.client.IClient
import framework.core.android.client.ResponseString
import framework.core.android.client.TaskType
import framework.core.android.logger.Log
import framework.core.android.logger.LoggerConfig
import framework.core.android.service.AbstractCloudTask
import framework.core.android.utils.StringUtils

class SearchDriverTask(client: IClient,
                       private val currentPageIndex: Int,
                       private val resultPerPageCount: Int,
                       private val searchText: String?) : AbstractSyncableCancellableTask(TaskType.SYNC_OP) {

    private val client: IClient = client
    private var cloudTask: AbstractCloudTask? = null

    override fun run() {
        Log.d(LoggerConfig.logTag(), SearchDriverTask::class.java.simpleName)
        // This cast happens before the try, so a client that is not a GTClient throws from run
        // rather than being sent to onFailure.
        val tripMgmtBaseUrl: String = (client as GTClient).tripMgmtBaseUrl

        try {
            val params = HashMap<String, Any?>()
            params["current_page_index"] = currentPageIndex
            params["result_per_page_count"] = resultPerPageCount
            // searchText may be null; the key is then present with a null value.
            params["search"] = searchText

            cloudTask = (client.service as GTService).searchDriver(taskType, params, object : AsyncCallback {
                override fun onSuccess(any: Any?) {

                    // A reply that is not a ResponseString triggers no callback at all.
                    if (any is ResponseString) {
                        try {
                            val data: String = any.data
                            if (!StringUtils.isNullOrEmpty(data)) {
                                val response = SearchDriverResponse()
                                response.setPropertiesFromString(data)
                                asyncCallback.onSuccess(response)
                            } else {
                                val gtException = GTException()
                                asyncCallback.onFailure(gtException)
                            }
                        } catch (e: Exception) {
                            // Errors while parsing the body are passed on unchanged.
                            e.printStackTrace()
                            asyncCallback.onFailure(e)
                        }

                    }
                }

                override fun onFailure(e: Exception?) {
                    asyncCallback.onFailure(e)
                }

            })
            // A null cloud task makes both safe calls do nothing, leaving the caller without a
            // callback.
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
