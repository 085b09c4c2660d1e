/*
 * Drives a filter screen for consignments by keeping one ConsignmentRequest as the working filter.
 * It fills the request's four status lists from a server call made on attach and on reset, and
 * copies each user choice (dates, statuses, drop-down items, typed fields) into the request while
 * pushing matching text back to the view. Picking a date takes two steps: fromDateClicked or
 * toDateClicked sets which end is being edited, then dateSet and timeSet read that flag.
 * setConsignmentRequestData or resetFilter must run before the click and apply handlers, which all
 * dereference the request with !!.
 */
package com.gt.track.view.trip_mgmt

import com.gt.track.GTApplication
import com.gt.track.R
import com.gt.track.client.GTClient
import com.gt.track.model.ConsignmentFilterStatuses
import com.gt.track.model.ConsignmentRequest
import com.gt.track.model.DropDown
import com.gt.track.model.Status
import com.gt.track.utils.Enums
import com.gt.track.utils.Utilities
import com.gt.track.view.TaskCancelListener
import com.gt.track.view.mvp.AbstractPresenter
import com.gt.track.view.mvp.IMvpView
import framework.core.android.client.AbstractCancellableTask
import framework.core.android.client.AbstractTask
import framework.core.android.client.AsyncCallback
import framework.core.android.utils.StringUtils
import java.util.Calendar

/**
 * Presenter for the trip management consignments filter screen.
 */
