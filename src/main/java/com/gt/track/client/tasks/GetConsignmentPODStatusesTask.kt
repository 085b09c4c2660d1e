/*
 * Fetches the consignment POD statuses from the server and hands a parsed
 * GetConsignmentPODStatusesResponse to the inherited asyncCallback. run() asks the GTService for a
 * cloud task with no query parameters, points it at the GTClient trip-management base URL and runs
 * it. The inner callback turns a non-empty ResponseString into the response model and reports
 * empty data or parse errors as failures. The cloudTask field is shared between run() and
 * cancel(), so cancel() can stop the request that run() started.
 */
package com.gt.track.client.tasks

import com.gt.track.client.GTClient
import com.gt.track.exception.GTException
import com.gt.track.model.response.GetConsignmentPODStatusesResponse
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
 * Task is responsible to hit get 'consignment POD statuses' API
 */
class GetConsignmentPODStatusesTask(private val client: IClient) : AbstractSyncableCancellableTask(TaskType.SYNC_OP) {
    /**
     * Set by run() and null before that, which is why cancel() checks it before cancelling.
     */
    private var cloudTask: AbstractCloudTask? = null

    override fun run() {
        Log.d(LoggerConfig.logTag(), GetConsignmentPODStatusesTask::class.java.simpleName)
        // Read outside the try, so a client that is not a GTClient makes run() throw instead of
        // reporting through asyncCallback.
        val url: String = (client as GTClient).tripMgmtBaseUrl
        try {
            val callback = object : AsyncCallback {
                override fun onSuccess(response: Any?) {
                    if (response is ResponseString) {
                        try {
                            val resp: String = response.data
                            // A null or empty body is reported as a failure with a bare
                            // GTException instead of being parsed.
                            if (!StringUtils.isNullOrEmpty(resp)) {
                                val m = GetConsignmentPODStatusesResponse()
                                m.setPropertiesFromString(resp)
                                asyncCallback.onSuccess(m)
                            } else {
                                asyncCallback.onFailure(GTException())
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                            // Errors from setPropertiesFromString, and anything thrown by
                            // asyncCallback.onSuccess, are forwarded here as failures.
                            asyncCallback.onFailure(e)
                        }

                    }
                }

                override fun onFailure(ex: Exception?) {
                    asyncCallback.onFailure(ex)
                }
            }
            val service = client.service as GTService
            // No parameters are passed, and the base URL is set on the returned task before it is
            // run.
            cloudTask = service.getConsignmentPODStatuses(taskType, null, callback)
            cloudTask?.setBaseUrl(url)
            cloudTask?.run()
        } catch (e: Exception) {
            // Catches errors while building or starting the request, such as a service that is not
            // a GTService.
            asyncCallback.onFailure(e)
        }

    }

    override fun cancel() {
        if (cloudTask != null) {
            // The request is cancelled before the base class is told, so a call that is in flight
            // stops along with the task.
            cloudTask!!.cancel()
        }
        super.cancel()
    }
}
