/*
 * Fetches the items of one consignment: run builds a one-entry map from the id, gets a cloud task
 * from the GTService, sets the client's gt base URL on it and runs it. The callback parses a
 * non-empty string reply into a GetConsignmentItemsResponse and hands it to the task's
 * asyncCallback, while an empty reply, a parse error or a request failure reaches onFailure.
 */
package com.gt.track.client.tasks

import com.gt.track.client.GTClient
import com.gt.track.exception.GTException
import com.gt.track.model.response.GetConsignmentItemsResponse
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

class GetConsignmentItemsTask(private val client : IClient,
                                private val id : String) : AbstractSyncableCancellableTask(TaskType.SYNC_OP) {

    /**
     * Holds the request so cancel can stop it while it runs.
     */
    private var cloudTask: AbstractCloudTask? = null

    override fun run() {
        Log.d(LoggerConfig.logTag(), GetConsignmentItemsTask::class.java.simpleName)

        val gtBaseUrl = (client as GTClient).gtBaseUrl

        try {
            val params: HashMap<String, Any> = HashMap()
            // With id "C7" the map is {consignment_id=C7}; the id is sent as given, even if it is
            // empty.
            params["consignment_id"] = id

            this.cloudTask = (client.service as GTService).getConsignmentItems(taskType, params, object : AsyncCallback {

                override fun onSuccess(response: Any?) {
                    if (response is ResponseString) {
                        try {
                            val jsonStr = response.data
                            // An empty body counts as a failure and yields a GTException rather
                            // than an empty response.
                            if (!StringUtils.isNullOrEmpty(jsonStr)) {
                                val resp = GetConsignmentItemsResponse()
                                resp.setPropertiesFromString(jsonStr)
                                asyncCallback.onSuccess(resp)

                            } else
                                asyncCallback.onFailure(GTException())
                        } catch (e: Exception) {
                            e.printStackTrace()
                            asyncCallback.onFailure(e)
                        }

                    }
                }

                override fun onFailure(e: Exception) {
                    asyncCallback.onFailure(e)
                }
            })

            cloudTask?.setBaseUrl(gtBaseUrl)
            cloudTask?.run()

        } catch (e: Exception) {
            asyncCallback.onFailure(e)
        }
    }

    override fun cancel() {
        cloudTask?.cancel()
        // Runs after the inner request is cancelled, so both the request and the task are stopped.
        super.cancel()
    }
}
