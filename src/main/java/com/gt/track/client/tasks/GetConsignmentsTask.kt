/*
 * Requests one page of consignments, filtered and sorted, and delivers the parsed
 * GetConsignmentsResponse through asyncCallback. run() builds two inputs. The first is a map of
 * query parameters for paging, sort, search, the date and pending filters, and comma-joined status
 * codes. The second is a JSON payload with the selected vehicle names and the ids of the chosen
 * consignors, consignees, shipped-from, shipped-to and lane entries. Both go to a GTService cloud
 * task, which gets the GTClient trip-management base URL and is run; its callback parses a
 * non-empty body or reports a failure. cloudTask is kept so that cancel() can stop the request in
 * flight.
 */
package com.gt.track.client.tasks

import com.gt.track.client.GTClient
import com.gt.track.exception.GTException
import com.gt.track.model.ConsignmentRequest
import com.gt.track.model.DropDown
import com.gt.track.model.Status
import com.gt.track.model.response.GetConsignmentsResponse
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

/**
 * Task is responsible to hit get consignments API
 */
class GetConsignmentsTask(
    private val client: IClient,
    private val currentPageIndex: Int,
    private val resultPerPageCount: Int,
    private val searchQuery: String?,
    private val consignmentRequest: ConsignmentRequest?
) : AbstractSyncableCancellableTask(TaskType.SYNC_OP) {
    /**
     * Assigned in run(). While it is null, cancel() only cancels the base task.
     */
    private var cloudTask: AbstractCloudTask? = null

    override fun run() {
        Log.d(LoggerConfig.logTag(), GetConsignmentsTask::class.java.simpleName)
        // Read before the try, so a client that is not a GTClient throws out of run() instead of
        // reporting through asyncCallback.
        val url: String = (client as GTClient).tripMgmtBaseUrl
        try {
            val params = HashMap<String, Any?>()
            // Paging values are passed on as given, with no range check here.
            params["current_page_index"] = currentPageIndex
            params["result_per_page_count"] = resultPerPageCount
            // The sort is the same on every call: createdOn descending first, then the other
            // fields ascending.
            params["sort"] = "[createdOn,desc],[consignmentNoteNo,asc],[name,asc],[vehicleRegNo,asc],[route,asc],[advanceAmount,asc],[allocationDue,asc],[odometerStart,asc],[odometerEnd,asc]"
            // With a null consignmentRequest, every filter value here except search is null and
            // each status string is empty. The keys are still put in the map.
            params["search"] = consignmentRequest?.searchQuery ?: searchQuery
            params["allocation_due_more_than"] = consignmentRequest?.allocationDueMoreThan
            params["payment_pending_more_than"] = consignmentRequest?.paymentPendingMoreThan
            params["created_from_date"] = consignmentRequest?.createdFromDate
            params["created_to_date"] = consignmentRequest?.createdToDate
            params["allocation_pending"] = consignmentRequest?.allocationPending
            params["approval_pending"] = consignmentRequest?.approvalPending
            // Each status list becomes the comma-joined codes of its selected entries. It is an
            // empty string when nothing is selected.
            params["status"] = getStatusCodeString(consignmentRequest?.status)
            params["pod_status"] = getStatusCodeString(consignmentRequest?.podStatus)
            params["invoice_status"] = getStatusCodeString(consignmentRequest?.invoiceStatus)
            params["vehicleStatus"] = getStatusCodeString(consignmentRequest?.vehicleStatus)

            // Only non-empty selection lists add a key, so with no selections the payload is an
            // empty JSON object.
            val inputJson = JSONObject()

            val selectedVehicles = consignmentRequest?.selectedVehicles
            if (!selectedVehicles.isNullOrEmpty()) {
                val selectedVehicleArray = JSONArray()
                for (selectedVehicle in selectedVehicles) {
                    // Vehicles are sent by name, while every other selection below is sent by id.
                    selectedVehicleArray.put(selectedVehicle.name)
                }
                inputJson.put("vehicleRegNos", selectedVehicleArray)
            }

            val selectedConsignors = consignmentRequest?.consignor
            if (!selectedConsignors.isNullOrEmpty()) {
                inputJson.put("consignorSecureIDs", getDropDownIDJsonArray(selectedConsignors))
            }

            val selectedConsignees = consignmentRequest?.consignee
            if (!selectedConsignees.isNullOrEmpty()) {
                inputJson.put("consigneeSecureIDs", getDropDownIDJsonArray(selectedConsignees))
            }

            val selectedShippedFrom = consignmentRequest?.shippedFrom
            if (!selectedShippedFrom.isNullOrEmpty()) {
                inputJson.put("shippedFromSecureIDs", getDropDownIDJsonArray(selectedShippedFrom))
            }

            val selectedShippedTo = consignmentRequest?.shippedTo
            if (!selectedShippedTo.isNullOrEmpty()) {
                inputJson.put("shippedToSecureIDs", getDropDownIDJsonArray(selectedShippedTo))
            }

            val selectedLane = consignmentRequest?.lane
            if (!selectedLane.isNullOrEmpty()) {
                inputJson.put("laneSecureIDs", getDropDownIDJsonArray(selectedLane))
            }

            val payload = Payload(inputJson)

            val callback = object : AsyncCallback {
                override fun onSuccess(response: Any?) {
                    if (response is ResponseString) {
                        try {
                            val resp: String = response.data
                            if (!StringUtils.isNullOrEmpty(resp)) {
                                val m = GetConsignmentsResponse()
                                m.setPropertiesFromString(resp)
                                // Errors thrown while parsing or delivering the result are caught
                                // just below and reported as failures.
                                asyncCallback.onSuccess(m)
                            } else {
                                // A null or empty body is a failure, reported with a bare
                                // GTException.
                                asyncCallback.onFailure(GTException())
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                            asyncCallback.onFailure(e)
                        }

                    }
                }

                override fun onFailure(ex: Exception?) {
                    asyncCallback.onFailure(ex)
                }
            }
            val service = client.service as GTService
            // Query parameters go in with the service call. The JSON body is attached afterwards
            // with setPayload, before run().
            cloudTask = service.getConsignments(taskType, params, callback)
            cloudTask?.setBaseUrl(url)
            cloudTask?.setPayload(payload)
            cloudTask?.run()
        } catch (e: Exception) {
            // Catches errors while building the parameters or payload, or while starting the
            // request.
            asyncCallback.onFailure(e)
        }

    }

    override fun cancel() {
        if (cloudTask != null) {
            // Cancels the running request before the base class marks the task cancelled.
            cloudTask!!.cancel()
        }
        super.cancel()
    }

    /**
     * Joins the codes of the selected statuses with commas. Example: codes 1 (selected), 2 (not
     * selected) and 3 (selected) build ",1,3", and removing the first character gives "1,3". A
     * null, empty or fully unselected list returns an empty string.
     */
    private fun getStatusCodeString(statuses: List<Status>?): String {
        var codeString = ""
        if (statuses != null && statuses.size > 0) {
            for (status in statuses) {
                if (status.isSelected) {
                    codeString = "$codeString,${status.code}"
                }
            }
        }
        // Without this check, replaceRange would be called on an empty string when nothing is
        // selected.
        if (!StringUtils.isNullOrEmpty(codeString)) {
            // drop the leading comma
            codeString = codeString.replaceRange(0, 1, "")
        }
        // trim removes only outer whitespace, not spaces next to the commas inside.
        return codeString.trim()
    }

    /**
     * Collects each DropDown id in list order. run() calls it only with non-empty lists, so the
     * array is never empty there.
     */
    private fun getDropDownIDJsonArray(data: List<DropDown>): JSONArray {
        val jsonArray = JSONArray()
        for (item in data) {
            jsonArray.put(item.id)
        }
        return jsonArray
    }
}
