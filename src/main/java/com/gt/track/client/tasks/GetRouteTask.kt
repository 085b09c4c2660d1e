/*
 * Requests a route through GTService.getRoute at the client's tripMgmtBaseUrl for the coordinates
 * held by the given LocationAssoc list, together with a needETA flag. It reports either a
 * RouteResponse or an exception through asyncCallback. run first flattens the coordinates into one
 * query value, then builds the reply callback, creates the cloud task and starts it. The stored
 * cloud task is what cancel stops.
 */
package com.gt.track.client.tasks

import com.gt.track.client.GTClient
import com.gt.track.exception.GTException
import com.gt.track.model.LocationAssoc
import com.gt.track.model.response.RouteResponse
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

class GetRouteTask(
    private val client: IClient,
    private val locationAssocs: List<LocationAssoc>,
    private val needETA: Boolean
) : AbstractSyncableCancellableTask(TaskType.SYNC_OP) {

    private var cloudTask: AbstractCloudTask? = null

    override fun run() {
        Log.d(LoggerConfig.logTag(), GetRouteTask::class.java.simpleName)
        // This cast is outside the try, so a client that is not a GTClient throws from run instead
        // of reaching onFailure.
        val baseUrl: String = (client as GTClient).tripMgmtBaseUrl
        try {
            val queryMap = HashMap<String, Any>()
            // Points are sent as "lat,lng" pairs separated by "|"
            var points = ""
            // Example: entries at 12.5,77.1 and 13.0,77.6 give "12.5,77.1|13.0,77.6", because the
            // separator is added only after entries before the last one. An empty list gives an
            // empty string.
            for (i in 0 until locationAssocs.size) {
                // A null locationInfo or location throws here. The outer catch passes that
                // exception to asyncCallback.onFailure, and no cloud task is created.
                points += (locationAssocs[i].locationInfo!!.location!!.latitude.toString()
                        + "," + locationAssocs[i].locationInfo!!.location!!.longitude.toString())
                if (i < locationAssocs.size - 1) {
                    points += "|"
                }
            }
            queryMap["point"] = points
            queryMap["needETA"] = needETA

            val callback = object : AsyncCallback {

                override fun onSuccess(responseData: Any?) {
                    // Replies that are not ResponseString call neither outer callback.
                    if (responseData is ResponseString) {
                        val response: String
                        try {
                            response = responseData.data

                            if (!StringUtils.isNullOrEmpty(response)) {
                                val model = RouteResponse()
                                model.setPropertiesFromString(response)
                                asyncCallback.onSuccess(model)
                            } else {
                                // A null or empty reply body gives a GTException with no message.
                                asyncCallback.onFailure(GTException())
                            }

                        } catch (e: Exception) {
                            e.printStackTrace()
                            this@GetRouteTask.asyncCallback.onFailure(e)
                        }
                    }
                }

                override fun onFailure(e: Exception?) {
                    this@GetRouteTask.asyncCallback.onFailure(e)
                }
            }

            cloudTask = (client.service as GTService)
                .getRoute(taskType, queryMap, callback)
            cloudTask?.setBaseUrl(baseUrl)
            cloudTask?.run()

        } catch (ex: Exception) {
            // Exceptions from building the point string or starting the cloud task end up here
            // instead of leaving run.
            asyncCallback.onFailure(ex)
        }
    }

    /**
     * Cancels the request before the base task. While no cloud task exists yet, only super.cancel
     * has any effect.
     */
    override fun cancel() {
        cloudTask?.cancel()

        super.cancel()
    }
}
