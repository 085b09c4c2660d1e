/*
 * Asks the server, through GTService, to resend the URL for a vehicle's tag. It turns the raw
 * reply into a TagResponse or a GTException and delivers it to the task's asyncCallback. run
 * builds a parameter map from the tag, gets a cloud task from the service with a callback that
 * parses the reply, sets that task's base URL and starts it. The cloud task is kept in a field so
 * cancel can stop it as well as this task.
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

class ResendTagURLForVehicleTask(client: IClient, private val tag: Tag) : AbstractSyncableCancellableTask(TaskType.SYNC_OP) {

    /**
     * Held as IClient, but cast to GTClient in run for the base URL.
     */
    private val client: IClient = client
    /**
     * Set only by run and null until then, so cancel before run just cancels this task.
     */
    private var cloudTask: AbstractCloudTask? = null

    override fun run() {
        Log.d(LoggerConfig.logTag(), GetAlertsTask::class.java.simpleName)
        // The cast sits outside the try, so a client that is not a GTClient throws out of run
        // instead of reaching asyncCallback.
        val baseUrl = (client as GTClient).baseUrl

        try {
            val param = HashMap<String, Any>()
            // Only non-empty fields go into the map, so a tag with neither a registration number
            // nor a tag id sends an empty map.
            if (!StringUtils.isNullOrEmpty(tag.regNo)) {
                param["vehicle_reg_no"] = tag.regNo!!
            }
            if (!StringUtils.isNullOrEmpty(tag.tag)) {
                param["tag_id"] = tag.tag!!
            }

            cloudTask = (client.getService() as GTService).resendTagUrlForVehicle(taskType, param, object : AsyncCallback {
                override fun onSuccess(responseData: Any) {

                    // A reply of any other type reaches neither onSuccess nor onFailure of
                    // asyncCallback.
                    if (responseData is ResponseString) {
                        try {
                            val data: String? = responseData.data
                            if (!StringUtils.isNullOrEmpty(data)) {
                                val response = TagResponse()
                                response.setPropertiesFromString(data)
                                // A non-empty error takes precedence over status. If both are
                                // empty, the result is a success without a status.
                                if (StringUtils.isNullOrEmpty(response.error)) {
                                    if (!StringUtils.isNullOrEmpty(response.status)) {
                                        // A status that starts with "Error" in any case, e.g.
                                        // "ERROR: no tag", is a failure carrying the status as its
                                        // message. Any other status, however short, is a success.
                                        if (response.status!!.startsWith("Error", true)) {
                                            val gtException = GTException()
                                            gtException.setMessage(response.status)
                                            asyncCallback.onFailure(gtException)
                                            return
                                        }
                                        asyncCallback.onSuccess(response)
                                    } else {
                                        asyncCallback.onSuccess(response)
                                    }
                                } else {
                                    val gtException = GTException()
                                    gtException.setMessage(response.error)
                                    asyncCallback.onFailure(gtException)
                                }
                            } else {
                                // An empty body fails with a GTException that carries no message.
                                val gtException = GTException()
                                asyncCallback.onFailure(gtException)
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                            asyncCallback.onFailure(e)
                        }

                    }
                }

                override fun onFailure(ex: Exception) {
                    asyncCallback.onFailure(ex)
                }
            })
            // The base URL has to be in place before the task is started on the next line.
            cloudTask!!.baseUrl = baseUrl
            cloudTask!!.run()
        } catch (e: Exception) {
            asyncCallback.onFailure(e)
        }
    }

    override fun cancel() {
        if (cloudTask != null) {
            cloudTask!!.cancel()
        }
        super.cancel()
    }
}
