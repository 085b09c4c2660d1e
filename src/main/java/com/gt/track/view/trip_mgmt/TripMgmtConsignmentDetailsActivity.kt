/*
 * Shows a read-only summary of one consignment that is read from the shared application client,
 * not from the launching intent. onCreate reads that consignment first, because the toolbar
 * subtitle, the four display blocks and the extras for the next screen all depend on it. The four
 * blocks fill label/value rows and put a dash, or another fixed text, in place of missing data.
 * Taps on the three buttons go to the presenter, and the view-interface overrides open
 * LoadDetailsActivity on a chosen tab. onDestroy clears the consignment from the client unless the
 * activity is only being recreated for a configuration change.
 */
package com.gt.track.view.trip_mgmt

import android.content.Intent
import android.os.Bundle
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.widget.Button
import android.widget.TextView

import com.gt.track.GTApplication
import com.gt.track.R
import com.gt.track.client.GTClient
import com.gt.track.model.Consignment
import com.gt.track.model.ConsignmentInvoice
import com.gt.track.model.ConsignmentPOD
import com.gt.track.model.ConsignmentUser
import com.gt.track.model.Driver
import com.gt.track.model.DriverDuty
import com.gt.track.model.Lane
import com.gt.track.model.LocationAssoc
import com.gt.track.model.LocationInfo
import com.gt.track.model.Phone
import com.gt.track.model.Vehicle
import com.gt.track.utils.Constants
import com.gt.track.utils.Enums
import com.gt.track.utils.Typefaces
import com.gt.track.utils.Utilities
import com.gt.track.view.AbstractActivity
import com.gt.track.view.load.LoadDetailsActivity

import framework.core.android.utils.DateUtils
import framework.core.android.utils.StringUtils

/**
 * Implements ITripMgmtConsignmentDetailsMvpView. The buttons forward taps to the presenter, and
 * viewMoreDetails, viewPOD and viewInvoice each start the load details screen with a different
 * index. Phone numbers and names that carry one become clickable spans, and each span calls
 * onMobileNumberClicked.
 */
class TripMgmtConsignmentDetailsActivity : AbstractActivity(), ITripMgmtConsignmentDetailsMvpView {

    private lateinit var viewMoreDetailsButton: Button
    private lateinit var viewPODButton: Button
    private lateinit var viewInvoiceButton: Button

    /**
     * Assigned in onCreate after setListeners has run. This is fine because each listener reads
     * the field only when a tap arrives, and taps are dispatched on the main thread after onCreate
     * has returned.
     */
    private lateinit var tripMgmtConsignmentDetailsPresenter: ITripMgmtConsignmentDetailsPresenter<ITripMgmtConsignmentDetailsMvpView>

