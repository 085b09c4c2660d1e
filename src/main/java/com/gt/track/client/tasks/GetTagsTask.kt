/*
 * Fetches a page of tags through GTService.getTags at the client's baseUrl, and reports a
 * GetTagsResponse or an exception through asyncCallback. The query parameters come from the
 * constructor, with the vehicle filter optional and showExpiredTags fixed at 0. After the reply is
 * parsed, the model's error field is also checked, and a non-empty error is turned into a failure
 * carrying that text. The stored cloud task lets cancel stop the request.
 */
package com.gt.track.client.tasks

import com.gt.track.client.GTClient
import com.gt.track.exception.GTException
import com.gt.track.model.response.GetTagsResponse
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

import java.util.HashMap

class GetTagsTask(
    private val client: IClient,
    private val vehicleRegNo: String?,
    private val pageIndex: Int,
    private val maxResults: Int
) : AbstractSyncableCancellableTask(TaskType.SYNC_OP) {

    private var cloudTask: AbstractCloudTask? = null

    override fun run() {
        Log.d(LoggerConfig.logTag(), GetTagsTask::class.java.simpleName)

        // The base URL here is baseUrl, not tripMgmtBaseUrl. The cast is outside the try, so a
        // client that is not a GTClient throws from run.
        val baseUrl = (client as GTClient).baseUrl
        try {
            val queryMap = HashMap<String, Any>()
            // With a null registration number, the key is left out of the map. The map's value
            // type does not allow null.
            if (vehicleRegNo != null) {
                queryMap["vehicle_reg_no"] = vehicleRegNo
            }
            queryMap["page_index"] = pageIndex
            queryMap["max_results"] = maxResults
            // showExpiredTags is always 0, and no constructor argument changes it.
            queryMap["showExpiredTags"] = 0

            val callback = object : AsyncCallback {
                override fun onSuccess(responseData: Any) {
                    if (responseData is ResponseString) {
                        val response: String?
                        try {
                            response = responseData.data

                            if (!StringUtils.isNullOrEmpty(response)) {
                                val model = GetTagsResponse()
                                model.setPropertiesFromString(response)
                                // A reply that parses but has a non-empty error is treated as a
                                // failure. For example, error "x" gives a GTException whose
                                // message is "x", and onSuccess is not called.
                                if (StringUtils.isNullOrEmpty(model.error)) {
                                    asyncCallback.onSuccess(model)
                                } else {
                                    val gtException = GTException()
                                    gtException.setMessage(model.error)
                                    asyncCallback.onFailure(gtException)
                                }
                            } else {
                                // An empty or null body fails with a GTException that carries no
                                // message.
                                val gtException = GTException()
                                asyncCallback.onFailure(gtException)
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                            asyncCallback.onFailure(e)
                        }
                    }
                }

                override fun onFailure(e: Exception) {
                    asyncCallback.onFailure(e)
                }
            }

            cloudTask = (client.service as GTService).getTags(taskType, queryMap, callback)
            // If getTags returned null, the !! throws here, and the outer catch reports the
            // exception through onFailure.
            cloudTask!!.setBaseUrl(baseUrl)
            cloudTask!!.run()

        } catch (ex: Exception) {
            asyncCallback.onFailure(ex)
        }
    }

    /**
     * Cancels the cloud task, when one exists, before the base task's own cancel.
     */
    override fun cancel() {
        cloudTask?.cancel()
        super.cancel()
    }
}
