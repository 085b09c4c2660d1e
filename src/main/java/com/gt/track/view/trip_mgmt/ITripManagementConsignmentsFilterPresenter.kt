/*
 * Declares the user events the filter presenter handles while it drives a view of type V. Date
 * filtering goes through fromDateClicked or toDateClicked, then dateSet and timeSet answer the
 * pickers. Drop-down filters go through dropDownItemClicked, then updateDropDownData with the
 * selections. Status filters go through the select...Clicked methods, then onStatusSelect.
 * applyFilterButtonClicked and resetFilter close the flow.
 */
package com.gt.track.view.trip_mgmt

import com.gt.track.model.ConsignmentRequest
import com.gt.track.model.DropDown
import com.gt.track.model.Status
import com.gt.track.utils.Enums
import com.gt.track.view.mvp.IMvpPresenter

interface ITripManagementConsignmentsFilterPresenter<V : ITripManagementConsignmentsFilterMvpView> : IMvpPresenter<V> {
    fun toDateClicked()

    fun fromDateClicked()

    /**
     * timeSet receives the hour and minute chosen in the picker opened after a date has been
     * chosen through dateSet.
     */
    fun timeSet(hourOfDay: Int, minute: Int)

    fun dateSet(year: Int, month: Int, dayOfMonth: Int)

    fun dropDownItemClicked(type: Enums.FilterSearchType)

    fun updateDropDownData(type: Enums.FilterSearchType, items: List<DropDown>)

    fun onStatusSelect(statuses: List<Status>, type: Int)

    /**
     * Accepts null as well as an existing request to start the form from.
     */
    fun setConsignmentRequestData(consignmentRequest: ConsignmentRequest?)

    /**
     * The typed text fields arrive as nullable strings, while the two pending options arrive as
     * plain booleans.
     */
    fun applyFilterButtonClicked(searchQuery: String?, allocationDueMoreThan: String?,
                                 paymentPendingMoreThan: String?, approvalPending: Boolean,
                                 allocationPending: Boolean)

    fun resetFilter()

    fun selectConsignmentStatusClicked()

    fun selectVehicleStatusClicked()

    fun selectInvoiceStatusClicked()

    fun selectPODStatusClicked()
}
