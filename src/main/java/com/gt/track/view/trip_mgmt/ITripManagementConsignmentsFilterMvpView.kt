/*
 * Defines what the consignment filter screen must do when its presenter calls back. The presenter
 * pushes the current ConsignmentRequest into the form, opens date, time and status dialogs and the
 * search drop-down screen, and refreshes each filter section with the chosen items. It ends the
 * screen through finishActivity, handing over the built request and a flag that says whether a
 * filter is in effect.
 */
package com.gt.track.view.trip_mgmt

import com.gt.track.model.ConsignmentRequest
import com.gt.track.model.DropDown
import com.gt.track.model.Status
import com.gt.track.model.Vehicle
import com.gt.track.utils.Enums
import com.gt.track.view.mvp.IMvpView

interface ITripManagementConsignmentsFilterMvpView : IMvpView {
    fun setConsignmentRequestValueToFilter(consignmentRequest: ConsignmentRequest)

    /**
     * Returns both the request and isFilterApplied, so the receiver can tell a request with no
     * active filters from one with filters set.
     */
    fun finishActivity(consignmentRequest: ConsignmentRequest, isFilterApplied: Boolean)

    fun updateFromTime(dateTime: String)

    fun updateToTime(dateTime: String)

    /**
     * The date dialog and the time dialog mirror the presenter's dateSet and timeSet, which
     * receive the user's picks.
     */
    fun showDateSelectDialog(titleId: Int, time: Long)

    fun showTimeSelectDialog(titleId: Int, time: Long)

    fun launchSearchDropDownActivity(type: Enums.FilterSearchType, selectedItems: List<DropDown>)

    fun updateVehiclesInfo(items: List<DropDown>)

    fun updateShippedFromInfo(items: List<DropDown>)

    fun updateShippedToInfo(items: List<DropDown>)

    fun updateConsignorInfo(items: List<DropDown>)

    fun updateConsigneeInfo(items: List<DropDown>)

    fun updateConsignmentStatusInfo(statuses: List<Status>)

    fun updateVehicleStatusInfo(statuses: List<Status>)

    fun updateInvoiceStatusInfo(statuses: List<Status>)

    fun updatePODStatusInfo(statuses: List<Status>)

    fun updateLaneInfoInfo(items: List<DropDown>)

    /**
     * The Int type also appears in the presenter's onStatusSelect, which receives the statuses the
     * user picks in this dialog.
     */
    fun showStatusListDialog(statuses: List<Status>, type: Int, title: Int)

    /**
     * Unlike updateVehiclesInfo, this takes Vehicle objects rather than DropDown items.
     */
    fun updateSelectedVehiclesString(items: List<Vehicle>)
}
