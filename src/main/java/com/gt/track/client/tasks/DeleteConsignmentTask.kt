/*
 * Deletes a consignment on the trip-management server as a cancellable sync operation. run sends
 * the consignment's id as the consignment_id parameter through a cloud task obtained from
 * GTService. The task's callback parses the reply into a DeleteConsignmentResponse and forwards
 * it, or any error, to the inherited asyncCallback. The task is stored so that cancel can stop it
 * before the base cancel.
 */
package com.gt.track.client.tasks

import com.gt.track.client.GTClient
import com.gt.track.exception.GTException
import com.gt.track.model.Consignment
import com.gt.track.model.response.DeleteConsignmentResponse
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

class DeleteConsignmentTask(private val client : IClient, private val consignment: Consignment)
    : AbstractSyncableCancellableTask(TaskType.SYNC_OP) {

    private var cloudTask: AbstractCloudTask? = null

    override fun run() {
        Log.d(LoggerConfig.logTag(), DeleteConsignmentTask::class.java.simpleName)
        val gtClient = client as GTClient
        val baseUrl: String = gtClient.getTripMgmtBaseUrl()
        try {
            // Values are nullable here, so a consignment with a null id still sends the
            // consignment_id key.
            val params = HashMap<String, Any?>()
            params.put("consignment_id", consignment.id)

            val callback = object : AsyncCallback {

                override fun onSuccess(responseData: Any?) {

                    if (responseData is ResponseString) {
                        try {
                            val responseBody: String = responseData.getData()

                            // Any non-empty body that parses is treated as a success; the
                            // response's contents are not checked for an error here.
                            if (!StringUtils.isNullOrEmpty(responseBody)) {
                                val res = DeleteConsignmentResponse()
                                res.setPropertiesFromString(responseBody)

                                asyncCallback.onSuccess(res)
                            } else {
                                asyncCallback.onFailure(GTException())
                            }
                        } catch (e: Exception) {
                            // Parse errors are forwarded as the failure exception.
                            e.printStackTrace()
                            asyncCallback.onFailure(e)
                        }
                    }
                }

                // Failures from the cloud task pass straight through, possibly as null, because
                // the parameter is nullable.
                override fun onFailure(e: Exception?) {
                    asyncCallback.onFailure(e)
                }
            }

            val task = (client.getService() as GTService).deleteConsignment(getTaskType(), params, callback)
            cloudTask = task
            cloudTask?.setBaseUrl(baseUrl)
            cloudTask?.run()
        } catch (e: Exception) {
            asyncCallback.onFailure(e)
        }
    }

    /**
     * Stops the in-flight cloud task if run has created one, then cancels through the base class
     * and returns its result.
     */
    override fun cancel() {
        if (cloudTask != null) {
            cloudTask!!.cancel()
        }
        return super.cancel()
    }
}
