/*
 * Runs a paged vehicle search as a synchronous operation. run puts the page index, page size and
 * search text into a parameter map, gets a cloud task from GTService, points it at the client's
 * trip-management base URL and runs it. The inner callback turns a non-empty ResponseString into a
 * SearchVehicleResponse and passes it to this task's own asyncCallback. An empty body, a parse
 * error or a transport failure goes to onFailure instead. The cloud task is kept in a field so
 * that cancel can stop it.
 */
package com.gt.track.client.tasks

import com.gt.track.client.GTClient
import com.gt.track.exception.GTException
import com.gt.track.model.response.SearchVehicleResponse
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

internal class SearchVehicleTask @JvmOverloads constructor(private val client: IClient, private val currentPageIndex: Int, private val resultPerPageCount: Int, private val searchText: String?)
    : AbstractSyncableCancellableTask(TaskType.SYNC_OP) {
    private var cloudTask: AbstractCloudTask? = null

    override fun run() {
        Log.d(LoggerConfig.logTag(), SearchVehicleTask::class.java.simpleName)
        // This cast is outside the try, so a client that is not a GTClient throws out of run
        // instead of reaching onFailure.
        val baseUrl = (client as GTClient).tripMgmtBaseUrl
        try {
            val parameters = HashMap<String, Any?>()
            parameters["current_page_index"] = currentPageIndex
            parameters["result_per_page_count"] = resultPerPageCount
            // A null searchText is stored as a null value under "search"; the key is still present
            // in the map.
            parameters["search"] = searchText

            val asyncCallBack = object : AsyncCallback {
                override fun onSuccess(responseData: Any?) {
                    // Only a ResponseString reply is handled; for any other value neither callback
                    // of this task is called.
                    if (responseData is ResponseString) {
                        try {
                            val responseStr = responseData.data
                            if (!StringUtils.isNullOrEmpty(responseStr)) {
                                val response = SearchVehicleResponse()
                                response.setPropertiesFromString(responseStr)
                                // The qualified super reaches the asyncCallback inherited by the
                                // enclosing task from inside the anonymous object; it must be set
                                // before run or the !! throws.
                                super@SearchVehicleTask.asyncCallback!!.onSuccess(response)
                            } else {
                                super@SearchVehicleTask.asyncCallback!!.onFailure(GTException())
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                            super@SearchVehicleTask.asyncCallback!!.onFailure(e)
                        }

                    }
                }

                override fun onFailure(ex: Exception?) {
                    super@SearchVehicleTask.asyncCallback!!.onFailure(ex)
                }
            }
            // taskType is the SYNC_OP value passed to the superclass constructor.
            cloudTask = (client.service as GTService).searchVehicle(taskType, parameters, asyncCallBack)
            // The base URL must be assigned before run so that the request is sent to the
            // trip-management host.
            cloudTask?.baseUrl = baseUrl
            cloudTask?.run()
        } catch (e: Exception) {
            // This catches errors from building the map or creating and running the cloud task,
            // not the callback's own parse errors, which are handled above.
            asyncCallback!!.onFailure(e)
        }

    }

    /**
     * The cloud task is stopped first, so an in-flight request ends before this task marks itself
     * cancelled.
     */
    override fun cancel() {
        if (cloudTask != null)
            cloudTask!!.cancel()
        super.cancel()
    }
}
