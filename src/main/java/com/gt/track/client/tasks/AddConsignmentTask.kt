/*
 * Adds a consignment on the trip-management server as a cancellable sync operation. run builds a
 * callback that parses the raw reply into an AddConsignmentResponse, asks GTService for an
 * add-consignment cloud task, points it at the trip-management base URL, attaches the
 * consignment's JSON as the payload and runs it. Both results and errors leave through the
 * inherited asyncCallback, and cancel stops the stored cloud task before the base cancel runs.
 */
package com.gt.track.client.tasks

import com.gt.track.client.GTClient
import com.gt.track.exception.GTException
import com.gt.track.model.Consignment
import com.gt.track.model.response.AddConsignmentResponse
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

class AddConsignmentTask(private val client : IClient, private val consignment: Consignment)
    : AbstractSyncableCancellableTask(TaskType.SYNC_OP) {

    /**
     * Holds the cloud task created in run so that cancel can reach it; it stays null until run
     * gets that far, and cancel then only does the base cancel.
     */
    private var cloudTask: AbstractCloudTask? = null

    override fun run() {
        Log.d(LoggerConfig.logTag(), AddConsignmentTask::class.java.simpleName)
        // The cast and the URL lookup come before the try, so a client that is not a GTClient
        // throws out of run instead of reaching asyncCallback.onFailure.
        val gtClient = client as GTClient
        val baseUrl: String = gtClient.getTripMgmtBaseUrl()
        try {
            val callback = object : AsyncCallback {

                override fun onSuccess(responseData: Any?) {

                    if (responseData is ResponseString) {
                        try {
                            val responseBody: String = responseData.getData()

                            // A null or empty body is reported as a GTException with no message;
                            // any body that parses is passed on as a success, without its fields
                            // being checked here.
                            if (!StringUtils.isNullOrEmpty(responseBody)) {
                                val res = AddConsignmentResponse()
                                res.setPropertiesFromString(responseBody)

                                asyncCallback.onSuccess(res)
                            } else {
                                asyncCallback.onFailure(GTException())
                            }
                        } catch (e: Exception) {
                            // Parse errors from setPropertiesFromString land here and go out as
                            // failures.
                            e.printStackTrace()
                            asyncCallback.onFailure(e)
                        }
                    }
                }

                override fun onFailure(e: Exception?) {
                    asyncCallback.onFailure(e)
                }
            }

            val payload = Payload(consignment.getJSONObject())

            // No params map is passed; the consignment reaches the server only through the payload
            // set below, which has to be attached before run is called.
            val task = (client.getService() as GTService).addConsignment(getTaskType(), null, callback)
            cloudTask = task
            cloudTask?.setBaseUrl(baseUrl)
            cloudTask?.setPayload(payload)
            cloudTask?.run()
        } catch (e: Exception) {
            asyncCallback.onFailure(e)
        }
    }

    override fun cancel() {
        if (cloudTask != null) {
            cloudTask!!.cancel()
        }
        return super.cancel()
    }
}
