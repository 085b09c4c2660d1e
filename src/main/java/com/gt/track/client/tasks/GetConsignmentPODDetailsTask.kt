/*
 * Fetches the POD details of one consignment: run maps the id under consignment_id, gets a cloud
 * task from the GTService, sets the client's gt base URL on it and runs it. A non-empty string
 * reply is parsed into a GetConsignmentPODDetailsResponse for the task's asyncCallback, while an
 * empty reply, a parse error or a request failure goes to onFailure. The request is stored so
 * cancel can reach it.
 */
package com.gt.track.client.tasks

import com.gt.track.client.GTClient
import com.gt.track.exception.GTException
import com.gt.track.model.response.GetConsignmentPODDetailsResponse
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

class GetConsignmentPODDetailsTask(private val client : IClient,
                                private val id : String) : AbstractSyncableCancellableTask(TaskType.SYNC_OP) {

    private var cloudTask: AbstractCloudTask? = null

    override fun run() {
        Log.d(LoggerConfig.logTag(), GetConsignmentPODDetailsTask::class.java.simpleName)

        // The GTClient cast happens outside the try, so a wrong client type throws from run rather
        // than calling onFailure.
        val gtBaseUrl = (client as GTClient).gtBaseUrl

        try {

            val params: HashMap<String, Any> = HashMap()
            params["consignment_id"] = id

            this.cloudTask = (client.service as GTService).getConsignmentPODDetails(taskType, params, object : AsyncCallback {

                override fun onSuccess(response: Any?) {
                    if (response is ResponseString) {
                        try {
                            val jsonStr = response.data
                            if (!StringUtils.isNullOrEmpty(jsonStr)) {
                                val resp = GetConsignmentPODDetailsResponse()
                                // Parsing may throw, and the catch below turns that into onFailure
                                // after printing the stack trace.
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

            // The base URL is applied to the returned task before it is run.
            cloudTask?.setBaseUrl(gtBaseUrl)
            cloudTask?.run()

        } catch (e: Exception) {
            asyncCallback.onFailure(e)
        }
    }

    override fun cancel() {
        // The safe call skips a null field, which is the case when run never created a request.
        cloudTask?.cancel()
        super.cancel()
    }
}
