/*
 * Runs the GTService getFMVehicles request against the client's tripMgmtBaseUrl with no query map,
 * and reports either a GetFMVehiclesResponse or an exception through the inherited asyncCallback.
 * run builds an inner callback, asks the service for a cloud task, sets the task's base URL and
 * starts it. The inner callback turns a non-empty reply text into the model. The created cloud
 * task is kept in a field so that cancel can stop it.
 */
package com.gt.track.client.tasks

import com.gt.track.client.GTClient
import com.gt.track.exception.GTException
import com.gt.track.model.response.GetFMVehiclesResponse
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

class GetFMVehiclesTask(
    private val client: IClient
) : AbstractSyncableCancellableTask(TaskType.SYNC_OP) {

    private var cloudTask: AbstractCloudTask? = null

    override fun run() {
        Log.d(LoggerConfig.logTag(), GetFMVehiclesTask::class.java.simpleName)
        // The cast sits before the try, so a client that is not a GTClient makes run throw instead
        // of reaching asyncCallback.onFailure.
        val baseUrl: String = (client as GTClient).tripMgmtBaseUrl
        try {
            val callback = object : AsyncCallback {
                override fun onSuccess(responseData: Any?) {
                    // Replies of any other type reach neither onSuccess nor onFailure of the outer
                    // callback.
                    if (responseData is ResponseString) {
                        val response: String
                        try {
                            response = responseData.data

                            if (!StringUtils.isNullOrEmpty(response)) {
                                val model = GetFMVehiclesResponse()
                                model.setPropertiesFromString(response)
                                asyncCallback.onSuccess(model)
                            } else {
                                // A null or empty body is reported as a GTException with no
                                // message.
                                asyncCallback.onFailure(GTException())
                            }

                        } catch (e: Exception) {
                            e.printStackTrace()
                            this@GetFMVehiclesTask.asyncCallback.onFailure(e)
                        }
                    }
                }

                override fun onFailure(e: Exception?) {
                    this@GetFMVehiclesTask.asyncCallback.onFailure(e)
                }
            }

            cloudTask = (client.service as GTService)
                .getFMVehicles(taskType, null, callback)
            cloudTask?.setBaseUrl(baseUrl)
            cloudTask?.run()

        } catch (ex: Exception) {
            // Exceptions raised while getting or starting the cloud task are reported here rather
            // than thrown from run.
            asyncCallback.onFailure(ex)
        }
    }

    /**
     * The cloud task is cancelled before the base task. If run has not created one yet, cloudTask
     * is null and only super.cancel has any effect.
     */
    override fun cancel() {
        cloudTask?.cancel()

        super.cancel()
    }
}