class TripManagementConsignmentsFilterPresenterImpl<V : ITripManagementConsignmentsFilterMvpView>(
        private val tripManagementConsignmentsFilterMvpView: ITripManagementConsignmentsFilterMvpView) : AbstractPresenter<V>(), ITripManagementConsignmentsFilterPresenter<V> {

    /**
     * Date bounds used to open the date dialogs. They start as today's start and end and are
     * reseeded from the request or by picks, but isValidate and isFilterApplied read only the
     * request's own date fields.
     */
    private var fromDate: Long = 0
    private var toDate: Long = 0

    /**
     * Working filter that stays null until setConsignmentRequestData or resetFilter runs; after
     * that every handler reads and mutates this one object.
     */
    private var consignmentRequest: ConsignmentRequest? = null
    /**
     * Holds the day last picked in dateSet: midnight for the from-date, 23:59:59.999 for the
     * to-date. timeSet adds its hour and minute offset to this value.
     */
    private var selectedDateInMillis: Long = 0

    /**
     * These two flags are mutually exclusive and name which end of the range the open dialog
     * edits; when neither is set, dateSet and timeSet do nothing.
     */
    private var fromDateClicked: Boolean = false
    private var toDateClicked: Boolean = false

    /**
     * Handle to the in-flight status request, kept so the progress dialog's cancel callback can
     * stop it.
     */
    private var abstractTask: AbstractTask? = null

    override fun onAttach(mvpView: V) {
        super.onAttach(mvpView)
        fromDate = Utilities.getCurrentDateStartTimestamp()
        toDate = Utilities.getCurrentDateEndTimestamp()
        // The status fetch can start before the request is set; setStatus drops the response if
        // consignmentRequest is still null when it arrives.
        getFilterStatuses()
    }

    /**
     * A non-null request seeds the dates and the view's fields and keeps its existing status
     * lists, because setStatus only fills empty ones; null gives a fresh default request.
     */
    override fun setConsignmentRequestData(consignmentRequest: ConsignmentRequest?) {
        if (consignmentRequest != null) {
            this.consignmentRequest = consignmentRequest
            fromDate = consignmentRequest.createdFromDate
            toDate = consignmentRequest.createdToDate
            tripManagementConsignmentsFilterMvpView.setConsignmentRequestValueToFilter(consignmentRequest)
        } else {
            this.consignmentRequest = ConsignmentRequest()
        }
    }

    override fun fromDateClicked() {
        println("From Date Clicked")
        fromDateClicked = true
        toDateClicked = false

        // The dialog opens on the request's saved from-date when it is greater than 0, otherwise
        // on the start of today.
        fromDate = Utilities.getCurrentDateStartTimestamp()
        if (consignmentRequest!!.createdFromDate > 0) {
            fromDate = consignmentRequest!!.createdFromDate
        }

        tripManagementConsignmentsFilterMvpView.showDateSelectDialog(R.string.alert_title_from_date, fromDate)
    }

    override fun toDateClicked() {
        println("To Date Clicked")
        toDateClicked = true
        fromDateClicked = false

        // Uses the same fallback for the to-date: a saved value above 0, else the end of today.
        toDate = Utilities.getCurrentDateEndTimestamp()
        if (consignmentRequest!!.createdToDate > 0) {
            toDate = consignmentRequest!!.createdToDate
        }

        tripManagementConsignmentsFilterMvpView.showDateSelectDialog(R.string.alert_title_to_date, toDate)
    }

    /**
     * Replaces the request with a fresh one, clears selections on its status lists and pushes it
     * to the view. It then refetches statuses so setStatus can fill any list left empty.
     */
    override fun resetFilter() {
        fromDate = Utilities.getCurrentDateStartTimestamp()
        toDate = Utilities.getCurrentDateEndTimestamp()
        consignmentRequest = ConsignmentRequest()
        resetStatusSelection(consignmentRequest!!.status)
        resetStatusSelection(consignmentRequest!!.podStatus)
        resetStatusSelection(consignmentRequest!!.invoiceStatus)
        resetStatusSelection(consignmentRequest!!.vehicleStatus)
        tripManagementConsignmentsFilterMvpView.setConsignmentRequestValueToFilter(consignmentRequest!!)
        getFilterStatuses()
    }

    /**
     * Mutates the Status objects in place, so any other holder of the same objects sees them
     * deselected; an empty list is left as is.
     */
    private fun resetStatusSelection(select: MutableList<Status>) {
        if (select.isNotEmpty()) {
            for (status in select) {
                status.isSelected = false
            }
        }
    }

    /**
     * When validation fails nothing is written to the request and the screen stays open behind a
     * toast. On success a null or empty query becomes null, and the request is returned together
     * with the flag from isFilterApplied.
     */
    override fun applyFilterButtonClicked(searchQuery: String?, allocationDueMoreThan: String?,
                                          paymentPendingMoreThan: String?, approvalPending: Boolean,
                                          allocationPending: Boolean) {
        if (isValidate()) {
            this.consignmentRequest!!.searchQuery = if (StringUtils.isNullOrEmpty(searchQuery)) null else searchQuery
            // Empty, null or non-numeric text maps to -1f, which isFilterApplied treats as unset.
            this.consignmentRequest!!.allocationDueMoreThan = if (StringUtils.isNullOrEmpty(allocationDueMoreThan)) -1f else allocationDueMoreThan!!.toFloatOrNull() ?: -1f
            this.consignmentRequest!!.paymentPendingMoreThan = if (StringUtils.isNullOrEmpty(paymentPendingMoreThan)) -1f else paymentPendingMoreThan!!.toFloatOrNull() ?: -1f
            this.consignmentRequest!!.approvalPending = approvalPending
            this.consignmentRequest!!.allocationPending = allocationPending
            tripManagementConsignmentsFilterMvpView.finishActivity(consignmentRequest!!, isFilterApplied)
        }
    }

    /**
     * A date of 0 means unset and skips its checks. Checks run in order and stop at the first
     * failure: from-date past the end of today, to-date past the end of today, then from not
     * strictly before to. Example: picking the same day for both gives from 00:00:00.000 and to
     * 23:59:59.999, so from < to passes.
     */
    private fun isValidate(): Boolean {
        if (consignmentRequest!!.createdFromDate > 0
                && consignmentRequest!!.createdFromDate > Utilities.getCurrentDateEndTimestamp()) {
            tripManagementConsignmentsFilterMvpView.showToast(R.string.error_future_from_date)
            return false
        } else if (consignmentRequest!!.createdToDate > 0
                && consignmentRequest!!.createdToDate > Utilities.getCurrentDateEndTimestamp()) {
            tripManagementConsignmentsFilterMvpView.showToast(R.string.error_future_end_date)
            return false
        } else if (consignmentRequest!!.createdFromDate > 0
                && consignmentRequest!!.createdToDate > 0
                && consignmentRequest!!.createdFromDate >= consignmentRequest!!.createdToDate) {
            tripManagementConsignmentsFilterMvpView.showToast(R.string.error_invalid_from_date)
            return false
        }
        return true
    }

    /**
     * True as soon as any field differs from its default: a non-empty query, a non-zero date, a
     * non-empty drop-down list, a pending flag, a threshold other than -1f, or any selected
     * status. The order of the branches only decides where the scan stops, not the result.
     */
    private val isFilterApplied: Boolean
        get() = when {
            consignmentRequest == null -> false
            !StringUtils.isNullOrEmpty(consignmentRequest!!.searchQuery) -> true
            consignmentRequest!!.createdFromDate != 0L -> true
            consignmentRequest!!.createdToDate != 0L -> true
            consignmentRequest!!.selectedVehicles.isNotEmpty() -> true
            consignmentRequest!!.shippedFrom.isNotEmpty() -> true
            consignmentRequest!!.shippedTo.isNotEmpty() -> true
            consignmentRequest!!.consignor.isNotEmpty() -> true
            consignmentRequest!!.consignee.isNotEmpty() -> true
            consignmentRequest!!.lane.isNotEmpty() -> true
            consignmentRequest!!.allocationPending -> true
            consignmentRequest!!.approvalPending -> true
            consignmentRequest!!.allocationDueMoreThan != -1f -> true
            consignmentRequest!!.paymentPendingMoreThan != -1f -> true
            isStatusSelected(consignmentRequest!!.status) -> true
            isStatusSelected(consignmentRequest!!.invoiceStatus) -> true
            isStatusSelected(consignmentRequest!!.podStatus) -> true
            isStatusSelected(consignmentRequest!!.vehicleStatus) -> true
            else -> false
        }

    /**
     * Returns true on the first selected status; an empty list gives false.
     */
    private fun isStatusSelected(statuses: List<Status>): Boolean {
        if (statuses.isNotEmpty()) {
            for (status in statuses) {
                if (status.isSelected) {
                    return true
                }
            }
        }
        return false
    }


    /**
     * The dialog gets a new ArrayList holding the same Status objects, so toggles made on those
     * objects change the request's entries; onStatusSelect then stores whatever list the dialog
     * returns.
     */
    override fun selectVehicleStatusClicked() {
        if (!isStatusNullOrEmpty(consignmentRequest!!.vehicleStatus)) {
            tripManagementConsignmentsFilterMvpView.showStatusListDialog(ArrayList(consignmentRequest!!.vehicleStatus), VEHICLE_STATUS, R.string.vehicle_status)
        }
    }

    override fun selectConsignmentStatusClicked() {
        if (!isStatusNullOrEmpty(consignmentRequest!!.status)) {
            tripManagementConsignmentsFilterMvpView.showStatusListDialog(ArrayList(consignmentRequest!!.status), CONSIGNMENT_STATUS, R.string.consignment_status)
        }
    }

    override fun selectInvoiceStatusClicked() {
        if (!isStatusNullOrEmpty(consignmentRequest!!.invoiceStatus)) {
            tripManagementConsignmentsFilterMvpView.showStatusListDialog(ArrayList(consignmentRequest!!.invoiceStatus), INVOICE_STATUS, R.string.consignment_invoice_status)
        }
    }

    override fun selectPODStatusClicked() {
        if (!isStatusNullOrEmpty(consignmentRequest!!.podStatus)) {
            tripManagementConsignmentsFilterMvpView.showStatusListDialog(ArrayList(consignmentRequest!!.podStatus), POD_STATUS, R.string.consignment_pod_status)
        }
    }

    /**
     * Shows the no-status toast whenever it returns true, so the select handlers need no message
     * of their own.
     */
    private fun isStatusNullOrEmpty(statuses: List<Status>?): Boolean {
        if (statuses != null && statuses.isNotEmpty()) {
            return false
        }
        tripManagementConsignmentsFilterMvpView.showToast(R.string.alert_message_no_status_available)
        return true
    }

    /**
     * month is the zero-based Calendar month as passed in. The from branch snaps to 00:00:00.000
     * and the to branch to 23:59:59.999 of the chosen day, then stores the result in both the
     * field and the request.
     */
    override fun dateSet(year: Int, month: Int, dayOfMonth: Int) {
        val instance = Calendar.getInstance()
        instance.set(Calendar.YEAR, year)
        instance.set(Calendar.MONTH, month)
        instance.set(Calendar.DAY_OF_MONTH, dayOfMonth)

        if (fromDateClicked) {
            instance.set(Calendar.HOUR_OF_DAY, 0)
            instance.set(Calendar.MINUTE, 0)
            instance.set(Calendar.SECOND, 0)
            instance.set(Calendar.MILLISECOND, 0)
            selectedDateInMillis = instance.timeInMillis
            val date = Utilities.getDateStringFormat(selectedDateInMillis)
            tripManagementConsignmentsFilterMvpView.updateFromTime(date)
            fromDate = selectedDateInMillis
            consignmentRequest!!.createdFromDate = fromDate
        } else if (toDateClicked) {
            instance.set(Calendar.HOUR_OF_DAY, 23)
            instance.set(Calendar.MINUTE, 59)
            instance.set(Calendar.SECOND, 59)
            instance.set(Calendar.MILLISECOND, 999)
            selectedDateInMillis = instance.timeInMillis
            val date = Utilities.getDateStringFormat(selectedDateInMillis)
            tripManagementConsignmentsFilterMvpView.updateToTime(date)
            toDate = selectedDateInMillis
            consignmentRequest!!.createdToDate = toDate
        }
    }

    /**
     * Adds the hour and minute offset to the day picked in dateSet, then updates the view text and
     * fromDate or toDate; the request's date fields are not changed here.
     */
    override fun timeSet(hourOfDay: Int, minute: Int) {
        val timeInMillis = selectedDateInMillis + Utilities.getHourAndMinuteTimeInMillis(hourOfDay, minute)
        val date = Utilities.getShortDateTime12HourFormat(timeInMillis)
        if (fromDateClicked) {
            tripManagementConsignmentsFilterMvpView.updateFromTime(date)
            fromDate = timeInMillis
        } else if (toDateClicked) {
            tripManagementConsignmentsFilterMvpView.updateToTime(date)
            toDate = timeInMillis
        }
    }


    /**
     * Does nothing when no client exists, so the progress dialog is shown only when a fetch
     * actually starts.
     */
    private fun getFilterStatuses() {
        val client = GTApplication.getClient()
        if (client != null) {
            tripManagementConsignmentsFilterMvpView.showProgressDialog(R.string.loading, object : TaskCancelListener {
                override fun onCancel() {
                    // Only a cancellable task can be stopped; the reference is cleared after
                    // cancel, so a second cancel does nothing.
                    if (abstractTask is AbstractCancellableTask) {
                        (abstractTask as AbstractCancellableTask).cancel()
                        abstractTask = null
                    }
                }
            })
            abstractTask = (client as GTClient).getConsignmentFilterStatuses(object : AsyncCallback {
                // A response of any other type is ignored once the dialog is hidden.
                override fun onSuccess(response: Any?) {
                    tripManagementConsignmentsFilterMvpView.hideProgressDialog()
                    (response as? ConsignmentFilterStatuses)?.apply {
                        setStatus(this)
                    }
                }

                override fun onFailure(ex: Exception) {
                    // Errors are shown only while a view is attached.
                    if (isViewAttached) {
                        tripManagementConsignmentsFilterMvpView.hideProgressDialog()
                        tripManagementConsignmentsFilterMvpView.showErrorDialog(ex)
                    }
                }
            })
        }
    }

    /**
     * type must be one of the companion constants; any other value is ignored. The cast does not
     * copy, so the request keeps the list object passed in.
     */
    override fun onStatusSelect(statuses: List<Status>, type: Int) {
        when (type) {
            CONSIGNMENT_STATUS -> {
                this.consignmentRequest!!.status = statuses as MutableList<Status>
                tripManagementConsignmentsFilterMvpView.updateConsignmentStatusInfo(statuses)
            }
            INVOICE_STATUS -> {
                this.consignmentRequest!!.invoiceStatus = statuses as MutableList<Status>
                tripManagementConsignmentsFilterMvpView.updateInvoiceStatusInfo(statuses)
            }
            POD_STATUS -> {
                this.consignmentRequest!!.podStatus = statuses as MutableList<Status>
                tripManagementConsignmentsFilterMvpView.updatePODStatusInfo(statuses)
            }
            VEHICLE_STATUS -> {
                this.consignmentRequest!!.vehicleStatus = statuses as MutableList<Status>
                tripManagementConsignmentsFilterMvpView.updateVehicleStatusInfo(statuses)
            }
        }
    }

    /**
     * Opens the search screen with the current selection for that type so it can start
     * pre-selected; other types are ignored.
     */
    override fun dropDownItemClicked(type: Enums.FilterSearchType) {
        when (type) {
            Enums.FilterSearchType.CONSIGNOR -> tripManagementConsignmentsFilterMvpView.launchSearchDropDownActivity(type, this.consignmentRequest!!.consignor)
            Enums.FilterSearchType.CONSIGNEE -> tripManagementConsignmentsFilterMvpView.launchSearchDropDownActivity(type, this.consignmentRequest!!.consignee)
            Enums.FilterSearchType.SHIPPED_TO -> tripManagementConsignmentsFilterMvpView.launchSearchDropDownActivity(type, this.consignmentRequest!!.shippedTo)
            Enums.FilterSearchType.SHIPPED_FROM -> tripManagementConsignmentsFilterMvpView.launchSearchDropDownActivity(type, this.consignmentRequest!!.shippedFrom)
            Enums.FilterSearchType.LANE -> tripManagementConsignmentsFilterMvpView.launchSearchDropDownActivity(type, this.consignmentRequest!!.lane)
            Enums.FilterSearchType.VEHICLE -> tripManagementConsignmentsFilterMvpView.launchSearchDropDownActivity(type, this.consignmentRequest!!.selectedVehicles)
            else -> {
            }
        }
    }

    /**
     * Mirrors dropDownItemClicked by storing the returned list in the matching request field and
     * refreshing its summary text; the cast keeps the same list object.
     */
    override fun updateDropDownData(type: Enums.FilterSearchType, items: List<DropDown>) {
        when (type) {
            Enums.FilterSearchType.CONSIGNOR -> {
                this.consignmentRequest!!.consignor = items as MutableList<DropDown>
                tripManagementConsignmentsFilterMvpView.updateConsignorInfo(items)
            }
            Enums.FilterSearchType.CONSIGNEE -> {
                this.consignmentRequest!!.consignee = items as MutableList<DropDown>
                tripManagementConsignmentsFilterMvpView.updateConsigneeInfo(items)
            }
            Enums.FilterSearchType.SHIPPED_FROM -> {
                this.consignmentRequest!!.shippedFrom = items as MutableList<DropDown>
                tripManagementConsignmentsFilterMvpView.updateShippedFromInfo(items)
            }
            Enums.FilterSearchType.SHIPPED_TO -> {
                this.consignmentRequest!!.shippedTo = items as MutableList<DropDown>
                tripManagementConsignmentsFilterMvpView.updateShippedToInfo(items)
            }
            Enums.FilterSearchType.LANE -> {
                this.consignmentRequest!!.lane = items as MutableList<DropDown>
                tripManagementConsignmentsFilterMvpView.updateLaneInfoInfo(items)
            }
            Enums.FilterSearchType.VEHICLE -> {
                this.consignmentRequest!!.selectedVehicles = items as MutableList<DropDown>
                tripManagementConsignmentsFilterMvpView.updateVehiclesInfo(items)
            }
            else -> {
            }
        }
    }


    /**
     * Only empty lists are filled, so selections carried in through setConsignmentRequestData
     * survive a refetch.
     */
    private fun setStatus(consignmentFilterStatuses: ConsignmentFilterStatuses) {
        if (this.consignmentRequest == null) {
            return
        }
        if (this.consignmentRequest!!.status.isEmpty()) {
            this.consignmentRequest!!.status = copy(consignmentFilterStatuses.consignmentStatuses)
        }

        if (this.consignmentRequest!!.invoiceStatus.isEmpty()) {
            this.consignmentRequest!!.invoiceStatus = copy(consignmentFilterStatuses.invoiceStatuses)
        }
        if (this.consignmentRequest!!.podStatus.isEmpty()) {
            this.consignmentRequest!!.podStatus = copy(consignmentFilterStatuses.podStatuses)
        }

        if (this.consignmentRequest!!.vehicleStatus.isEmpty()) {
            this.consignmentRequest!!.vehicleStatus = copy(consignmentFilterStatuses.vehicleStatuses)
        }
    }

    /**
     * Builds a new Status from each entry, so toggling selection on the request's copies leaves
     * the fetched response's objects untouched.
     */
    fun copy(statuses: List<Status>): MutableList<Status> {
        val newList = ArrayList<Status>()
        for (status in statuses) {
            newList.add(Status(status))
        }
        return newList
    }

    /**
     * Tags passed to showStatusListDialog and returned in onStatusSelect, which uses them to route
     * a selection to the right list.
     */
    companion object {
        const val CONSIGNMENT_STATUS = 1
        const val INVOICE_STATUS = 2
        const val POD_STATUS = 3
        const val VEHICLE_STATUS = 4
    }
}
