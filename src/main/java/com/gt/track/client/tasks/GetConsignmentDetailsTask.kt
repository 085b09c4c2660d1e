/*
 * Fetches one consignment's details: run puts the id into a parameter map, gets a cloud task from
 * the GTService, points it at the client's trip-management base URL and runs it. The inner
 * callback parses a non-empty string reply into a GetConsignmentDetailsResponse for the task's
 * asyncCallback, while an empty reply, a parse error or a request failure goes to onFailure.
 */
package com.gt.track.client.tasks

import com.gt.track.client.GTClient
import com.gt.track.exception.GTException
import com.gt.track.model.response.GetConsignmentDetailsResponse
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

class GetConsignmentDetailsTask(private val client : IClient,
                                private val id : String) : AbstractSyncableCancellableTask(TaskType.SYNC_OP) {

    /**
     * Stays null until run gets a request from the service, so a cancel before run reaches only
     * super.cancel.
     */
    private var cloudTask: AbstractCloudTask? = null

    override fun run() {
        Log.d(LoggerConfig.logTag(), GetConsignmentDetailsTask::class.java.simpleName)

        // This cast sits outside the try, so a client that is not a GTClient throws out of run
        // instead of reaching onFailure.
        val tripMgmtBaseUrl = (client as GTClient).tripMgmtBaseUrl

        try {
            val params: HashMap<String, Any> = HashMap()
            // An id of "C1" gives the single entry consignment_id to "C1".
            params["consignment_id"] = id

            this.cloudTask = (client.service as GTService).getConsignmentDetails(taskType, params, object : AsyncCallback {

                override fun onSuccess(response: Any?) {
                    if (response is ResponseString) {
                        try {
                            val jsonStr = response.data
                            // A null or empty body is reported as a GTException.
                            if (!StringUtils.isNullOrEmpty(jsonStr)) {
                                val resp = GetConsignmentDetailsResponse()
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

            cloudTask?.setBaseUrl(tripMgmtBaseUrl)
            cloudTask?.run()

        } catch (e: Exception) {
            asyncCallback.onFailure(e)
        }
    }

    override fun cancel() {
        cloudTask?.cancel()
        super.cancel()
    }
}
