/*
 * Sends an output-control command for one vehicle. run builds a JSON body from the vehicle's
 * registration number and the output sensor's id, raise flag and duration, then wraps it in a
 * Payload. It runs the cloud task that GTService returns against the client's gtBaseUrl, passing
 * no parameter map. The reply is parsed into a SubmitOutputControlResponse and handed to this
 * task's asyncCallback. An empty body, a parse error or a transport failure goes to onFailure, and
 * cancel stops the stored cloud task before cancelling this task.
 */
package com.gt.track.client.tasks

import com.gt.track.client.GTClient
import com.gt.track.exception.GTException
import com.gt.track.model.OutputSensor
import com.gt.track.model.Vehicle
import com.gt.track.model.response.SubmitOutputControlResponse
import com.gt.track.service.GTService
import com.gt.track.utils.Enums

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

import org.json.JSONObject

internal class SubmitOutputControlTask @JvmOverloads constructor(private val client: IClient, private val outputSensor: OutputSensor, private val vehicle : Vehicle)
    : AbstractSyncableCancellableTask(TaskType.SYNC_OP) {
    private var cloudTask: AbstractCloudTask? = null

    override fun run() {
        Log.d(LoggerConfig.logTag(), SubmitOutputControlTask::class.java.simpleName)
        // The cast happens before the try, so a non-GTClient client throws out of run rather than
        // reporting through onFailure.
        val baseUrl = (client as GTClient).gtBaseUrl
        try {
            val asyncCallBack = object : AsyncCallback {
                override fun onSuccess(responseData: Any?) {
                    // A reply that is not a ResponseString is ignored, and neither callback of
                    // this task fires.
                    if (responseData is ResponseString) {
                        try {
                            val responseStr = responseData.data
                            if (!StringUtils.isNullOrEmpty(responseStr)) {
                                val response = SubmitOutputControlResponse()
                                response.setPropertiesFromString(responseStr)
                                // The qualified super reaches the task's inherited asyncCallback
                                // from within the anonymous object; it must be set before run.
                                super@SubmitOutputControlTask.asyncCallback!!.onSuccess(response)
                            } else {
                                super@SubmitOutputControlTask.asyncCallback!!.onFailure(GTException())
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                            super@SubmitOutputControlTask.asyncCallback!!.onFailure(e)
                        }

                    }
                }

                override fun onFailure(ex: Exception?) {
                    super@SubmitOutputControlTask.asyncCallback!!.onFailure(ex)
                }
            }


            // generate the json payload
            val requestJson = JSONObject()
            requestJson.put("vehicleRegNo", vehicle.regNo)
            requestJson.put("outputId", outputSensor.outputId)
            requestJson.put("raiseOutput", outputSensor.raiseOutput)
            // The No_LIMIT enum value sends noLimit true and no durationSeconds. Any other value
            // sends noLimit false, and adds durationSeconds only when it is positive. For example,
            // 30 gives noLimit false with durationSeconds 30, while 0 gives noLimit false alone.
            if(outputSensor.durationInSeconds == Enums.OutputActionDuration.No_LIMIT.value) {
                requestJson.put("noLimit", true)
            } else{
                requestJson.put("noLimit", false)
                if(outputSensor.durationInSeconds > 0){
                    requestJson.put("durationSeconds", outputSensor.durationInSeconds)
                }
            }

            // The JSON body travels as the payload, so no request parameters are needed below.
            val payload = Payload(requestJson)

            // A null parameter map is passed because every field is in the payload.
            cloudTask = (client.service as GTService).submitOutputControl(taskType, null, asyncCallBack)
            cloudTask?.baseUrl = baseUrl
            // Both baseUrl and payload must be set before run, or the request goes out without
            // them.
            cloudTask?.payload = payload
            cloudTask?.run()
        } catch (e: Exception) {
            // This catches errors from building the JSON body or creating and running the cloud
            // task.
            asyncCallback!!.onFailure(e)
        }

    }

    /**
     * The in-flight cloud task is cancelled before the task's own cancel state is set.
     */
    override fun cancel() {
        if (cloudTask != null)
            cloudTask!!.cancel()
        super.cancel()
    }
}
