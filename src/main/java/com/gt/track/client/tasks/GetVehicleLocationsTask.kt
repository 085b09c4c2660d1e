/*
 * Requests vehicle locations through GTService.getVehicleLocations at the client's gtBaseUrl, and
 * reports a GetVehicleLocationsResponse or an exception through asyncCallback. The selected
 * vehicles are sent in a JSON body, and the query map passed to the service is null. The body is
 * attached to the cloud task after the task is created and before it runs. The stored task is what
 * lets cancel stop the request.
 */
package com.gt.track.client.tasks

import com.gt.track.client.GTClient
import com.gt.track.exception.GTException
import com.gt.track.model.Vehicle
import com.gt.track.model.response.GetVehicleLocationsResponse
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

import org.json.JSONArray
import org.json.JSONObject

class GetVehicleLocationsTask(
    private val client: IClient,
    private val selectedVehicles: List<Vehicle>?
) : AbstractSyncableCancellableTask(TaskType.SYNC_OP) {

    private var cloudTask: AbstractCloudTask? = null

    override fun run() {
        Log.d(LoggerConfig.logTag(), GetVehicleLocationsTask::class.java.simpleName)
        // This cast is outside the try, so a client that is not a GTClient throws from run instead
        // of reaching onFailure.
        val baseUrl: String = (client as GTClient).gtBaseUrl
        try {
            val jsonObject = JSONObject()
            // A null or empty list leaves the body as {}. For vehicles with regNo "A1" and "B2" it
            // becomes {"regNos":["A1","B2"]}, in list order and keeping any duplicates.
            if (selectedVehicles != null && !selectedVehicles.isEmpty()) {
                val jsonArray = JSONArray()
                for (vehicle in selectedVehicles) {
                    jsonArray.put(vehicle.regNo)
                }
                jsonObject.put("regNos", jsonArray)
            }
            val payload = Payload(jsonObject)

            val callback = object : AsyncCallback {

                override fun onSuccess(responseData: Any?) {
                    // Only ResponseString replies are handled; other replies reach no outer
                    // callback.
                    if (responseData is ResponseString) {
                        val response: String
                        try {
                            response = responseData.data

                            if (!StringUtils.isNullOrEmpty(response)) {
                                val model = GetVehicleLocationsResponse()
                                model.setPropertiesFromString(response)
                                asyncCallback.onSuccess(model)
                            } else {
                                // A null or empty body is reported as a GTException with no
                                // message.
                                asyncCallback.onFailure(GTException())
                            }

                        } catch (e: Exception) {
                            e.printStackTrace()
                            this@GetVehicleLocationsTask.asyncCallback.onFailure(e)
                        }
                    }
                }

                override fun onFailure(e: Exception?) {
                    this@GetVehicleLocationsTask.asyncCallback.onFailure(e)
                }
            }

            cloudTask = (client.service as GTService)
                .getVehicleLocations(taskType, null, callback)
            cloudTask?.setBaseUrl(baseUrl)
            cloudTask?.setPayload(payload)
            cloudTask?.run()

        } catch (ex: Exception) {
            // Errors from building the JSON body or starting the cloud task are reported here
            // instead of leaving run.
            asyncCallback.onFailure(ex)
        }
    }

    /**
     * Cancels the cloud task before the base task. If run has not created it yet, only
     * super.cancel has any effect.
     */
    override fun cancel() {
        cloudTask?.cancel()

        super.cancel()
    }
}
