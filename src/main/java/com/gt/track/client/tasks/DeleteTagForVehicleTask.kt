/*
 * Deletes a tag from a vehicle against the main GT base URL as a cancellable sync operation. run
 * builds parameters from the Tag and hands GTService a callback that parses the reply into a
 * TagResponse and sorts it into success or failure. It then sets the base URL on the returned
 * cloud task and runs it. The stored task lets cancel stop the request before the base cancel.
 */
package com.gt.track.client.tasks

import com.gt.track.client.GTClient
import com.gt.track.exception.GTException
import com.gt.track.model.Tag
import com.gt.track.model.response.TagResponse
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

class DeleteTagForVehicleTask(private val client : IClient, private val  tag : Tag)
    : AbstractSyncableCancellableTask(TaskType.SYNC_OP) {

    private var cloudTask : AbstractCloudTask? = null

    override fun run() {
        Log.d(LoggerConfig.logTag(), DeleteTagForVehicleTask::class.java.simpleName)
        val gtClient = client as GTClient
        val baseUrl = gtClient.getBaseUrl()
        try {


            // Both keys are optional: a tag with a regNo but an empty tag sends only
            // vehicle_reg_no, and a fully blank Tag sends an empty map.
            val params = HashMap<String,Any>()
            if (!StringUtils.isNullOrEmpty(tag.regNo)) {
                params.put("vehicle_reg_no", tag.regNo!!)
            }
            if (!StringUtils.isNullOrEmpty(tag.tag)) {
                params.put("tag_id", tag.tag!!)
            }

            val callback = object : AsyncCallback {

                override fun onSuccess(responseData: Any) {

                    if (responseData is ResponseString) {
                        try {
                            val responseBody = responseData.getData()

                            if (!StringUtils.isNullOrEmpty(responseBody)) {
                                val res = TagResponse()
                                res.setPropertiesFromString(responseBody)

                                // Same decision as for tag creation: a non-empty error field fails
                                // with that text; otherwise a status whose first five characters
                                // equal Error, ignoring case, fails with the status as its
                                // message, so "error deleting" fails while "Deleted" succeeds.
                                if (StringUtils.isNullOrEmpty(res.error)) {

                                    if (!StringUtils.isNullOrEmpty(res.status)) {
                                        // a status starting with "Error" reports a failure
                                        val snippet = res.status!!.take(5)
                                        if (snippet.equals("Error", true)) {
                                            val gwException = GTException()
                                            gwException.setMessage(res.status!!)
                                            asyncCallback.onFailure(gwException)
                                        } else {
                                            asyncCallback.onSuccess(res)
                                        }
                                    } else {
                                        asyncCallback.onSuccess(res)
                                    }

                                }  else {
                                    val gwException = GTException()
                                    gwException.setMessage(res.error)
                                    asyncCallback.onFailure(gwException)
                                }
                            }
                            else {
                                // An empty reply body fails with a GTException that carries no
                                // message.
                                val gwException = GTException()
                                asyncCallback.onFailure(gwException)
                            }
                        } catch (e: Exception) {
                            // Parse errors surface as the failure exception.
                            e.printStackTrace()
                            asyncCallback.onFailure(e)
                        }
                    }
                }

                override fun onFailure(e: Exception) {
                    asyncCallback.onFailure(e)
                }
            }

            val service = client.getService() as GTService

            // deleteTagForVehicle receives the params map and the callback; calling run on the
            // returned task issues the request.
            cloudTask = service.deleteTagForVehicle(getTaskType(), params, callback)
            cloudTask!!.setBaseUrl(baseUrl)
            cloudTask!!.run()

        } catch (e: Exception) {
            asyncCallback.onFailure(e)
        }
    }

    /**
     * Stops the in-flight cloud task if one was created, then returns the result of the base
     * cancel.
     */
    override fun cancel() {
        if (cloudTask != null) {
            cloudTask!!.cancel()
        }

        return super.cancel()
    }
}
