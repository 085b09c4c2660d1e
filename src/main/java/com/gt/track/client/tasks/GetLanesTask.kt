/*
 * Requests one page of lanes through GTService.getLanes at the client's tripMgmtBaseUrl, and
 * reports a GetLanesResponse or an exception through asyncCallback. The page index, page size and
 * search text from the constructor go into the query map. An empty JSON payload is set on the
 * cloud task after the service creates it and before it runs. The inner callback turns a non-empty
 * reply into the model, and the stored cloud task lets cancel stop the request.
 */
package com.gt.track.client.tasks

import com.gt.track.client.GTClient
import com.gt.track.exception.GTException
import com.gt.track.model.response.GetLanesResponse
import com.gt.track.service.GTService

import framework.core.android.client.AbstractSyncableCancellableTask
import framework.core.android.client.AsyncCallback
import framework.core.android.client.IClient
import framework.core.android.client.ResponseString
import framework.core.android.client.TaskType
import framework.core.android.logger.Log
import framework.core.android.logger.LoggerConfig
import framework.core.android.models.Payload
import framework.core.android.service.AbstractCloudTask
import framework.core.android.utils.StringUtils

import java.util.HashMap

import org.json.JSONObject

class GetLanesTask(
    private val client: IClient,
    private val currentPageIndex: Int,
    private val resultPerPageCount: Int,
    private val searchText: String?
) : AbstractSyncableCancellableTask(TaskType.SYNC_OP) {

    private var cloudTask: AbstractCloudTask? = null

    override fun run() {
        Log.d(LoggerConfig.logTag(), GetLanesTask::class.java.simpleName)
        // This cast is outside the try, so a client that is not a GTClient throws out of run
        // instead of reaching onFailure.
        val baseUrl: String = (client as GTClient).tripMgmtBaseUrl
        try {
            // The value type is Any? so that a null searchText can be stored under "search". The
            // map is handed unchanged to getLanes.
            val queryMap = HashMap<String, Any?>()
            queryMap["current_page_index"] = currentPageIndex
            queryMap["result_per_page_count"] = resultPerPageCount
            queryMap["search"] = searchText
            // The sort order is fixed to ascending by name, and no constructor argument changes
            // it.
            queryMap["sort"] = "[name,asc]"

            val callback = object : AsyncCallback {
                override fun onSuccess(responseData: Any?) {
                    // Only ResponseString replies are handled; any other reply reaches no outer
                    // callback.
                    if (responseData is ResponseString) {
                        val response: String
                        try {
                            response = responseData.data

                            if (!StringUtils.isNullOrEmpty(response)) {
                                val model = GetLanesResponse()
                                model.setPropertiesFromString(response)
                                asyncCallback.onSuccess(model)
                            } else {
                                // A null or empty body becomes a GTException without a message.
                                asyncCallback.onFailure(GTException())
                            }

                        } catch (e: Exception) {
                            e.printStackTrace()
                            this@GetLanesTask.asyncCallback.onFailure(e)
                        }
                    }
                }

                override fun onFailure(e: Exception?) {
                    this@GetLanesTask.asyncCallback.onFailure(e)
                }
            }

            // The request is sent with an empty JSON body
            val payload = Payload(JSONObject())

            cloudTask = (client.service as GTService)
                .getLanes(taskType, queryMap, callback)
            cloudTask?.setBaseUrl(baseUrl)
            cloudTask?.setPayload(payload)
            cloudTask?.run()

        } catch (ex: Exception) {
            // Failures while building or starting the request are reported here rather than
            // escaping run.
            asyncCallback.onFailure(ex)
        }
    }

    /**
     * Cancels the cloud task before the base task. Before run has created it, only super.cancel
     * has any effect.
     */
    override fun cancel() {
        cloudTask?.cancel()

        super.cancel()
    }
}
