/*
 * Pushes a consignment's changes to the trip-management service. run puts the consignment id in
 * the parameter map, sends the consignment's jsonObject as the Payload body, and runs the cloud
 * task from GTService.updateConsignment against tripMgmtBaseUrl. A non-empty ResponseString
 * becomes an UpdateConsignmentResponse passed to this task's asyncCallback. An empty body, a parse
 * error or a transport failure is reported through onFailure. cancel stops the stored cloud task
 * before cancelling this task.
 */
package com.gt.track.client.tasks

import com.gt.track.client.GTClient
import com.gt.track.exception.GTException
import com.gt.track.model.Consignment
import com.gt.track.model.response.UpdateConsignmentResponse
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

internal class UpdateConsignmentTask(private val client: IClient, private val consignment: Consignment) : AbstractSyncableCancellableTask(TaskType.SYNC_OP) {
    private var cloudTask: AbstractCloudTask? = null

    override fun run() {
        Log.d(LoggerConfig.logTag(), UpdateConsignmentTask::class.java.simpleName)
        // The cast is outside the try, so a client that is not a GTClient throws instead of
        // reaching onFailure.
        val baseUrl = (client as GTClient).tripMgmtBaseUrl
        try {
            val parameters = HashMap<String, Any?>()
            // The id goes in the parameters, while the whole consignment is sent as the body
            // below.
            parameters["consignment_id"] = consignment.id

            val asyncCallBack = object : AsyncCallback {
                override fun onSuccess(responseData: Any?) {
                    // Replies of any type other than ResponseString are dropped without calling
                    // either callback.
                    if (responseData is ResponseString) {
                        try {
                            val responseStr = responseData.data
                            if (!StringUtils.isNullOrEmpty(responseStr)) {
                                val response = UpdateConsignmentResponse()
                                response.setPropertiesFromString(responseStr)
                                // The qualified super reaches the enclosing task's asyncCallback;
                                // it must be assigned before run or the !! throws.
                                super@UpdateConsignmentTask.asyncCallback!!.onSuccess(response)
                            } else {
                                super@UpdateConsignmentTask.asyncCallback!!.onFailure(GTException())
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                            super@UpdateConsignmentTask.asyncCallback!!.onFailure(e)
                        }

                    }
                }

                override fun onFailure(ex: Exception?) {
                    super@UpdateConsignmentTask.asyncCallback!!.onFailure(ex)
                }
            }

            // jsonObject is read when run executes, so changes made to the consignment after
            // construction but before run are included.
            val data = consignment.jsonObject
            val payload = Payload(data)

            cloudTask = (client.service as GTService).updateConsignment(taskType, parameters, asyncCallBack)
            // baseUrl and payload are assigned before run so that the request carries both.
            cloudTask?.baseUrl = baseUrl
            cloudTask?.payload = payload
            cloudTask?.run()
        } catch (e: Exception) {
            // This reports errors from building the payload or from creating and running the cloud
            // task.
            asyncCallback!!.onFailure(e)
        }
    }

    /**
     * The cloud task is stopped first so that a pending request is abandoned along with this task.
     */
    override fun cancel() {
        if (cloudTask != null)
            cloudTask!!.cancel()
        super.cancel()
    }
}
