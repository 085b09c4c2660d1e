/*
 * Holds the filter and paging criteria for a consignment search and carries them across a Parcel.
 * writeToParcel writes the scalar fields and ten typed lists of Status or DropDown entries in one
 * fixed sequence. The Parcel constructor reads them back in that same sequence, and CREATOR uses
 * it to rebuild instances. A second constructor copies another request's values but shares its
 * list objects.
 */
package com.gt.track.model

import android.os.Parcel
import android.os.Parcelable

class ConsignmentRequest :  DataEntity{
    /**
     * Paging starts at 1 with 10 results per page unless a caller changes it.
     */
    var currentPageIndex: Int = 1
    var resultPerPageCount: Int = 10
    var searchQuery: String? = null

    /**
     * Declared here but parcelled after the two date fields, because the parcel layout follows
     * writeToParcel and not declaration order.
     */
    var allocationDueMoreThan = -1f
    var approvalPending: Boolean = false
    var allocationPending: Boolean = false

    var createdFromDate: Long = 0
    var createdToDate: Long = 0
    var paymentPendingMoreThan = -1f
    /**
     * Each list starts empty, and the Parcel constructor fills these same instances through
     * readTypedList instead of assigning new lists.
     */
    var status: MutableList<Status> = mutableListOf()
    var podStatus: MutableList<Status> = mutableListOf()
    var invoiceStatus: MutableList<Status> = mutableListOf()

    var vehicleStatus: MutableList<Status> = mutableListOf()

    var consignor: MutableList<DropDown> = mutableListOf()
    var consignee: MutableList<DropDown> = mutableListOf()
    var shippedFrom: MutableList<DropDown> = mutableListOf()
    var shippedTo: MutableList<DropDown> = mutableListOf()
    var lane: MutableList<DropDown> = mutableListOf()
    var selectedVehicles: MutableList<DropDown> = mutableListOf()

    companion object {
        @Suppress("unused")
        @JvmField
        val CREATOR: Parcelable.Creator<ConsignmentRequest> =
            object : Parcelable.Creator<ConsignmentRequest> {
                // Delegates to the Parcel constructor, so the result is never null even though the
                // return type allows it.
                override fun createFromParcel(source: Parcel): ConsignmentRequest? =
                    ConsignmentRequest(source)

                override fun newArray(size: Int): Array<ConsignmentRequest?> =
                    arrayOfNulls(size)
            }
    }

    constructor() : super()

    /**
     * Reads in exactly the order writeToParcel writes: two ints, the query string, two flag bytes,
     * two longs, two floats, then four Status lists and six DropDown lists. A field added on one
     * side must go at the same position on the other, or every later read shifts. A null Parcel
     * leaves all defaults in place.
     */
    constructor(`in`: Parcel?) : this() {
        `in`?.let {
            currentPageIndex = `in`.readInt()
            resultPerPageCount = `in`.readInt()
            searchQuery = `in`.readString()
            // Any non-zero byte reads as true, and writeToParcel only ever writes 1 or 0.
            approvalPending = `in`.readByte() != 0.toByte()
            allocationPending = `in`.readByte() != 0.toByte()
            createdFromDate = `in`.readLong()
            createdToDate = `in`.readLong()
            allocationDueMoreThan = `in`.readFloat()
            paymentPendingMoreThan = `in`.readFloat()
            `in`.readTypedList(status, Status.CREATOR)
            `in`.readTypedList(podStatus, Status.CREATOR)
            `in`.readTypedList(invoiceStatus, Status.CREATOR)
            `in`.readTypedList(vehicleStatus, Status.CREATOR)
            `in`.readTypedList(consignor, DropDown.CREATOR)
            `in`.readTypedList(consignee, DropDown.CREATOR)
            `in`.readTypedList(shippedFrom, DropDown.CREATOR)
            `in`.readTypedList(shippedTo, DropDown.CREATOR)
            `in`.readTypedList(lane, DropDown.CREATOR)
            `in`.readTypedList(selectedVehicles, DropDown.CREATOR)
        }
    }

    /**
     * With a null dest every call is skipped and nothing is written.
     */
    override fun writeToParcel(dest: Parcel?, flags: Int) {
        dest?.writeInt(currentPageIndex)
        dest?.writeInt(resultPerPageCount)
        dest?.writeString(searchQuery)
        dest?.writeByte((if (approvalPending) 1 else 0).toByte())
        dest?.writeByte((if (allocationPending) 1 else 0).toByte())
        dest?.writeLong(createdFromDate)
        dest?.writeLong(createdToDate)
        dest?.writeFloat(allocationDueMoreThan)
        dest?.writeFloat(paymentPendingMoreThan)
        dest?.writeTypedList(status)
        dest?.writeTypedList(podStatus)
        dest?.writeTypedList(invoiceStatus)
        dest?.writeTypedList(vehicleStatus)
        dest?.writeTypedList(consignor)
        dest?.writeTypedList(consignee)
        dest?.writeTypedList(shippedFrom)
        dest?.writeTypedList(shippedTo)
        dest?.writeTypedList(lane)
        dest?.writeTypedList(selectedVehicles)
    }

    /**
     * A null source leaves the defaults. Scalars are copied, but each list field takes the
     * source's own MutableList, so adding or removing entries in either request changes both.
     */
    constructor(consignmentRequest: ConsignmentRequest?) : this() {
        consignmentRequest?.let {
            this.currentPageIndex = it.currentPageIndex
            this.resultPerPageCount = it.resultPerPageCount
            this.searchQuery = it.searchQuery
            this.approvalPending = it.approvalPending
            this.allocationPending = it.allocationPending
            this.createdFromDate = it.createdFromDate
            this.createdToDate = it.createdToDate
            this.shippedFrom = it.shippedFrom
            this.shippedTo = it.shippedTo
            this.allocationDueMoreThan = it.allocationDueMoreThan
            this.paymentPendingMoreThan = it.paymentPendingMoreThan
            this.status = it.status
            this.podStatus = it.podStatus
            this.invoiceStatus = it.invoiceStatus
            this.vehicleStatus = it.vehicleStatus
            this.consignor = it.consignor
            this.consignee = it.consignee
            this.lane = it.lane
            this.selectedVehicles = it.selectedVehicles
        }
    }
}
