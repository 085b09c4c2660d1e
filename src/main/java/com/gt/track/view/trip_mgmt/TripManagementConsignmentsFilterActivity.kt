/*
 * Lets the user edit the filter for a consignment list and returns the edited filter to the screen
 * that launched it. The launch intent's ConsignmentRequest goes to the presenter, which pushes its
 * values back through setConsignmentRequestValueToFilter and the update methods. Taps on cards and
 * buttons are forwarded to the presenter. Date and time pickers, the multi-select status dialog
 * and SearchDropdownActivity all report their choices back to the presenter, which then updates
 * the views again. Apply sends the raw text inputs and checkbox states to the presenter, and
 * finishActivity returns the request with RESULT_OK.
 */
package com.gt.track.view.trip_mgmt

import android.app.Activity
import android.app.DatePickerDialog
import android.app.TimePickerDialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.text.SpannableString
import android.text.style.UnderlineSpan
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.DatePicker
import android.widget.EditText
import android.widget.TextView
import android.widget.TimePicker

import androidx.appcompat.widget.Toolbar
import androidx.cardview.widget.CardView

import com.gt.track.R
import com.gt.track.model.ConsignmentRequest
import com.gt.track.model.DropDown
import com.gt.track.model.Status
import com.gt.track.model.Vehicle
import com.gt.track.utils.Constants
import com.gt.track.utils.Enums
import com.gt.track.utils.Typefaces
import com.gt.track.utils.Utilities
import com.gt.track.view.AbstractActivity
import com.gt.track.view.AlertHelper
import com.gt.track.view.OnListInteractionListener
import com.gt.track.view.trip_mgmt.filter_dropdown.SearchDropdownActivity

import framework.core.android.utils.StringUtils

/**
 * The activity itself acts as the click, date-set, time-set and list-interaction listener, so
 * every picker and card routes back into this one instance. All user decisions are handed to the
 * presenter, and the view methods below only render what the presenter sends.
 */