    /**
     * A reference to the client's current consignment, taken once in onCreate. Every display block
     * and launchLoadDetailsActivity read from it, so it must be assigned before any of them run.
     */
    private lateinit var consignment: Consignment

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_trip_mgmt_consignment_details)

        // The cast with as throws ClassCastException if the application client is not a GTClient.
        // The consignment must already be stored on the client before this activity starts.
        val client = GTApplication.getClient() as GTClient
        this.consignment = client.consignment

        // The subtitle uses the consignment name, which is why the consignment is read before the
        // toolbar is set up.
        this.toolbar = findViewById(R.id.toolbar)
        this.toolbar.setTitle(R.string.consignment_details)
        this.toolbar.setSubtitle(this.consignment.name)
        setToolbar(this.toolbar)
        enableHomeAsUp(true)

        // findViews must run before setTypefaces and setListeners, because both use the lateinit
        // buttons. Touching them before they are assigned throws
        // UninitializedPropertyAccessException.
        findViews()

        setTypefaces()

        setListeners()

        // The presenter is built with this activity and then attached with this activity as its
        // view, before any tap can reach it.
        this.tripMgmtConsignmentDetailsPresenter = TripMgmtConsignmentDetailsPresenterImpl(this)
        this.tripMgmtConsignmentDetailsPresenter.onAttach(this)

        // Filled last, after the presenter exists. Nothing in the display blocks depends on the
        // presenter.
        setDetails()
    }

    /**
     * Binds the three lateinit buttons. The detail text views are looked up locally inside each
     * display block instead.
     */
    private fun findViews() {
        this.viewMoreDetailsButton = findViewById(R.id.view_more_details_button)
        this.viewPODButton = findViewById(R.id.view_pod_button)
        this.viewInvoiceButton = findViewById(R.id.view_invoice_button)
    }

    /**
     * Each of the three buttons gets the semi-bold face from the shared Typefaces instance.
     */
    private fun setTypefaces() {
        this.viewMoreDetailsButton.typeface = Typefaces.getInstance().getTypeface(Typefaces.Style.SEMI_BOLD)
        this.viewPODButton.typeface = Typefaces.getInstance().getTypeface(Typefaces.Style.SEMI_BOLD)
        this.viewInvoiceButton.typeface = Typefaces.getInstance().getTypeface(Typefaces.Style.SEMI_BOLD)
    }

    /**
     * Each listener only forwards the tap to the presenter. The presenter decides whether and when
     * the matching view method runs.
     */
    private fun setListeners() {
        this.viewMoreDetailsButton.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                tripMgmtConsignmentDetailsPresenter.onViewMoreDetailsButtonClicked()
            }
        })

        this.viewPODButton.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                tripMgmtConsignmentDetailsPresenter.onViewPODButtonClicked()
            }
        })

        this.viewInvoiceButton.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                tripMgmtConsignmentDetailsPresenter.onViewInvoiceButtonClicked()
            }
        })
    }

    /**
     * Runs the four blocks in a fixed order. Each block looks up, styles and fills its own views,
     * so none depends on another having run.
     */
    private fun setDetails() {
        setTripMgmtConsignmentDetailsContent1()
        setTripMgmtConsignmentDetailsContent2()
        setTripMgmtConsignmentDetailsContent3()
        setTripMgmtConsignmentDetailsContent4()
    }

    /**
     * Fills the identity rows: note number, name, status, creation and assignment dates, vehicle
     * and driver. Each empty or missing value is shown as the dash string.
     */
    private fun setTripMgmtConsignmentDetailsContent1() {
        val consignmentNoteNoTitleTextView: TextView = findViewById(R.id.consignment_note_no_title_text_view)
        val consignmentNoteNoTextView: TextView = findViewById(R.id.consignment_note_no_text_view)

        val consignmentNameTitleTextView: TextView = findViewById(R.id.consignment_name_title_text_view)
        val consignmentNameTextView: TextView = findViewById(R.id.consignment_name_text_view)

        val consignmentStatusTitleTextView: TextView = findViewById(R.id.consignment_status_title_text_view)
        val consignmentStatusTextView: TextView = findViewById(R.id.consignment_status_text_view)

        val creationDateTitleTextView: TextView = findViewById(R.id.creation_date_title_text_view)
        val creationDateTextView: TextView = findViewById(R.id.creation_date_text_view)

        val assignmentDateTitleTextView: TextView = findViewById(R.id.assignment_date_title_text_view)
        val assignmentDateTextView: TextView = findViewById(R.id.assignment_date_text_view)

        val vehicleTitleTextView: TextView = findViewById(R.id.vehicle_title_text_view)
        val vehicleTextView: TextView = findViewById(R.id.vehicle_text_view)

        val driverTitleTextView: TextView = findViewById(R.id.driver_title_text_view)
        val driverNameTextView: TextView = findViewById(R.id.driver_name_text_view)
        val driverNumberTextView: TextView = findViewById(R.id.driver_number_text_view)

        setTitleTypeface(consignmentNoteNoTitleTextView)
        setTitleTypeface(consignmentNameTitleTextView)
        setTitleTypeface(consignmentStatusTitleTextView)
        setTitleTypeface(creationDateTitleTextView)
        setTitleTypeface(assignmentDateTitleTextView)
        setTitleTypeface(vehicleTitleTextView)
        setTitleTypeface(driverTitleTextView)

        setContentTypeface(consignmentNoteNoTextView)
        setContentTypeface(consignmentNameTextView)
        setContentTypeface(consignmentStatusTextView)
        setContentTypeface(creationDateTextView)
        setContentTypeface(assignmentDateTextView)
        setContentTypeface(vehicleTextView)
        setContentTypeface(driverNameTextView)
        setContentTypeface(driverNumberTextView)

        consignmentNoteNoTextView.text = if (!StringUtils.isNullOrEmpty(this.consignment.consignmentNoteNo)) this.consignment.consignmentNoteNo else getString(R.string.dash)

        consignmentNameTextView.text = if (!StringUtils.isNullOrEmpty(this.consignment.name)) this.consignment.name else getString(R.string.dash)

        // Status is the load status text, with the vehicle status appended through the
        // comma_separated_string format. The vehicle part is added only while the load is not
        // ENDED and has vehicle text. If the load status text is empty, the row shows a dash even
        // when vehicle status exists.
        var consignmentStatus = ""
        if (!StringUtils.isNullOrEmpty(this.consignment.loadStatusDisplayText)) {
            // The !! follows the non-empty check in the condition above.
            consignmentStatus = this.consignment.loadStatusDisplayText!!

            if ((this.consignment.loadStatus != Enums.LoadStatus.ENDED) && !StringUtils.isNullOrEmpty(this.consignment.vehicleStatusDisplayText)) {
                consignmentStatus += getString(R.string.comma_separated_string, this.consignment.vehicleStatusDisplayText)
            }
        } else {
            consignmentStatus = getString(R.string.dash)
        }
        consignmentStatusTextView.text = consignmentStatus

        // A timestamp of zero or below counts as not set and shows a dash. Any positive value goes
        // through the year-bearing 12-hour formatter.
        creationDateTextView.text = if (this.consignment.createdOn > 0) Utilities.getShortYearDateTime12HourFormat(this.consignment.createdOn) else getString(R.string.dash)

        assignmentDateTextView.text = if (this.consignment.vehicleAssignmentDate > 0) Utilities.getShortYearDateTime12HourFormat(this.consignment.vehicleAssignmentDate) else getString(R.string.dash)

        // Shows the registration number when there is a vehicle with a non-empty regNo, and a dash
        // otherwise.
        val vehicle: Vehicle? = this.consignment.vehicle
        vehicleTextView.text = if (vehicle != null && !StringUtils.isNullOrEmpty(vehicle.regNo)) vehicle.regNo else getString(R.string.dash)

        // A missing duty and a duty without a driver take the same branch, because of the safe
        // call.
        val driverDuty: DriverDuty? = this.consignment.driverDuty
        val driver: Driver? = driverDuty?.driver
        if (driver != null) {
            driverNameTextView.text = if (!StringUtils.isNullOrEmpty(driver.name)) driver.name else getString(R.string.dash)

            val phone: Phone? = driver.phone
            // If there is a driver but no mobile1, the number row stays visible and shows a dash.
            if (phone != null && !StringUtils.isNullOrEmpty(phone.mobile1)) {
                // setMobileNumber turns the number into a tappable span that calls
                // onMobileNumberClicked.
                setMobileNumber(driverNumberTextView, phone.mobile1)
            } else {
                driverNumberTextView.setText(R.string.dash)
            }
        } else {
            driverNameTextView.setText(R.string.dash)
            // With no driver, the number row is hidden with GONE, not dashed. This differs from
            // the driver-without-phone case.
            driverNumberTextView.visibility = View.GONE
        }
    }

    /**
     * Fills the location rows. The first entry of locationsAssocs is used as consignor and
     * shipped-from. The last entry is used as consignee and shipped-to, but only when there are
     * two or more entries.
     */
    private fun setTripMgmtConsignmentDetailsContent2() {
        val currentVehicleLocationTitleTextView: TextView = findViewById(R.id.current_vehicle_location_title_text_view)
        val currentVehicleLocationTextView: TextView = findViewById(R.id.current_vehicle_location_text_view)
        
        val consignorShortNameTitleTextView: TextView = findViewById(R.id.consignor_short_name_title_text_view)
        val consignorShortNameTextView: TextView = findViewById(R.id.consignor_short_name_text_view)
        
        val consigneeShortNameTitleTextView: TextView = findViewById(R.id.consignee_short_name_title_text_view)
        val consigneeShortNameTextView: TextView = findViewById(R.id.consignee_short_name_text_view)
        
        val shippedFromTitleTextView: TextView = findViewById(R.id.shipped_from_title_text_view)
        val shippedFromTextView: TextView = findViewById(R.id.shipped_from_text_view)
        
        val expectedTimeFromOriginTitleTextView: TextView = findViewById(R.id.expected_time_from_origin_title_text_view)
        val expectedTimeFromOriginTextView: TextView = findViewById(R.id.expected_time_from_origin_text_view)
        
        val shippedToTitleTextView: TextView = findViewById(R.id.shipped_to_title_text_view)
        val shippedToTextView: TextView = findViewById(R.id.shipped_to_text_view)

        setTitleTypeface(currentVehicleLocationTitleTextView)
        setTitleTypeface(consignorShortNameTitleTextView)
        setTitleTypeface(consigneeShortNameTitleTextView)
        setTitleTypeface(shippedFromTitleTextView)
        setTitleTypeface(expectedTimeFromOriginTitleTextView)
        setTitleTypeface(shippedToTitleTextView)

        setContentTypeface(currentVehicleLocationTextView)
        setContentTypeface(consignorShortNameTextView)
        setContentTypeface(consigneeShortNameTextView)
        setContentTypeface(shippedFromTextView)
        setContentTypeface(expectedTimeFromOriginTextView)
        setContentTypeface(shippedToTextView)

        val currentVehicleLocation: String? = this.consignment.currentVehicleLocation
        // An empty or missing current location shows a dash.
        if (!StringUtils.isNullOrEmpty(currentVehicleLocation)) {
            currentVehicleLocationTextView.text = currentVehicleLocation
        } else {
            currentVehicleLocationTextView.setText(R.string.dash)
        }

        val locationsAssocs: MutableList<LocationAssoc> = this.consignment.locationsAssocs
        
        var consignorLocationAssoc: LocationAssoc? = null
        // Index 0 is read only when the list is non-empty, so an empty list leaves the consignor
        // null and the row shows a dash.
        if (locationsAssocs.isNotEmpty()) {
            consignorLocationAssoc = locationsAssocs.get(0)
        }
        val consignorLocationInfo: LocationInfo? = consignorLocationAssoc?.locationInfo
        val consignorUser: ConsignmentUser? = consignorLocationInfo?.consignmentUser
        // The consignor name comes from the consignment user's displayName, not from the
        // location's own displayName. On tap, the span pulls a mobile out of that same displayName
        // and passes it to onMobileNumberClicked.
        val consignorShortName: CharSequence = if (consignorUser != null && !StringUtils.isNullOrEmpty(consignorUser.displayName)) Utilities.getFormattedVirtualName(consignorUser.displayName, object : ClickableSpan() {
            override fun onClick(widget: View) {
                onMobileNumberClicked(Utilities.extractMobileFromVirtualName(consignorUser.displayName))
            }
        }) else getString(R.string.dash)
        consignorShortNameTextView.text = consignorShortName
        // Spans receive taps only when the TextView uses LinkMovementMethod. It is set even when
        // the text is the plain dash, where it has no effect.
        consignorShortNameTextView.movementMethod = LinkMovementMethod.getInstance()

        // With exactly one entry, first and last are the same element. The guard makes the
        // consignee show a dash instead of repeating the consignor. For example, a size of 1 takes
        // the else branch, while a size of 3 reads index 2.
        if (locationsAssocs.size > 1) {
            val consigneeLocationAssoc: LocationAssoc? = locationsAssocs[locationsAssocs.size - 1]
            val consigneeLocationInfo: LocationInfo? = consigneeLocationAssoc?.locationInfo
            val consigneeUser: ConsignmentUser? = consigneeLocationInfo?.consignmentUser
            // A last entry with no location info, or info without a consignment user, gives a
            // dash.
            if (consigneeUser != null) {
                val consigneeShortName: CharSequence = if (!StringUtils.isNullOrEmpty(consigneeUser.displayName)) Utilities.getFormattedVirtualName(consigneeUser.displayName, object : ClickableSpan() {
                    override fun onClick(widget: View) {
                        onMobileNumberClicked(Utilities.extractMobileFromVirtualName(consigneeUser.displayName))
                    }
                }) else getString(R.string.dash)
                consigneeShortNameTextView.text = consigneeShortName
                consigneeShortNameTextView.movementMethod = LinkMovementMethod.getInstance()
            } else {
                consigneeShortNameTextView.setText(R.string.dash)
            }
        } else {
            consigneeShortNameTextView.setText(R.string.dash)
        }

        // Shipped-from reads index 0 again, the same entry as the consignor. It uses the
        // location's displayName instead of the user's.
        var shippedFromLocationAssoc: LocationAssoc? = null
        if (locationsAssocs.isNotEmpty()) {
            shippedFromLocationAssoc = locationsAssocs.get(0)
        }
        val shippedFromLocationInfo: LocationInfo? = shippedFromLocationAssoc?.locationInfo
        val shippedFromShortName: CharSequence = if (shippedFromLocationInfo != null && !StringUtils.isNullOrEmpty(shippedFromLocationInfo.displayName)) Utilities.getFormattedVirtualName(shippedFromLocationInfo.displayName, object : ClickableSpan() {
            override fun onClick(widget: View) {
                onMobileNumberClicked(Utilities.extractMobileFromVirtualName(shippedFromLocationInfo.displayName))
            }
        }) else getString(R.string.dash)
        shippedFromTextView.text = shippedFromShortName
        shippedFromTextView.movementMethod = LinkMovementMethod.getInstance()

        // Expected departure is the scheduled start plus the allowed halt at the origin, when one is set
        if (shippedFromLocationAssoc != null && shippedFromLocationAssoc.allowedOnLocationHaltMinutes > 0) {
            // The halt minutes are multiplied by 60 and passed to DateUtils.toMillis, and the
            // result is added to scheduledStartDate. For example, a halt of 30 passes 1800. This
            // branch does not check scheduledStartDate the way the else branch does.
            val allowedDelay: Long = DateUtils.toMillis(shippedFromLocationAssoc.allowedOnLocationHaltMinutes * 60)
            expectedTimeFromOriginTextView.text = Utilities.getShortDateTime12HourFormat(this.consignment.scheduledStartDate + allowedDelay)
        } else {
            // With no halt, or no first entry, the row shows the scheduled start when it is
            // positive, and a dash otherwise.
            expectedTimeFromOriginTextView.text = if (this.consignment.scheduledStartDate > 0) Utilities.getShortDateTime12HourFormat(this.consignment.scheduledStartDate) else getString(R.string.dash)
        }

        var shippedToLocationAssoc: LocationAssoc? = null
        var shippedToLocationInfo: LocationInfo? = null
        if (locationsAssocs.isNotEmpty()) {
            // The last entry is read whenever the list is non-empty. The size check on the
            // displayed value is what keeps a single-entry list showing a dash here.
            shippedToLocationAssoc = locationsAssocs.get(locationsAssocs.size - 1)
        }
        if (shippedToLocationAssoc != null) {
            shippedToLocationInfo = shippedToLocationAssoc.locationInfo
        }
        // The shipped-to text needs more than one entry, plus location info with a non-empty
        // displayName. If any of these is missing, the row shows a dash.
        val shippedToShortName: CharSequence = if (locationsAssocs.size > 1 && shippedToLocationInfo != null && !StringUtils.isNullOrEmpty(shippedToLocationInfo.displayName)) Utilities.getFormattedVirtualName(shippedToLocationInfo.displayName, object : ClickableSpan() {
            override fun onClick(widget: View) {
                // Unlike the other spans, this one looks up locationsAssocs.last() again when
                // tapped, instead of using the captured shippedToLocationInfo.
                onMobileNumberClicked(Utilities.extractMobileFromVirtualName(locationsAssocs.last().locationInfo!!.displayName))
            }
        }) else getString(R.string.dash)
        shippedToTextView.text = shippedToShortName
        shippedToTextView.movementMethod = LinkMovementMethod.getInstance()
    }

    /**
     * Fills the lane, expense, advance, POD and invoice-status rows. Amount fields are written
     * with toString and no formatting or dash, so a zero is shown as a number.
     */
    private fun setTripMgmtConsignmentDetailsContent3() {
        val laneNameTitleTextView: TextView = findViewById(R.id.lane_name_title_text_view)
        val laneNameTextView: TextView = findViewById(R.id.lane_name_text_view)
        
        val laneExpenseEstimateTitleTextView: TextView = findViewById(R.id.lane_expense_estimate_title_text_view)
        val laneExpenseEstimateTextView: TextView = findViewById(R.id.lane_expense_estimate_text_view)
        
        val advanceAmountRequestedTitleTextView: TextView = findViewById(R.id.advance_amount_requested_title_text_view)
        val advanceAmountRequestedTextView: TextView = findViewById(R.id.advance_amount_requested_text_view)
        
        val advanceAmountApprovedTitleTextView: TextView = findViewById(R.id.advance_amount_approved_title_text_view)
        val advanceAmountApprovedTextView: TextView = findViewById(R.id.advance_amount_approved_text_view)
        
        val allocatorTitleTextView: TextView = findViewById(R.id.allocator_title_text_view)
        val allocatorTextView: TextView = findViewById(R.id.allocator_text_view)
        
        val advanceAllocatedTitleTextView: TextView = findViewById(R.id.advance_allocated_title_text_view)
        val advanceAllocatedTextView: TextView = findViewById(R.id.advance_allocated_text_view)
        
        val advanceAllocationDateTitleTextView: TextView = findViewById(R.id.advance_allocation_date_title_text_view)
        val advanceAllocationDateTextView: TextView = findViewById(R.id.advance_allocation_date_text_view)
        
        val allocationDueTitleTextView: TextView = findViewById(R.id.allocation_due_title_text_view)
        val allocationDueTextView: TextView = findViewById(R.id.allocation_due_text_view)
        
        val totalConsignmentExpensesTitleTextView: TextView = findViewById(R.id.total_consignment_expenses_title_text_view)
        val totalConsignmentExpensesTextView: TextView = findViewById(R.id.total_consignment_expenses_text_view)
        
        val podStatusTitleTextView: TextView = findViewById(R.id.pod_status_title_text_view)
        val podStatusTextView: TextView = findViewById(R.id.pod_status_text_view)
        
        val podDateTitleTextView: TextView = findViewById(R.id.pod_date_title_text_view)
        val podDateTextView: TextView = findViewById(R.id.pod_date_text_view)
        
        val invoiceStatusTitleTextView: TextView = findViewById(R.id.invoice_status_title_text_view)
        val invoiceStatusTextView: TextView = findViewById(R.id.invoice_status_text_view)

        setTitleTypeface(laneNameTitleTextView)
        setTitleTypeface(laneExpenseEstimateTitleTextView)
        setTitleTypeface(advanceAmountRequestedTitleTextView)
        setTitleTypeface(advanceAmountApprovedTitleTextView)
        setTitleTypeface(allocatorTitleTextView)
        setTitleTypeface(advanceAllocatedTitleTextView)
        setTitleTypeface(advanceAllocationDateTitleTextView)
        setTitleTypeface(allocationDueTitleTextView)
        setTitleTypeface(totalConsignmentExpensesTitleTextView)
        setTitleTypeface(podStatusTitleTextView)
        setTitleTypeface(podDateTitleTextView)
        setTitleTypeface(invoiceStatusTitleTextView)

        setContentTypeface(laneNameTextView)
        setContentTypeface(laneExpenseEstimateTextView)
        setContentTypeface(advanceAmountRequestedTextView)
        setContentTypeface(advanceAmountApprovedTextView)
        setContentTypeface(allocatorTextView)
        setContentTypeface(advanceAllocatedTextView)
        setContentTypeface(advanceAllocationDateTextView)
        setContentTypeface(allocationDueTextView)
        setContentTypeface(totalConsignmentExpensesTextView)
        setContentTypeface(podStatusTextView)
        setContentTypeface(podDateTextView)
        setContentTypeface(invoiceStatusTextView)

        val lane: Lane? = this.consignment.lane
        // A missing lane, or a lane with an empty name, shows a dash.
        laneNameTextView.text = if (lane != null && !StringUtils.isNullOrEmpty(lane.name)) lane.name else getString(R.string.dash)

        laneExpenseEstimateTextView.text = this.consignment.estimatedRouteExpense.toString()

        advanceAmountRequestedTextView.text = this.consignment.advanceAmount.toString()
        // An approved amount of zero or below shows the pending string instead of the number. The
        // requested amount above is always shown as it stands.
        advanceAmountApprovedTextView.text = if (this.consignment.approvedAmount > 0) this.consignment.approvedAmount.toString() else getString(R.string.pending)

        allocatorTextView.text = if (!StringUtils.isNullOrEmpty(this.consignment.allocator)) this.consignment.allocator else getString(R.string.dash)

        advanceAllocatedTextView.text = this.consignment.advanceAllocated.toString()
        // A zero or negative allocation date shows a dash. Dates in this block use
        // getDateStringFormat, not the 12-hour formatter used in the first block.
        advanceAllocationDateTextView.text = if (this.consignment.advanceAllocationDate > 0) Utilities.getDateStringFormat(this.consignment.advanceAllocationDate) else getString(R.string.dash)

        allocationDueTextView.text = this.consignment.allocationDue.toString()

        totalConsignmentExpensesTextView.text = this.consignment.totalConsignmentExpenses.toString()

        val consignmentPOD: ConsignmentPOD? = this.consignment.consignmentPOD
        // With no POD record, both the POD status and the POD date show a dash.
        if (consignmentPOD != null) {
            podStatusTextView.text = if (!StringUtils.isNullOrEmpty(consignmentPOD.loadPODStatusDisplayText)) consignmentPOD.loadPODStatusDisplayText else getString(R.string.dash)

            podDateTextView.text = if (consignmentPOD.date > 0) Utilities.getDateStringFormat(consignmentPOD.date) else getString(R.string.dash)
        } else {
            podStatusTextView.setText(R.string.dash)
            podDateTextView.setText(R.string.dash)
        }

        // Only the invoice status is shown here. The rest of the invoice is filled from the same
        // object in the fourth block.
        val consignmentInvoice: ConsignmentInvoice? = this.consignment.consignmentInvoice
        if (consignmentInvoice != null) {
            invoiceStatusTextView.text = if (!StringUtils.isNullOrEmpty(consignmentInvoice.loadInvoiceStatusDisplayText)) consignmentInvoice.loadInvoiceStatusDisplayText else getString(R.string.dash)
        } else {
            invoiceStatusTextView.setText(R.string.dash)
        }
    }

    /**
     * Fills the invoice figures and the odometer readings. The invoice is read again from the
     * consignment, so this block does not rely on the third block.
     */
    private fun setTripMgmtConsignmentDetailsContent4() {
        val invoiceNumberTitleTextView: TextView = findViewById(R.id.invoice_number_title_text_view)
        val invoiceNumberTextView: TextView = findViewById(R.id.invoice_number_text_view)

        val invoiceDateTitleTextView: TextView = findViewById(R.id.invoice_date_title_text_view)
        val invoiceDateTextView: TextView = findViewById(R.id.invoice_date_text_view)

        val invoiceAmountTitleTextView: TextView = findViewById(R.id.invoice_amount_title_text_view)
        val invoiceAmountTextView: TextView = findViewById(R.id.invoice_amount_text_view)

        val paymentReceivedTitleTextView: TextView = findViewById(R.id.payment_received_title_text_view)
        val paymentReceivedTextView: TextView = findViewById(R.id.payment_received_text_view)

        val paymentReceivedDateTitleTextView: TextView = findViewById(R.id.payment_received_date_title_text_view)
        val paymentReceivedDateTextView: TextView = findViewById(R.id.payment_received_date_text_view)

        val paymentPendingTitleTextView: TextView = findViewById(R.id.payment_pending_title_text_view)
        val paymentPendingTextView: TextView = findViewById(R.id.payment_pending_text_view)

        val odometerStartReadingTitleTextView: TextView = findViewById(R.id.odometer_start_reading_title_text_view)
        val odometerStartReadingTextView: TextView = findViewById(R.id.odometer_start_reading_text_view)

        val odometerEndReadingTitleTextView: TextView = findViewById(R.id.odometer_end_reading_title_text_view)
        val odometerEndReadingTextView: TextView = findViewById(R.id.odometer_end_reading_text_view)

        setTitleTypeface(invoiceNumberTitleTextView)
        setTitleTypeface(invoiceDateTitleTextView)
        setTitleTypeface(invoiceAmountTitleTextView)
        setTitleTypeface(paymentReceivedTitleTextView)
        setTitleTypeface(paymentReceivedDateTitleTextView)
        setTitleTypeface(paymentPendingTitleTextView)
        setTitleTypeface(odometerStartReadingTitleTextView)
        setTitleTypeface(odometerEndReadingTitleTextView)

        setContentTypeface(invoiceNumberTextView)
        setContentTypeface(invoiceDateTextView)
        setContentTypeface(invoiceAmountTextView)
        setContentTypeface(paymentReceivedTextView)
        setContentTypeface(paymentReceivedDateTextView)
        setContentTypeface(paymentPendingTextView)
        setContentTypeface(odometerStartReadingTextView)
        setContentTypeface(odometerEndReadingTextView)

        val consignmentInvoice: ConsignmentInvoice? = this.consignment.consignmentInvoice
        if (consignmentInvoice != null) {
            invoiceNumberTextView.text = if (!StringUtils.isNullOrEmpty(consignmentInvoice.invoiceNumber)) consignmentInvoice.invoiceNumber else getString(R.string.dash)

            // An invoice date of zero or below shows a dash. A positive date goes through
            // getDateStringFormat.
            invoiceDateTextView.text = if (consignmentInvoice.date > 0) Utilities.getDateStringFormat(consignmentInvoice.date) else getString(R.string.dash)

            invoiceAmountTextView.text = consignmentInvoice.amount.toString()

            paymentReceivedTextView.text = consignmentInvoice.amountReceived.toString()

            paymentReceivedDateTextView.text = if (consignmentInvoice.amountReceivedDate > 0) Utilities.getDateStringFormat(consignmentInvoice.amountReceivedDate) else getString(R.string.dash)

            // The pending amount is computed by ConsignmentInvoice.getPaymentPending, not here.
            paymentPendingTextView.text = consignmentInvoice.getPaymentPending().toString()
        } else {
            // With no invoice, the text fields show a dash, but the three amount fields get the
            // literal "0.0" string.
            invoiceNumberTextView.setText(R.string.dash)
            invoiceDateTextView.setText(R.string.dash)
            invoiceAmountTextView.text = "0.0"
            paymentReceivedTextView.text = "0.0"
            paymentReceivedDateTextView.setText(R.string.dash)
            paymentPendingTextView.text = "0.0"
        }

        // Odometer values are shown unconditionally, so an unset reading appears as its numeric
        // value rather than a dash.
        odometerStartReadingTextView.text = this.consignment.odometerStart.toString()
        odometerEndReadingTextView.text = this.consignment.odometerEnd.toString()
    }

    /**
     * isBold defaults to false, and every call in this file omits it, so all titles get the
     * regular face. Passing true gives the semi-bold face.
     */
    private fun setTitleTypeface(textView: TextView, isBold: Boolean = false) {
        if (!isBold) {
            textView.typeface = Typefaces.getInstance().getTypeface(Typefaces.Style.REGULAR)
        } else {
            textView.typeface = Typefaces.getInstance().getTypeface(Typefaces.Style.SEMI_BOLD)
        }
    }

    /**
     * Every value view gets the semi-bold face, matching the buttons.
     */
    private fun setContentTypeface(textView: TextView) {
        textView.typeface = Typefaces.getInstance().getTypeface(Typefaces.Style.SEMI_BOLD)
    }

    /**
     * The span given to setLinkSpannableString calls onMobileNumberClicked with the same number
     * that is displayed.
     */
    private fun setMobileNumber(textView: TextView, mobile: String) {
        setLinkSpannableString(textView, mobile, object : ClickableSpan() {
            override fun onClick(widget: View) {
                onMobileNumberClicked(mobile)
            }
        })
    }

    override fun viewMoreDetails() {
        // The number sent as the "index" extra selects what LoadDetailsActivity opens with. It
        // must stay in step with what that activity reads. The buttons on this screen use
        // CONSIGNMENT_DETAILS_TAB_INDEX, POD_DETAILS_TAB_INDEX and INVOICE_DETAILS_TAB_INDEX.
        launchLoadDetailsActivity(Constants.CONSIGNMENT_DETAILS_TAB_INDEX)
    }

    /**
     * Same launch as viewMoreDetails, but with the POD tab constant.
     */
    override fun viewPOD() {
        launchLoadDetailsActivity(Constants.POD_DETAILS_TAB_INDEX)
    }

    /**
     * Same launch as viewMoreDetails, but with the invoice tab constant.
     */
    override fun viewInvoice() {
        launchLoadDetailsActivity(Constants.INVOICE_DETAILS_TAB_INDEX)
    }

    /**
     * Sends only the consignment id under "id" and the tab number under "index". These keys must
     * match what LoadDetailsActivity reads. This activity is not finished, so it stays on the back
     * stack and its client consignment stays set.
     */
    private fun launchLoadDetailsActivity(index: Int) {
        val intent = Intent(this, LoadDetailsActivity::class.java)
        val bundle = Bundle()
        bundle.putString("id", this.consignment.id)
        bundle.putInt("index", index)
        intent.putExtras(bundle)
        startActivity(intent)
    }

    /**
     * Clears the shared consignment so it is not left on the client after this screen closes.
     */
    override fun onDestroy() {
        super.onDestroy()

        // During a configuration change such as rotation, the recreated instance reads
        // client.consignment again in onCreate. Clearing it here in that case would leave the new
        // instance with no consignment.
        if (!isChangingConfigurations) {
            val client = GTApplication.getClient() as GTClient
            client.consignment = null
        }
    }
}
