/*
 * Fetches invoice details for one consignment: run maps the id under consignment_id, obtains a
 * cloud task from the GTService, points it at the client's gt base URL and runs it. The callback
 * turns a non-empty string reply into a GetConsignmentInvoiceDetailsResponse for the task's
 * asyncCallback, and reports an empty reply, a parse error or a request failure through onFailure.
 * The created task is kept so cancel can stop it.
 */
package com.gt.track.client.tasks

import com.gt.track.client.GTClient
import com.gt.track.exception.GTException
import com.gt.track.model.response.GetConsignmentInvoiceDetailsResponse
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

class GetConsignmentInvoiceDetailsTask(private val client : IClient,
                                private val id : String) : AbstractSyncableCancellableTask(TaskType.SYNC_OP) {

    /**
     * Set only by run, and read by cancel through a safe call.
     */
    private var cloudTask: AbstractCloudTask? = null

    override fun run() {
        Log.d(LoggerConfig.logTag(), GetConsignmentInvoiceDetailsTask::class.java.simpleName)

        // Unlike the consignment details task, this request uses gtBaseUrl rather than
        // tripMgmtBaseUrl.
        val gtBaseUrl = (client as GTClient).gtBaseUrl

        try {
            val params: HashMap<String, Any> = HashMap()
            params["consignment_id"] = id

            this.cloudTask = (client.service as GTService).getConsignmentInvoiceDetails(taskType, params, object : AsyncCallback {

                override fun onSuccess(response: Any?) {
                    if (response is ResponseString) {
                        try {
                            val jsonStr = response.data
                            if (!StringUtils.isNullOrEmpty(jsonStr)) {
                                val resp = GetConsignmentInvoiceDetailsResponse()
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
            // Catches exceptions thrown while building or starting the request, such as a service
            // that is not a GTService.
            asyncCallback.onFailure(e)
        }
    }

    override fun cancel() {
        cloudTask?.cancel()
        super.cancel()
    }
}
