/*
 * Updates a vehicle tag through the service at the client's baseUrl. run copies the tag's
 * non-empty fields into a parameter map and runs the cloud task from
 * GTService.updateTagForVehicle. Unlike a plain parse-and-forward, the callback inspects the
 * parsed TagResponse and reports failure when its error field is set or its status starts with
 * "Error". A reply the server delivered can therefore still end in onFailure. cancel stops the
 * stored cloud task, then this task.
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

internal class UpdateVehicleTagTask (private val client: IClient, private val tag: Tag): AbstractSyncableCancellableTask(TaskType.SYNC_OP) {

    private var cloudTask: AbstractCloudTask? = null

    override fun run() {
        Log.d(LoggerConfig.logTag(), UpdateVehicleTagTask::class.java.simpleName)

        // The cast is outside the try, so a client that is not a GTClient throws out of run rather
        // than reaching onFailure.
        val baseUrl = (client as GTClient).baseUrl
        try {
            val parameters = HashMap<String, Any?>()
            // Optional fields are added only when non-empty, so blank values are left out of the
            // map instead of being sent as empty strings.
            if(!StringUtils.isNullOrEmpty(tag.tag))
                parameters.put("tag_id", tag.tag!!)
            if(!StringUtils.isNullOrEmpty(tag.regNo))
                parameters.put("vehicle_reg_no", tag.regNo!!)
            // expiry is always added, even when validTill is null.
            parameters.put("expiry", tag.validTill)

            if(!StringUtils.isNullOrEmpty(tag.emails))
                parameters.put("email", tag.emails!!)
            if(!StringUtils.isNullOrEmpty(tag.mobiles))
                parameters.put("mobile", tag.mobiles!!)
            if(!StringUtils.isNullOrEmpty(tag.customMessage))
                parameters.put("customMessage", tag.customMessage!!)

            val asyncCallBack = object : AsyncCallback {
                override fun onSuccess(responseData: Any) {
                    // Only a ResponseString reply is handled; any other value calls neither
                    // callback.
                    if (responseData is ResponseString) {
                        try {
                            val responseStr = responseData.data
                            if (!StringUtils.isNullOrEmpty(responseStr)) {
                                val response = TagResponse()
                                response.setPropertiesFromString(responseStr)

                                // A reply can signal failure in two ways: a non-empty error field,
                                // or a status starting with "Error" in any letter case. A status
                                // without that prefix, or none, counts as success.
                                if (StringUtils.isNullOrEmpty(response.error)) {
                                    if (!StringUtils.isNullOrEmpty(response.status)) {
                                        val currStatus = response.status!!
                                        // take(5) returns the whole string when the status is
                                        // shorter. For example, "error: tag expired" yields
                                        // "error" and fails with the full status as its message,
                                        // while "OK" or "Err" count as success.
                                        val errStr = currStatus.take(5)
                                        if(errStr.equals("Error", true)){
                                            // validation error
                                            val e = GTException()
                                            // The full status text becomes the exception message,
                                            // not just the matched prefix.
                                            e.setMessage(response.status!!)
                                            super@UpdateVehicleTagTask.asyncCallback!!.onFailure(e)
                                        } else {
                                            super@UpdateVehicleTagTask.asyncCallback!!.onSuccess(response)
                                        }
                                    } else {
                                        super@UpdateVehicleTagTask.asyncCallback!!.onSuccess(response)
                                    }
                                } else {
                                    val e = GTException()
                                    // When the error field is set, its text becomes the message
                                    // and the status is not checked.
                                    e.setMessage(response.error)
                                    super@UpdateVehicleTagTask.asyncCallback!!.onFailure(e)
                                }
                            } else {
                                // An empty body fails with a GTException that has no message set.
                                val e = GTException()
                                super@UpdateVehicleTagTask.asyncCallback!!.onFailure(e)
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                            super@UpdateVehicleTagTask.asyncCallback!!.onFailure(e)
                        }

                    }
                }

                override fun onFailure(ex: Exception) {
                    super@UpdateVehicleTagTask.asyncCallback!!.onFailure(ex)
                }
            }
            cloudTask = (client.service as GTService).updateTagForVehicle(taskType, parameters, asyncCallBack)
            // If updateTagForVehicle returns null, this !! throws and the outer catch reports it
            // through onFailure.
            cloudTask!!.baseUrl = baseUrl
            cloudTask!!.run()
        } catch (e: Exception) {
            // This catches errors from building the parameters or from creating and running the
            // cloud task.
            asyncCallback!!.onFailure(e)
        }
    }

    /**
     * The in-flight cloud task is cancelled before this task's own cancel state is set.
     */
    override fun cancel() {
        if(cloudTask != null)
            cloudTask!!.cancel()
        super.cancel()
    }
}
