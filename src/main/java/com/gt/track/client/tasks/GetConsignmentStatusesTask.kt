/*
 * Requests the list of consignment statuses and delivers a parsed GetConsignmentStatusesResponse
 * through asyncCallback. run() builds a callback and gets a cloud task from the GTService without
 * parameters. It then sets the GTClient trip-management base URL on that task and runs it. A
 * non-empty ResponseString is parsed into the model, while empty data, parse errors and request
 * failures all go to asyncCallback.onFailure. cloudTask holds the running request so that cancel()
 * can stop it.
 */
package com.gt.track.client.tasks

import com.gt.track.client.GTClient
import com.gt.track.exception.GTException
import com.gt.track.model.response.GetConsignmentStatusesResponse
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

/**
 * Task is responsible to hit get 'consignment status' API
 */
class GetConsignmentStatusesTask(private val client: IClient) : AbstractSyncableCancellableTask(TaskType.SYNC_OP) {
    /**
     * Stays null until run() creates the request, and cancel() skips it while it is null.
     */
    private var cloudTask: AbstractCloudTask? = null

    override fun run() {
        Log.d(LoggerConfig.logTag(), GetConsignmentStatusesTask::class.java.simpleName)
        // Evaluated before the try, so a ClassCastException here leaves run() rather than reaching
        // asyncCallback.
        val url: String = (client as GTClient).tripMgmtBaseUrl
        try {
            val callback = object : AsyncCallback {
                override fun onSuccess(response: Any?) {
                    if (response is ResponseString) {
                        try {
                            val resp: String = response.data
                            // An empty reply counts as a failure and is reported with a plain
                            // GTException.
                            if (!StringUtils.isNullOrEmpty(resp)) {
                                val m = GetConsignmentStatusesResponse()
                                m.setPropertiesFromString(resp)
                                asyncCallback.onSuccess(m)
                            } else {
                                asyncCallback.onFailure(GTException())
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                            // A parse failure, or an exception from the outer success handler, is
                            // passed on through onFailure.
                            asyncCallback.onFailure(e)
                        }

                    }
                }

                override fun onFailure(ex: Exception?) {
                    asyncCallback.onFailure(ex)
                }
            }
            val service = client.service as GTService
            // The call sends no query parameters. The URL is applied to the returned task before
            // run().
            cloudTask = service.getConsignmentStatuses(taskType, null, callback)
            cloudTask?.setBaseUrl(url)
            cloudTask?.run()
        } catch (e: Exception) {
            // Failures while setting up or starting the request end here, including a service that
            // is not a GTService.
            asyncCallback.onFailure(e)
        }

    }

    override fun cancel() {
        if (cloudTask != null) {
            // Stops the underlying request first, then lets the base class mark the task
            // cancelled.
            cloudTask!!.cancel()
        }
        super.cancel()
    }
}
