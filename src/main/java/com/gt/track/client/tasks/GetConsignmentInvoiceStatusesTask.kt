/*
 * Loads the consignment invoice statuses: run requests a cloud task from the GTService with no
 * parameters, sets the client's trip-management base URL on it and runs it. A non-empty string
 * reply becomes a GetConsignmentInvoiceStatusesResponse passed to the task's asyncCallback, while
 * an empty reply, a parse error or a request failure is passed to onFailure instead.
 */
package com.gt.track.client.tasks

import com.gt.track.client.GTClient
import com.gt.track.exception.GTException
import com.gt.track.model.response.GetConsignmentInvoiceStatusesResponse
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

class GetConsignmentInvoiceStatusesTask(private val client : IClient) : AbstractSyncableCancellableTask(TaskType.SYNC_OP) {

    private var cloudTask: AbstractCloudTask? = null

    override fun run() {
        Log.d(LoggerConfig.logTag(), GetConsignmentInvoiceStatusesTask::class.java.simpleName)

        // Read before the try, so a failed GTClient cast escapes run instead of reaching
        // onFailure.
        val tripMgmtBaseUrl = (client as GTClient).tripMgmtBaseUrl

        try {

            this.cloudTask = (client.service as GTService).getConsignmentInvoiceStatuses(taskType, null, object : AsyncCallback {

                override fun onSuccess(response: Any?) {
                    if (response is ResponseString) {
                        try {
                            val jsonStr = response.data
                            if (!StringUtils.isNullOrEmpty(jsonStr)) {
                                val resp = GetConsignmentInvoiceStatusesResponse()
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

                // Request failures are forwarded unchanged, without being wrapped in a
                // GTException.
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

    /**
     * Cancels the running request first, then the task itself; before run the field is null and
     * only super.cancel takes effect.
     */
    override fun cancel() {
        cloudTask?.cancel()
        super.cancel()
    }
}
