/*
 * Looks up the driver for one vehicle. run() sends the vehicle id as the vehicle_id query
 * parameter through a GTService cloud task aimed at the GTClient trip-management base URL. The
 * task's callback parses a non-empty ResponseString into GetDriverForVehicleResponse and passes it
 * to asyncCallback. Empty bodies, parse errors and request failures all end in
 * asyncCallback.onFailure. The cloudTask field links run() and cancel(), so cancel() can stop the
 * request that run() started.
 */
package com.gt.track.client.tasks

import com.gt.track.client.GTClient
import com.gt.track.exception.GTException
import com.gt.track.model.response.GetDriverForVehicleResponse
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
 * Task is responsible to hit get 'Driver for the vehicle' API
 */
class GetDriverForVehicleTask
/**
 * Constructor
 *
 * @param id vehicle id
 */
(private val client: IClient, private val id: String) : AbstractSyncableCancellableTask(TaskType.SYNC_OP) {
    // Null until run() builds the request, which cancel() checks before cancelling.
    private var cloudTask: AbstractCloudTask? = null
    override fun run() {
        Log.d(LoggerConfig.logTag(), GetDriverForVehicleTask::class.java.simpleName)
        // Outside the try, so a client that is not a GTClient makes run() throw instead of calling
        // onFailure.
        val url: String = (client as GTClient).tripMgmtBaseUrl
        try {
            val params = HashMap<String, Any?>()
            // The id is sent as given, and nothing here checks that it is non-empty.
            params["vehicle_id"] = id
            val callback = object : AsyncCallback {
                override fun onSuccess(response: Any?) {
                    if (response is ResponseString) {
                        try {
                            val resp: String = response.data
                            // An empty or null reply is reported as a failure with a plain
                            // GTException.
                            if (!StringUtils.isNullOrEmpty(resp)) {
                                val m = GetDriverForVehicleResponse()
                                m.setPropertiesFromString(resp)
                                asyncCallback.onSuccess(m)
                            } else {
                                asyncCallback.onFailure(GTException())
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                            // Covers parse errors and exceptions from the success delivery, and
                            // passes them on as failures.
                            asyncCallback.onFailure(e)
                        }

                    }
                }

                override fun onFailure(ex: Exception?) {
                    asyncCallback.onFailure(ex)
                }
            }
            val service = client.service as GTService
            // The parameter map goes with the service call, and the base URL is set on the
            // returned task before it runs.
            cloudTask = service.getDriverForVehicle(taskType, params, callback)
            cloudTask?.setBaseUrl(url)
            cloudTask?.run()
        } catch (e: Exception) {
            // Errors while creating or starting the request are reported here, such as a service
            // that is not a GTService.
            asyncCallback.onFailure(e)
        }

    }

    override fun cancel() {
        if (cloudTask != null) {
            // The in-flight request is cancelled first, then the base task.
            cloudTask!!.cancel()
        }
        super.cancel()
    }
}
