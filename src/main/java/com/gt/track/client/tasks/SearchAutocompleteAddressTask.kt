/*
 * Sends the user's search text to the trip-management service as an address autocomplete query. It
 * hands the parsed SearchAutocompleteAddressResponse, or an exception, to asyncCallback. run
 * builds a one-entry parameter map, gets a cloud task from GTService with a parsing callback,
 * points it at tripMgmtBaseUrl and starts it. cancel stops that cloud task before this one.
 */
package com.gt.track.client.tasks

import com.gt.track.client.GTClient
import com.gt.track.exception.GTException
import com.gt.track.model.response.SearchAutocompleteAddressResponse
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

class SearchAutocompleteAddressTask(client: IClient, private val searchText: String) : AbstractSyncableCancellableTask(TaskType.SYNC_OP) {

    private val client: IClient = client
    private var cloudTask: AbstractCloudTask? = null

    override fun run() {
        Log.d(LoggerConfig.logTag(), SearchAutocompleteAddressTask::class.java.simpleName)
        // Uses tripMgmtBaseUrl, not baseUrl. The cast is outside the try, so a wrong client type
        // throws out of run.
        val tripMgmtBaseUrl: String = (client as GTClient).tripMgmtBaseUrl

        try {
            val params = HashMap<String, Any>()
            params["search"] = searchText

            cloudTask = (client.service as GTService).searchAutocompleteAddress(taskType, params, object : AsyncCallback {
                override fun onSuccess(any: Any?) {

                    // Replies that are not a ResponseString are dropped without any callback.
                    if (any is ResponseString) {

                        try {
                            val data: String = any.data
                            if (!StringUtils.isNullOrEmpty(data)) {
                                val response = SearchAutocompleteAddressResponse()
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
            // With these safe calls, if the service returned no task, nothing runs and
            // asyncCallback is never called.
            cloudTask?.baseUrl = tripMgmtBaseUrl
            cloudTask?.run()

        } catch (e: Exception) {
            asyncCallback.onFailure(e)
        }

    }

    /**
     * Before run, cloudTask is null and only this task is cancelled.
     */
    override fun cancel() {
        if (cloudTask != null) {
            cloudTask!!.cancel()
        }
        super.cancel()
    }
}