class TripManagementConsignmentsFilterActivity() : AbstractActivity(),
    ITripManagementConsignmentsFilterMvpView, View.OnClickListener,
    DatePickerDialog.OnDateSetListener, TimePickerDialog.OnTimeSetListener, OnListInteractionListener {
    /**
     * Assigned in onCreate only after findViews, setTypefaces and setListeners have run. Any use
     * before that assignment throws UninitializedPropertyAccessException.
     */
    private lateinit var tripManagementConsignmentsFilterPresenter: ITripManagementConsignmentsFilterPresenter<ITripManagementConsignmentsFilterMvpView>
    /**
     * Null when the activity is started without extras or without a ConsignmentRequest under its
     * simple-name key. Even then it is passed as-is to the presenter.
     */
    private var consignmentRequest: ConsignmentRequest? = null


    /**
     * Every view field below is lateinit and bound only in findViews. Reading one before findViews
     * has run throws, so nothing that touches views may run earlier in onCreate.
     */
    private lateinit var fromDateCardView: CardView
    private lateinit var toDateCardView: CardView
    private lateinit var fromDateTextView: TextView
    private lateinit var fromDateValueTextView: TextView
    private lateinit var toDateTextView: TextView
    private lateinit var toDateValueTextView: TextView
    private lateinit var searchTextView: TextView
    private lateinit var searchValueEditText: EditText
    private lateinit var consignorCardView: CardView
    private lateinit var consignorTitleTextView: TextView
    private lateinit var consignorValueTextView: TextView
    private lateinit var consigneeCardView: CardView
    private lateinit var consigneeTitleTextView: TextView
    private lateinit var consigneeValueTextView: TextView
    private lateinit var shippedFromCardView: CardView
    private lateinit var shippedFromTitleTextView: TextView
    private lateinit var shippedFromValueTextView: TextView
    private lateinit var shippedToCardView: CardView
    private lateinit var shippedToTitleTextView: TextView
    private lateinit var shippedToValueTextView: TextView
    private lateinit var laneCardView: CardView
    private lateinit var laneTitleTextView: TextView
    private lateinit var laneValueTextView: TextView
    private lateinit var selectVehicleStatusCardView: CardView
    private lateinit var vehicleStatusTitleTextView: TextView
    private lateinit var vehicleStatusTextView: TextView
    private lateinit var selectConsignmentStatusCardView: CardView
    private lateinit var consignmentStatusTitleTextView: TextView
    private lateinit var consignmentStatusTextView: TextView
    private lateinit var selectVehicleCardView: CardView
    private lateinit var vehicleTitleTextView: TextView
    private lateinit var vehicleTextView: TextView
    private lateinit var selectInvoiceStatusCardView: CardView
    private lateinit var invoiceStatusTitleTextView: TextView
    private lateinit var invoiceStatusTextView: TextView
    private lateinit var selectPODStatusCardView: CardView
    private lateinit var podStatusTitleTextView: TextView
    private lateinit var podStatusTextView: TextView
    /**
     * The text typed in the two threshold fields below is passed as a raw string when Apply is
     * tapped. On display, a stored threshold of -1 or lower is shown as an empty field.
     */
    private lateinit var allocationDueHigherThanTextView: TextView
    private lateinit var allocationDueMoreThanEditText: EditText
    private lateinit var paymentPendingHigherThanTextView: TextView
    private lateinit var paymentPendingMoreThanEditText: EditText
    /**
     * The checkboxes have no click listener of their own. Their isChecked state is only read when
     * Apply is tapped.
     */
    private lateinit var approvalPendingCheckBox: CheckBox
    private lateinit var allocationPendingCheckBox: CheckBox
    private lateinit var applyFilterButton: Button
    private lateinit var removeFilterButton: Button


    /**
     * Builds the screen in a fixed order: layout, toolbar, intent data, views, typefaces,
     * listeners, and finally the presenter. The presenter's calls write into the bound views, so
     * it must come last.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        //setting layout xml
        setContentView(R.layout.activity_consignments_filter)

        //setting toolbar
        toolbar = findViewById<View>(R.id.toolbar) as Toolbar
        // The title is set on the Toolbar before it is handed to setToolbar.
        toolbar.setTitle(R.string.consignments_filter)
        setToolbar(toolbar)
        //setting up home button to toolbar
        enableHomeAsUp(true)

        // The same simple-name key of ConsignmentRequest is used again in finishActivity, so the
        // caller reads the result back with the key it used to send the request.
        val extrasSet = intent
        val extras = extrasSet?.extras
        consignmentRequest =
            if (extrasSet != null && extras != null) extras.getParcelable<ConsignmentRequest>(ConsignmentRequest::class.java.simpleName) else null

        // findViews must run first because setTypefaces and setListeners dereference the lateinit
        // view fields it assigns.
        findViews()
        setTypefaces()
        setListeners()

        // The activity is passed to the presenter constructor. Its request data is set before
        // onAttach is called, so it is already in place when onAttach runs.
        tripManagementConsignmentsFilterPresenter =
            TripManagementConsignmentsFilterPresenterImpl(this)
        tripManagementConsignmentsFilterPresenter.setConsignmentRequestData(consignmentRequest)

        tripManagementConsignmentsFilterPresenter.onAttach(this)
    }

    /**
     * Binds every view field from the activity_consignments_filter layout. Each id looked up here
     * must exist in that layout.
     */
    private fun findViews() {
        fromDateCardView = findViewById<CardView>(R.id.from_date_card_view)
        toDateCardView = findViewById<CardView>(R.id.to_date_card_view)
        fromDateTextView = findViewById<TextView>(R.id.from_date_text_view)
        fromDateValueTextView = findViewById<TextView>(R.id.from_date_value_text_view)
        toDateTextView = findViewById<TextView>(R.id.to_date_text_view)
        toDateValueTextView = findViewById<TextView>(R.id.to_date_value_text_view)
        searchTextView = findViewById<TextView>(R.id.search_text_view)
        searchValueEditText = findViewById<EditText>(R.id.search_edit_text)
        consignorCardView = findViewById<CardView>(R.id.consignor_card_view)
        consignorTitleTextView = findViewById<TextView>(R.id.consignor_title_text_view)
        consignorValueTextView = findViewById<TextView>(R.id.consignor_value_text_view)
        consigneeCardView = findViewById<CardView>(R.id.consignee_card_view)
        consigneeTitleTextView = findViewById<TextView>(R.id.consignee_title_text_view)
        consigneeValueTextView = findViewById<TextView>(R.id.consignee_value_text_view)
        shippedFromCardView = findViewById<CardView>(R.id.shipped_from_card_view)
        shippedFromTitleTextView = findViewById<TextView>(R.id.shipped_from_title_text_view)
        shippedFromValueTextView = findViewById<TextView>(R.id.shipped_from_value_text_view)
        shippedToCardView = findViewById<CardView>(R.id.shipped_to_card_view)
        shippedToTitleTextView = findViewById<TextView>(R.id.shipped_to_title_text_view)
        shippedToValueTextView = findViewById<TextView>(R.id.shipped_to_value_text_view)
        laneCardView = findViewById<CardView>(R.id.lane_card_view)
        laneTitleTextView = findViewById<TextView>(R.id.lane_title_text_view)
        laneValueTextView = findViewById<TextView>(R.id.lane_value_text_view)
        selectVehicleStatusCardView =
            findViewById<CardView>(R.id.select_vehicle_status_card_view)
        vehicleStatusTitleTextView =
            findViewById<TextView>(R.id.vehicle_status_title_text_view)
        vehicleStatusTextView = findViewById<TextView>(R.id.vehicle_status_text_view)
        selectConsignmentStatusCardView =
            findViewById<CardView>(R.id.select_consignment_status_card_view)
        consignmentStatusTitleTextView =
            findViewById<TextView>(R.id.consignment_status_title_text_view)
        consignmentStatusTextView =
            findViewById<TextView>(R.id.consignment_status_text_view)
        selectVehicleCardView = findViewById<CardView>(R.id.select_vehicle_card_view)
        vehicleTitleTextView = findViewById<TextView>(R.id.vehicle_title_text_view)
        vehicleTextView = findViewById<TextView>(R.id.vehicle_text_view)
        selectInvoiceStatusCardView =
            findViewById<CardView>(R.id.select_invoice_status_card_view)
        invoiceStatusTitleTextView =
            findViewById<TextView>(R.id.invoice_status_title_text_view)
        invoiceStatusTextView = findViewById<TextView>(R.id.invoice_status_text_view)
        selectPODStatusCardView = findViewById<CardView>(R.id.select_pod_status_card_view)
        podStatusTitleTextView = findViewById<TextView>(R.id.pod_status_title_text_view)
        podStatusTextView = findViewById<TextView>(R.id.pod_status_text_view)
        allocationDueHigherThanTextView =
            findViewById<TextView>(R.id.allocation_due_title_text_view)
        allocationDueMoreThanEditText =
            findViewById<EditText>(R.id.allocation_due_value_edit_text)
        paymentPendingHigherThanTextView =
            findViewById<TextView>(R.id.payment_pending_title_text_view)
        paymentPendingMoreThanEditText =
            findViewById<EditText>(R.id.payment_pending_value_edit_text)
        approvalPendingCheckBox = findViewById<CheckBox>(R.id.approval_pending_checkBox)
        allocationPendingCheckBox = findViewById<CheckBox>(R.id.allocation_pending_checkBox)
        applyFilterButton = findViewById<Button>(R.id.apply_filter_button)
        removeFilterButton = findViewById<Button>(R.id.remove_filter_button)
    }


    /**
     * Titles, labels and checkboxes get the SEMI_BOLD style, while value fields, edit texts and
     * both buttons get REGULAR. The date value text views and the search field and its label are
     * left with their layout typeface.
     */
    private fun setTypefaces() {
        fromDateTextView.setTypeface(Typefaces.getInstance().getTypeface(Typefaces.Style.SEMI_BOLD))
        toDateTextView.setTypeface(Typefaces.getInstance().getTypeface(Typefaces.Style.SEMI_BOLD))
        applyFilterButton.setTypeface(Typefaces.getInstance().getTypeface(Typefaces.Style.REGULAR))
        removeFilterButton.setTypeface(Typefaces.getInstance().getTypeface(Typefaces.Style.REGULAR))
        consignorTitleTextView.setTypeface(
            Typefaces.getInstance()
                .getTypeface(Typefaces.Style.SEMI_BOLD)
        )
        consigneeTitleTextView.setTypeface(
            Typefaces.getInstance()
                .getTypeface(Typefaces.Style.SEMI_BOLD)
        )
        shippedFromTitleTextView.setTypeface(
            Typefaces.getInstance()
                .getTypeface(Typefaces.Style.SEMI_BOLD)
        )
        shippedToTitleTextView.setTypeface(
            Typefaces.getInstance()
                .getTypeface(Typefaces.Style.SEMI_BOLD)
        )
        laneTitleTextView.setTypeface(Typefaces.getInstance().getTypeface(Typefaces.Style.SEMI_BOLD))
        vehicleStatusTitleTextView.setTypeface(
            Typefaces.getInstance()
                .getTypeface(Typefaces.Style.SEMI_BOLD)
        )
        consignmentStatusTitleTextView.setTypeface(
            Typefaces.getInstance()
                .getTypeface(Typefaces.Style.SEMI_BOLD)
        )
        vehicleTitleTextView.setTypeface(
            Typefaces.getInstance().getTypeface(Typefaces.Style.SEMI_BOLD)
        )
        invoiceStatusTitleTextView.setTypeface(
            Typefaces.getInstance()
                .getTypeface(Typefaces.Style.SEMI_BOLD)
        )
        podStatusTitleTextView.setTypeface(
            Typefaces.getInstance().getTypeface(Typefaces.Style.SEMI_BOLD)
        )
        allocationDueHigherThanTextView.setTypeface(
            Typefaces.getInstance()
                .getTypeface(Typefaces.Style.SEMI_BOLD)
        )
        paymentPendingHigherThanTextView.setTypeface(
            Typefaces.getInstance()
                .getTypeface(Typefaces.Style.SEMI_BOLD)
        )
        approvalPendingCheckBox.setTypeface(
            Typefaces.getInstance()
                .getTypeface(Typefaces.Style.SEMI_BOLD)
        )
        allocationPendingCheckBox.setTypeface(
            Typefaces.getInstance()
                .getTypeface(Typefaces.Style.SEMI_BOLD)
        )

        consignorValueTextView.setTypeface(
            Typefaces.getInstance()
                .getTypeface(Typefaces.Style.REGULAR)
        )
        consigneeValueTextView.setTypeface(
            Typefaces.getInstance()
                .getTypeface(Typefaces.Style.REGULAR)
        )
        shippedFromValueTextView.setTypeface(
            Typefaces.getInstance()
                .getTypeface(Typefaces.Style.REGULAR)
        )
        shippedToValueTextView.setTypeface(
            Typefaces.getInstance()
                .getTypeface(Typefaces.Style.REGULAR)
        )
        laneValueTextView.setTypeface(Typefaces.getInstance().getTypeface(Typefaces.Style.REGULAR))
        vehicleStatusTextView.setTypeface(
            Typefaces.getInstance()
                .getTypeface(Typefaces.Style.REGULAR)
        )
        consignmentStatusTextView.setTypeface(
            Typefaces.getInstance()
                .getTypeface(Typefaces.Style.REGULAR)
        )
        vehicleTextView.setTypeface(
            Typefaces.getInstance().getTypeface(Typefaces.Style.REGULAR)
        )
        invoiceStatusTextView.setTypeface(
            Typefaces.getInstance()
                .getTypeface(Typefaces.Style.REGULAR)
        )
        podStatusTextView.setTypeface(
            Typefaces.getInstance().getTypeface(Typefaces.Style.REGULAR)
        )
        allocationDueMoreThanEditText.setTypeface(
            Typefaces.getInstance()
                .getTypeface(Typefaces.Style.REGULAR)
        )
        paymentPendingMoreThanEditText.setTypeface(
            Typefaces.getInstance()
                .getTypeface(Typefaces.Style.REGULAR)
        )
    }

    /**
     * Only the cards and the two buttons are registered here. Each registration must have a
     * matching identity branch in onClick, otherwise the tap is silently ignored.
     */
    private fun setListeners() {
        fromDateCardView.setOnClickListener(this)
        toDateCardView.setOnClickListener(this)
        selectVehicleStatusCardView.setOnClickListener(this)
        selectConsignmentStatusCardView.setOnClickListener(this)

        selectVehicleCardView.setOnClickListener(this)
        selectInvoiceStatusCardView.setOnClickListener(this)
        selectPODStatusCardView.setOnClickListener(this)

        consignorCardView.setOnClickListener(this)
        consigneeCardView.setOnClickListener(this)
        shippedFromCardView.setOnClickListener(this)
        shippedToCardView.setOnClickListener(this)
        laneCardView.setOnClickListener(this)

        applyFilterButton.setOnClickListener(this)
        removeFilterButton.setOnClickListener(this)

    }


    /**
     * Fills every input from the request. It only runs when isUIUpdateAble is true, and the work
     * is posted to the UI thread so the presenter may call it from any thread. Fields whose value
     * counts as unset are explicitly cleared rather than left as they were.
     */
    override fun setConsignmentRequestValueToFilter(consignmentRequest: ConsignmentRequest) {
        if (isUIUpdateAble) {
            runOnUiThread(object : Runnable {
                override fun run() {

                    // A date of 0 or less counts as unset and leaves the value text empty. A
                    // positive value is formatted and underlined through updateFromTime or
                    // updateToTime.
                    if (consignmentRequest.createdFromDate > 0)
                        updateFromTime(Utilities.getDateStringFormat(consignmentRequest.createdFromDate))
                    else
                        fromDateValueTextView.text = ""

                    if (consignmentRequest.createdToDate > 0)
                        updateToTime(Utilities.getDateStringFormat(consignmentRequest.createdToDate))
                    else
                        toDateValueTextView.text = ""

                    // A null or empty searchQuery becomes "", so the edit text never shows the
                    // text "null".
                    searchValueEditText.setText(
                        if (!StringUtils.isNullOrEmpty(consignmentRequest.searchQuery)) consignmentRequest.searchQuery else ""
                    )

                    updateConsignorInfo(consignmentRequest.consignor)
                    updateConsigneeInfo(consignmentRequest.consignee)
                    updateShippedFromInfo(consignmentRequest.shippedFrom)
                    updateShippedToInfo(consignmentRequest.shippedTo)
                    updateLaneInfoInfo(consignmentRequest.lane)
                    // Vehicles are rendered from the DropDown list here.
                    // updateSelectedVehiclesString also writes vehicleTextView from Vehicle
                    // objects, so whichever of the two runs last decides the text shown.
                    updateVehiclesInfo(consignmentRequest.selectedVehicles)

                    // -1 is treated as unset. For example, allocationDueMoreThan = 0 shows "0", 5
                    // shows "5", and -1 shows an empty field.
                    allocationDueMoreThanEditText.setText(if (consignmentRequest.allocationDueMoreThan > -1) "${consignmentRequest.allocationDueMoreThan}" else "")
                    paymentPendingMoreThanEditText.setText(if (consignmentRequest.paymentPendingMoreThan > -1) "${consignmentRequest.paymentPendingMoreThan}" else "")


                    approvalPendingCheckBox.isChecked = consignmentRequest.approvalPending
                    allocationPendingCheckBox.isChecked = consignmentRequest.allocationPending

                    // Each status list is reduced to the entries whose isSelected flag is true.
                    // See getStatusString.
                    updateConsignmentStatusInfo(consignmentRequest.status)
                    updateInvoiceStatusInfo(consignmentRequest.invoiceStatus)
                    updatePODStatusInfo(consignmentRequest.podStatus)
                    updateVehicleStatusInfo(consignmentRequest.vehicleStatus)

                }
            })
        }
    }


    /**
     * Dispatches on identity (===) against the bound views, so only the exact view instances from
     * findViews match. Any other view falls through all branches and does nothing.
     */
    override fun onClick(view: View?) {
        if (view === applyFilterButton) {
            // Raw strings are passed without parsing or validation, and an empty field passes "".
            // The checkbox states are read at this moment, not tracked as they change.
            tripManagementConsignmentsFilterPresenter.applyFilterButtonClicked(
                searchValueEditText.text?.toString(),
                allocationDueMoreThanEditText.text?.toString(),
                paymentPendingMoreThanEditText.text?.toString(),
                approvalPendingCheckBox.isChecked,
                allocationPendingCheckBox.isChecked
            )
        } else if (view === removeFilterButton) {
            // Nothing is sent to the presenter here. resetFilter is called only if the user
            // confirms in the dialog.
            showRemoveFilterConfirmationDialog()
        } else if (view === fromDateCardView) {
            tripManagementConsignmentsFilterPresenter.fromDateClicked()
        } else if (view === toDateCardView) {
            tripManagementConsignmentsFilterPresenter.toDateClicked()
        } else if (view === selectVehicleStatusCardView) {
            tripManagementConsignmentsFilterPresenter.selectVehicleStatusClicked()
        } else if (view === selectConsignmentStatusCardView) {
            tripManagementConsignmentsFilterPresenter.selectConsignmentStatusClicked()
        } else if (view === selectVehicleCardView) {
            // Vehicle selection goes through the generic drop-down path with the VEHICLE type,
            // unlike the four status cards, which each call their own presenter method.
            tripManagementConsignmentsFilterPresenter.dropDownItemClicked(Enums.FilterSearchType.VEHICLE)
        } else if (view === selectInvoiceStatusCardView) {
            tripManagementConsignmentsFilterPresenter.selectInvoiceStatusClicked()
        } else if (view === selectPODStatusCardView) {
            tripManagementConsignmentsFilterPresenter.selectPODStatusClicked()
        } else if (view === consignorCardView) {
            tripManagementConsignmentsFilterPresenter.dropDownItemClicked(Enums.FilterSearchType.CONSIGNOR)
        } else if (view === consigneeCardView) {
            tripManagementConsignmentsFilterPresenter.dropDownItemClicked(Enums.FilterSearchType.CONSIGNEE)
        } else if (view === shippedFromCardView) {
            tripManagementConsignmentsFilterPresenter.dropDownItemClicked(Enums.FilterSearchType.SHIPPED_FROM)
        } else if (view === shippedToCardView) {
            tripManagementConsignmentsFilterPresenter.dropDownItemClicked(Enums.FilterSearchType.SHIPPED_TO)
        } else if (view === laneCardView) {
            tripManagementConsignmentsFilterPresenter.dropDownItemClicked(Enums.FilterSearchType.LANE)
        }

    }

    /**
     * The dialog is stored in the inherited dialog field. Yes dismisses it and then asks the
     * presenter to reset the filter, while No only dismisses it.
     */
    private fun showRemoveFilterConfirmationDialog() {
        if (isUIUpdateAble) {
            runOnUiThread(object : Runnable {
                override fun run() {
                    //asking for confirmation before removing the filter
                    dialog = AlertHelper.showAlertDialog(this@TripManagementConsignmentsFilterActivity,
                        getString(R.string.confirm),
                        getString(R.string.alert_message_remove_filter),
                        getString(R.string.yes),
                        DialogInterface.OnClickListener { dialog, which ->
                            //dismissing dialog
                            AlertHelper.dismissDialog(dialog)
                            // The reset comes after dismissal, so any view updates the presenter
                            // makes afterwards land on the screen rather than behind the dialog.
                            tripManagementConsignmentsFilterPresenter.resetFilter()
                        },
                        getString(R.string.no),
                        DialogInterface.OnClickListener { dialog, which ->
                            //dismissing dialog
                            AlertHelper.dismissDialog(dialog)
                        }
                    )

                }
            })
        }
    }

    /**
     * The activity is passed as the OnDateSetListener, so the chosen date comes back through
     * onDateSet. The title comes from a string resource id chosen by the presenter.
     */
    override fun showDateSelectDialog(titleId: Int, time: Long) {
        if (isUIUpdateAble) {
            runOnUiThread(object : Runnable {
                override fun run() {
                    AlertHelper.showDatePickerDialog(
                        this@TripManagementConsignmentsFilterActivity,
                        getString(titleId),
                        time,
                        this@TripManagementConsignmentsFilterActivity
                    )
                }
            })
        }
    }

    /**
     * The activity is the OnTimeSetListener here, so the chosen time arrives in onTimeSet. That
     * lets the presenter combine it with the date it received earlier in dateSet.
     */
    override fun showTimeSelectDialog(titleId: Int, time: Long) {
        if (isUIUpdateAble) {
            runOnUiThread(object : Runnable {
                override fun run() {
                    AlertHelper.showTimePickerDialog(
                        this@TripManagementConsignmentsFilterActivity,
                        getString(titleId),
                        time,
                        this@TripManagementConsignmentsFilterActivity
                    )
                }
            })
        }
    }

    /**
     * Forwards the picker values unchanged, including the picker's zero-based month (0 for
     * January), so any conversion happens in the presenter.
     */
    override fun onDateSet(view: DatePicker, year: Int, month: Int, dayOfMonth: Int) {
        tripManagementConsignmentsFilterPresenter.dateSet(year, month, dayOfMonth)
    }

    /**
     * hourOfDay is on the 24-hour scale (0–23) as delivered by TimePicker, and it is forwarded
     * as-is.
     */
    override fun onTimeSet(view: TimePicker, hourOfDay: Int, minute: Int) {
        tripManagementConsignmentsFilterPresenter.timeSet(hourOfDay, minute)
    }


    /**
     * Underlines the whole string by spanning from 0 to its length, with no span flags.
     */
    override fun updateFromTime(dateTime: String) {
        val fromTimeSpan = SpannableString(dateTime)
        fromTimeSpan.setSpan(UnderlineSpan(), 0, fromTimeSpan.length, 0)
        println("fromTimeSpan$fromTimeSpan")
        fromDateValueTextView.text = fromTimeSpan
    }

    /**
     * Mirrors updateFromTime for the to-date value view.
     */
    override fun updateToTime(dateTime: String) {
        val toTimeSpan = SpannableString(dateTime)
        toTimeSpan.setSpan(UnderlineSpan(), 0, toTimeSpan.length, 0)
        println("toTimeSpan$toTimeSpan")
        toDateValueTextView.text = toTimeSpan
    }

    /**
     * Empty input clears the text, one vehicle shows its regNo, and several show a summary. For
     * example, three vehicles format selection_text with the first regNo and the count 2.
     */
    override fun updateSelectedVehiclesString(items: List<Vehicle>) {
        if (items == null || items.isEmpty()) {
            vehicleTextView.text = ""
        } else {
            if (items.size > 1) {
                vehicleTextView.text =
                    getString(R.string.selection_text, items.get(0).regNo, items.size - 1)
            } else {
                vehicleTextView.text = items.get(0).regNo
            }
        }
    }

    /**
     * Shows a searchable multi-select status dialog. The type argument is passed into the dialog
     * and handed back unchanged with the selection, so the presenter can tell which status list
     * the choice belongs to.
     */
    override fun showStatusListDialog(statuses: List<Status>, type: Int, title: Int) {
        if (isUIUpdateAble) {
            runOnUiThread(object : Runnable {
                override fun run() {
                    dialog = AlertHelper.showSelectMultipleStatusSelectDialog(
                        this@TripManagementConsignmentsFilterActivity,
                        getString(title),
                        getString(R.string.hint_search),
                        object : OnStatusesSelectListener {
                            override fun onStatusesSelect(statuses: List<Status>, type: Int) {
                                // dialog holds the instance returned by
                                // showSelectMultipleStatusSelectDialog, so that dialog is
                                // dismissed before the selection is forwarded.
                                AlertHelper.dismissDialog(dialog)
                                tripManagementConsignmentsFilterPresenter.onStatusSelect(
                                    statuses,
                                    type
                                )
                            }
                        },
                        statuses,
                        type
                    )
                }
            })
        }
    }


    /**
     * getStatusString already returns "" when nothing is selected, so the null-or-empty check only
     * guards against a null-or-empty result reaching the view.
     */
    override fun updateConsignmentStatusInfo(statuses: List<Status>) {
        val statusString = getStatusString(statuses)
        consignmentStatusTextView.text =
            if (!StringUtils.isNullOrEmpty(statusString)) statusString else ""
    }

    override fun updateInvoiceStatusInfo(statuses: List<Status>) {
        val statusString = getStatusString(statuses)
        invoiceStatusTextView.text =
            if (!StringUtils.isNullOrEmpty(statusString)) statusString else ""
    }

    override fun updatePODStatusInfo(statuses: List<Status>) {
        val statusString = getStatusString(statuses)
        podStatusTextView.text =
            if (!StringUtils.isNullOrEmpty(statusString)) statusString else ""
    }

    override fun updateVehicleStatusInfo(statuses: List<Status>) {
        val statusString = getStatusString(statuses)
        vehicleStatusTextView.text =
            if (!StringUtils.isNullOrEmpty(statusString)) statusString else ""
    }

    /**
     * Concatenates one comma_separated_string piece for each selected status and skips unselected
     * ones. It then removes the first character of the joined text and trims it. An empty list, or
     * a list with nothing selected, yields "". For example, with statuses A (selected), B (not
     * selected) and C (selected), the result is the formatted pieces for A and C, minus the first
     * character, trimmed.
     */
    private fun getStatusString(statuses: List<Status>): String {
        var statusString: String = ""
        if (!statuses.isEmpty()) {
            for (status in statuses) {
                // Only entries flagged isSelected contribute to the text. The list may hold every
                // available status.
                if (status.isSelected)
                    statusString = statusString + getString(
                        R.string.comma_separated_string,
                        status.displayText
                    )
            }
        }
        // drops the leading separator before trimming
        return if (!StringUtils.isNullOrEmpty(statusString)) statusString.replaceRange(
            0,
            1,
            ""
        ).trim() else ""
    }


    /**
     * Each drop-down view (consignor, consignee, shipped from, shipped to, lane, vehicles) shows
     * the summary from getDropDownSelectionString and falls back to "" on null or empty.
     */
    override fun updateConsignorInfo(items: List<DropDown>) {
        val dropDownSelectionString = getDropDownSelectionString(items)
        consignorValueTextView.text =
            if (!StringUtils.isNullOrEmpty(dropDownSelectionString)) dropDownSelectionString else ""
    }

    override fun updateConsigneeInfo(items: List<DropDown>) {
        val dropDownSelectionString = getDropDownSelectionString(items)
        consigneeValueTextView.text =
            if (!StringUtils.isNullOrEmpty(dropDownSelectionString)) dropDownSelectionString else ""
    }

    override fun updateShippedFromInfo(items: List<DropDown>) {
        val dropDownSelectionString = getDropDownSelectionString(items)
        shippedFromValueTextView.text =
            if (!StringUtils.isNullOrEmpty(dropDownSelectionString)) dropDownSelectionString else ""
    }

    override fun updateShippedToInfo(items: List<DropDown>) {
        val dropDownSelectionString = getDropDownSelectionString(items)
        shippedToValueTextView.text =
            if (!StringUtils.isNullOrEmpty(dropDownSelectionString)) dropDownSelectionString else ""
    }

    override fun updateLaneInfoInfo(items: List<DropDown>) {
        val dropDownSelectionString = getDropDownSelectionString(items)
        laneValueTextView.text =
            if (!StringUtils.isNullOrEmpty(dropDownSelectionString)) dropDownSelectionString else ""
    }

    override fun updateVehiclesInfo(items: List<DropDown>) {
        val dropDownSelectionString = getDropDownSelectionString(items)
        vehicleTextView.text =
            if (!StringUtils.isNullOrEmpty(dropDownSelectionString)) dropDownSelectionString else ""
    }


    /**
     * Opens the search screen for one drop-down category and passes along what is already
     * selected. The category travels under the key "action" and the selection under DropDown's
     * simple name. onActivityResult reads the result back with these same keys.
     */
    override fun launchSearchDropDownActivity(
        type: Enums.FilterSearchType,
        selectedItems: List<DropDown>
    ) {
        if (isUIUpdateAble) {
            runOnUiThread(object : Runnable {
                override fun run() {
                    val i = Intent(
                        this@TripManagementConsignmentsFilterActivity,
                        SearchDropdownActivity::class.java
                    )
                    val data = Bundle()
                    data.putSerializable("action", type)
                    // The list is copied into a new ArrayList because putParcelableArrayListExtra
                    // accepts only an ArrayList. The caller's list is left untouched.
                    i.putParcelableArrayListExtra(
                        DropDown::class.java.simpleName, ArrayList(selectedItems)
                    )
                    i.putExtras(data)
                    // The request code SEARCH_DROPDOWN_ACTIVITY_REQUEST_CODE must match the check in
                    // onActivityResult, or the chosen items are never passed back to the presenter.
                    startActivityForResult(i, Constants.SEARCH_DROPDOWN_ACTIVITY_REQUEST_CODE)
                }
            })
        }
    }

    /**
     * An empty list gives "", one item gives its name, and more give selection_text with the first
     * name and the count of the rest. For example, four items produce the first name and the
     * number 3. Callers map a null or empty result to "".
     */
    private fun getDropDownSelectionString(items: List<DropDown>): String? {
        return if (items.isEmpty()) {

            ""

        } else {

            if (items.size > 1) {
                getString(R.string.selection_text, items.get(0).name, items.size - 1)
            } else {
                items.get(0).name
            }
        }

    }

    /**
     * Returns the request under the same simple-name key it arrived with, plus the isFilterApplied
     * flag, and finishes. It sends RESULT_OK both when a filter is applied and when one is
     * removed, so the caller must read the flag to tell the two apart.
     */
    override fun finishActivity(consignmentRequest: ConsignmentRequest, isFilterApplied: Boolean) {
        if (isUIUpdateAble) {
            runOnUiThread(object : Runnable {
                override fun run() {
                    val returnIntent = Intent()
                    returnIntent.putExtra(
                        ConsignmentRequest::class.java.simpleName,
                        consignmentRequest
                    )
                    returnIntent.putExtra("isFilterApplied", isFilterApplied)
                    // setResult comes before finish, so the result is the one delivered to the
                    // caller.
                    setResult(Activity.RESULT_OK, returnIntent)
                    finish()
                }
            })
        }
    }


    /**
     * Passes the drop-down items chosen in the search screen on to the presenter
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only results for request code SEARCH_DROPDOWN_ACTIVITY_REQUEST_CODE are handled, so this
        // value must stay equal to the one passed to startActivityForResult. The result intent
        // must carry extras: the `!!` throws if it has none. The cast below also throws if
        // "action" is missing, because a null cannot be cast to the non-null enum type.
        if (requestCode == Constants.SEARCH_DROPDOWN_ACTIVITY_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            // A null result intent is ignored, and the presenter keeps its previous selection.
            if (data != null) {
                val bundle = data.extras!!
                // The category read here tells the presenter which drop-down list the returned
                // items replace.
                val type = bundle.getSerializable("action") as Enums.FilterSearchType
                val selectedDropDownList =
                    data.getParcelableArrayListExtra<DropDown>(DropDown::class.java.simpleName)
                // A missing list leaves the presenter untouched. An empty list is still forwarded,
                // and may clear that category.
                if (selectedDropDownList != null) {
                    tripManagementConsignmentsFilterPresenter.updateDropDownData(
                        type,
                        selectedDropDownList
                    )
                }
            }
        }
    }

    override fun onListItemClick(view: View?, `object`: Any?) {
    }
}
