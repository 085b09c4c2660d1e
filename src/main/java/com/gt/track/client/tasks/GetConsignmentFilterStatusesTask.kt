/*
 * Loads the consignment filter statuses: run asks the GTService for a cloud task with no
 * parameters, sets the client's gt base URL on it and runs it. A non-empty string reply is parsed
 * into a GetConsignmentFilterStatusesResponse and handed to the task's asyncCallback, while an
 * empty reply, a parse error or a request failure ends in onFailure.
 */
package com.gt.track.client.tasks

import com.gt.track.client.GTClient
import com.gt.track.exception.GTException
import com.gt.track.model.response.GetConsignmentFilterStatusesResponse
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

class GetConsignmentFilterStatusesTask(private val client : IClient) : AbstractSyncableCancellableTask(TaskType.SYNC_OP) {

    private var cloudTask: AbstractCloudTask? = null

    override fun run() {
        Log.d(LoggerConfig.logTag(), GetConsignmentFilterStatusesTask::class.java.simpleName)

        val gtBaseUrl = (client as GTClient).gtBaseUrl

        try {

            // No parameters are sent, so null is passed as the parameter map.
            this.cloudTask = (client.service as GTService).getConsignmentFilterStatuses(taskType, null, object : AsyncCallback {

                override fun onSuccess(response: Any?) {
                    if (response is ResponseString) {
                        try {
                            val jsonStr = response.data
                            // StringUtils.isNullOrEmpty covers both a null and an empty body, and
                            // either becomes a GTException instead of an empty response object.
                            if (!StringUtils.isNullOrEmpty(jsonStr)) {
                                val resp = GetConsignmentFilterStatusesResponse()
                                resp.setPropertiesFromString(jsonStr)
                                asyncCallback.onSuccess(resp)

                            } else
                                asyncCallback.onFailure(GTException())
                        } catch (e: Exception) {
                            // The stack trace is printed and the same exception passed on, so a
                            // malformed body is both logged and reported.
                            e.printStackTrace()
                            asyncCallback.onFailure(e)
                        }

                    }
                }

                override fun onFailure(e: Exception) {
                    asyncCallback.onFailure(e)
                }
            })

            // The base URL is set on the returned task before it is run.
            cloudTask?.setBaseUrl(gtBaseUrl)
            cloudTask?.run()

        } catch (e: Exception) {
            asyncCallback.onFailure(e)
        }
    }

    override fun cancel() {
        // The inner request is cancelled before the task itself, and the safe call skips it when
        // run never created one.
        cloudTask?.cancel()
        super.cancel()
    }
}
