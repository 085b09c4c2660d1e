/*
 * Holds four lists of Status entries, one per filter group, and fills them either from a JSON
 * object or from a Parcel. On the JSON path, each array goes through getStatusList, which builds
 * one Status per element. On the Parcel path, the lists are read back in exactly the order
 * writeToParcel wrote them, so those two methods must change together.
 */
package com.gt.track.model

import android.os.Parcel
import android.os.Parcelable

import org.json.JSONArray
import org.json.JSONObject

class ConsignmentFilterStatuses : DataEntity {

    var consignmentStatuses: MutableList<Status> = arrayListOf()
    var vehicleStatuses: MutableList<Status> = arrayListOf()
    var invoiceStatuses: MutableList<Status> = arrayListOf()
    var podStatuses: MutableList<Status> = arrayListOf()

    /**
     * A null parcel leaves all four lists empty. The lists are read in the order consignment,
     * invoice, POD, vehicle. This is not the field declaration order, but it matches
     * writeToParcel; reordering only one side would put every list into the wrong field.
     */
    constructor(parcel: Parcel?) {
        parcel?.let {
            it.readTypedList(consignmentStatuses, Status.CREATOR)
            it.readTypedList(invoiceStatuses, Status.CREATOR)
            it.readTypedList(podStatuses, Status.CREATOR)
            it.readTypedList(vehicleStatuses, Status.CREATOR)
        }
    }

    constructor()

    override fun writeToParcel(dest: Parcel?, flags: Int) {
        dest?.writeTypedList(consignmentStatuses)
        dest?.writeTypedList(invoiceStatuses)
        dest?.writeTypedList(podStatuses)
        dest?.writeTypedList(vehicleStatuses)
    }

    /**
     * A group is replaced only when its key is present and not null, so a response carrying only
     * loadPODStatuses updates podStatuses and keeps the other three. A null object changes
     * nothing.
     */
    override fun setPropertiesFromJSONObject(jsonObject: JSONObject?) {
        jsonObject?.let {
            if (it.has(JSON_KEY_CONSIGNMENT_STATUSES) && !it.isNull(JSON_KEY_CONSIGNMENT_STATUSES)) {
                // clear() empties the old list object before a new one is assigned, so any caller
                // still holding the previous list reference sees it become empty.
                consignmentStatuses.clear()
                val statusArray = it.getJSONArray(JSON_KEY_CONSIGNMENT_STATUSES)
                consignmentStatuses = getStatusList(statusArray)
            }
            if (it.has(JSON_KEY_INVOICE_STATUSES) && !it.isNull(JSON_KEY_INVOICE_STATUSES)) {
                invoiceStatuses.clear()
                val statusArray = it.getJSONArray(JSON_KEY_INVOICE_STATUSES)
                invoiceStatuses = getStatusList(statusArray)
            }
            if (it.has(JSON_KEY_POD_STATUSES) && !it.isNull(JSON_KEY_POD_STATUSES)) {
                podStatuses.clear()
                val statusArray = it.getJSONArray(JSON_KEY_POD_STATUSES)
                podStatuses = getStatusList(statusArray)
            }
            if (it.has(JSON_KEY_VEHICLE_STATUSES) && !it.isNull(JSON_KEY_VEHICLE_STATUSES)) {
                vehicleStatuses.clear()
                val statusArray = it.getJSONArray(JSON_KEY_VEHICLE_STATUSES)
                vehicleStatuses = getStatusList(statusArray)
            }
        }
    }

    /**
     * Builds a fresh list in array order, and an empty array gives an empty list. getJSONObject
     * throws JSONException for a non-object element; the exception propagates out, and any groups
     * assigned before it stay replaced.
     */
    private fun getStatusList(jsonArray: JSONArray): MutableList<Status> {
        val statusList: MutableList<Status> = arrayListOf()

        val statusCount = jsonArray.length()
        for (statusIdx in 0 until statusCount) {
            val statusObj = jsonArray.getJSONObject(statusIdx)
            val status = Status()
            status.setPropertiesFromJSONObject(statusObj)
            statusList.add(status)
        }
        return statusList
    }

    companion object {
        /**
         * The wire keys differ from the property names: consignmentStatuses comes from
         * loadStatuses, and vehicleStatuses from vehicleStatusesForFilter.
         */
        private const val JSON_KEY_CONSIGNMENT_STATUSES: String = "loadStatuses"
        private const val JSON_KEY_INVOICE_STATUSES: String = "loadInvoiceStatuses"
        private const val JSON_KEY_POD_STATUSES: String = "loadPODStatuses"
        private const val JSON_KEY_VEHICLE_STATUSES: String = "vehicleStatusesForFilter"

        @JvmField
        val CREATOR: Parcelable.Creator<ConsignmentFilterStatuses> =
            object : Parcelable.Creator<ConsignmentFilterStatuses> {
                override fun createFromParcel(parcel: Parcel?): ConsignmentFilterStatuses {
                    return ConsignmentFilterStatuses(parcel)
                }

                override fun newArray(size: Int): Array<ConsignmentFilterStatuses?> {
                    return arrayOfNulls(size)
                }
            }
    }
}
