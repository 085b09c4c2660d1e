/*
 * Shows the full record of one consignment inside LoadDetailsActivity, switching between a
 * progress bar, a filled scroll view and a no-data panel. On view creation it picks a consignment
 * id, taking the activity's current consignment first and the argument id otherwise, and hands it
 * to a presenter. The presenter answers through renderLoadDetails, setNoDataView or setErrorView,
 * and each of these posts its work to the UI thread. renderLoadDetails fills every section from
 * one Consignment: the first location association is the origin, the last is the destination and
 * any between are intermediate points. Several sections sit behind a tappable header that animates
 * its content open or shut, and phone numbers and share tags become clickable spans whose taps go
 * to the activity.
 */
package com.gt.track.view.load

import android.content.Context
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.Transformation
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.ScrollView
import android.widget.TextView

import androidx.annotation.DrawableRes
import androidx.fragment.app.Fragment

import com.gt.track.R
import com.gt.track.model.Consignment
import com.gt.track.model.LocationAssoc
import com.gt.track.utils.Enums
import com.gt.track.utils.Typefaces
import com.gt.track.utils.Utilities
import com.gt.track.view.AbstractFragment

import framework.core.android.utils.DateUtils
import framework.core.android.utils.StringUtils

/**
 * View half of an MVP pair: the presenter created in onCreateView drives it through the
 * IConsignmentDetailsMvpView callbacks, and each callback moves to the UI thread itself, so the
 * presenter may call them from any thread. The host must be LoadDetailsActivity, because several
 * methods cast activity to that type unconditionally and the cast throws ClassCastException
 * otherwise.
 */
class ConsignmentDetailsFragment : AbstractFragment(), IConsignmentDetailsMvpView {

    /**
     * Shown while the presenter loads. Both result paths set it to GONE and nothing here makes it
     * VISIBLE again, so its starting state comes from the layout.
     */
    private lateinit var progressBar: ProgressBar
    /**
     * Holds every detail section. Only renderLoadDetails makes it VISIBLE, and the no-data path
     * hides it again.
     */
    private lateinit var scrollView: ScrollView
    /**
     * Panel shown instead of the scroll view when there is no id, no data or an error. Its image
     * and title are rewritten each time it is used.
     */
    private lateinit var noDataContainer: ViewGroup
    /**
     * Receives either the not-available or the error drawable, chosen by whoever calls the private
     * setNoDataView overload.
     */
    private lateinit var noDataImageView: ImageView
    /**
     * Takes the no-data or error message. Its typeface is set once in setTypefaces.
     */
    private lateinit var noDataTitleTextView: TextView
    /**
     * Created and attached in onCreateView each time the view is created, so a recreated view gets
     * a fresh presenter.
     */
    private lateinit var consignmentDetailsPresenter: IConsignmentDetailsPresenter<IConsignmentDetailsMvpView>
    /**
     * Consignment id to load. onCreate first reads it from the arguments, and onCreateView
     * replaces it with the activity's current consignment id when the activity has one. Null or
     * empty means the no-data panel is shown and no load is started.
     */
    private var id: String? = null

    /**
     * Only reads the argument id; all view work waits for onCreateView.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val bundle = arguments
        // With no arguments bundle, or no entry under KEY_CONSIGNMENT_ID, id stays null.
        this.id = bundle?.getString(KEY_CONSIGNMENT_ID)
    }

    /**
     * Binds the fixed views, then decides what to show: it creates and attaches a presenter and
     * either asks it for the consignment or shows the no-data panel at once. The returned view is
     * not filled yet; the sections are populated later, when renderLoadDetails runs.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_consignment_details, container, false)
        // These five views are the only ones kept in fields, because the result callbacks toggle
        // them. Every section view is looked up again each time it is filled.
        progressBar = view.findViewById(R.id.progress_bar)
        scrollView = view.findViewById(R.id.scroll_view)
        noDataContainer = view.findViewById(R.id.no_data_container)
        noDataImageView = view.findViewById(R.id.no_data_image_view)
        noDataTitleTextView = view.findViewById(R.id.no_data_title_text_view)
        // Uses noDataTitleTextView, so it must run after the lookups above.
        setTypefaces()
        // The presenter gets this fragment at construction and again through onAttach before any
        // request is made, so getLoadDetails is only called on an attached presenter.
        consignmentDetailsPresenter = ConsignmentDetailsPresenterImpl<IConsignmentDetailsMvpView>(this)
        consignmentDetailsPresenter.onAttach(this)
        // The activity's consignment takes priority over the argument id. renderLoadDetails stores
        // each loaded consignment back into the activity, so if the view is recreated it reloads
        // the consignment last shown. For example, argument id "A" with the activity already
        // holding consignment "B" loads "B".
        val consignment: Consignment? = (activity as LoadDetailsActivity).consignment
        if (consignment != null) {
            id = consignment.id
        }
        // A null or empty id never reaches the presenter; the not-available panel is shown instead
        // and no request is made.
        if (!StringUtils.isNullOrEmpty(id)) {
            // The !! holds because the check above has just ruled out a null id.
            consignmentDetailsPresenter.getLoadDetails(id!!)
        } else {
            setNoDataView()
        }
        return view
    }

    /**
     * Only the no-data title is styled here. Each section's text views are styled later, when that
     * section is filled.
     */
    private fun setTypefaces() {
        noDataTitleTextView.setTypeface(Typefaces.getInstance().getTypeface(Typefaces.Style.SEMI_BOLD))
    }

    /**
     * Presenter callback with the loaded consignment. Nothing happens when isUIUpdateAble()
     * returns false; otherwise the work is posted to the UI thread through the host activity.
     */
    override fun renderLoadDetails(consignment: Consignment) {
        if (isUIUpdateAble()) {
            (activity as LoadDetailsActivity).runOnUiThread(object : Runnable {
                override fun run() {
                    (activity as LoadDetailsActivity).consignment = consignment
                    // Switches from loading to content: the progress bar and no-data panel are
                    // hidden and the scroll view is shown.
                    progressBar.setVisibility(View.GONE)
                    noDataContainer.setVisibility(View.GONE)
                    scrollView.setVisibility(View.VISIBLE)
                    // Each section is filled from the fragment's root view, so that view must
                    // still exist when the posted runnable runs. The fill methods append inflated
                    // rows for intermediate points and temperature readings without clearing their
                    // containers. A fill is therefore expected once per inflated view; a second
                    // call on the same view would add those rows again.
                    setConsignmentDetails(view!!, consignment)
                    setAdditionalDetails(view!!, consignment)
                    setTemperatureDetails(view!!, consignment)
                    setExpenseBudgetDetails(view!!, consignment)
                    setFreightAndOtherChargesDetails(view!!, consignment)
                    setDestinationChargesDetails(view!!, consignment)
                }
            })
        }
    }

    /**
     * Empty-result callback: shows the generic not-available message and icon through the private
     * overload.
     */
    override fun setNoDataView() {
        val message: String = getString(R.string.no_consignment_details_available)
        setNoDataView(message, R.drawable.ic_not_available)
    }

    /**
     * Error callback: the message shown is whatever Utilities.getExceptionMessage derives from
     * this exception, paired with the error icon instead of the not-available one.
     */
    override fun setErrorView(ex: Exception) {
        if (ex != null) {
            val message = Utilities.getExceptionMessage(activity, ex)
            setNoDataView(message, R.drawable.ic_error)
        } else {
            setNoDataView()
        }
    }

    /**
     * Shared by the empty and error paths. Like renderLoadDetails, it does nothing when
     * isUIUpdateAble() is false and otherwise posts to the UI thread, so neither result path
     * touches views off the main thread.
     */
    private fun setNoDataView(message: String, @DrawableRes drawableResId: Int) {
        if (isUIUpdateAble()) {
            (activity as LoadDetailsActivity).runOnUiThread(object : Runnable {
                override fun run() {
                    // The mirror of renderLoadDetails: the scroll view is hidden and the panel
                    // shown. After any one callback, at most one of the two is visible.
                    progressBar.setVisibility(View.GONE)
                    scrollView.setVisibility(View.GONE)
                    noDataContainer.setVisibility(View.VISIBLE)
                    noDataImageView.setImageResource(drawableResId)
                    noDataTitleTextView.setText(message)
                }
            })
        }
    }

    /**
     * Fills the top summary, hands off to the origin, intermediate-point, destination and
     * other-details sections, then fills the totals block. The totals views are looked up from the
     * root view, not from the summary container.
     */
    private fun setConsignmentDetails(view: View, consignment: Consignment) {
        val consignmentDetailsContainer: ViewGroup = view.findViewById(R.id.consignment_details_container)
        // Summary lookups are scoped to consignment_details_container, so ids reused in other
        // sections cannot be picked up by mistake.
        val consignmentNameTitleTextView: TextView = consignmentDetailsContainer.findViewById(R.id.consignment_name_title_text_view)
        val consignmentNameTextView: TextView = consignmentDetailsContainer.findViewById(R.id.consignment_name_text_view)
        val consignmentNoteNoTitleTextView: TextView = consignmentDetailsContainer.findViewById(R.id.consignment_note_no_title_text_view)
        val consignmentNoteNoTextView: TextView = consignmentDetailsContainer.findViewById(R.id.consignment_note_no_text_view)
        val laneNameTitleTextView: TextView = consignmentDetailsContainer.findViewById(R.id.lane_name_title_text_view)
        val laneNameTextView: TextView = consignmentDetailsContainer.findViewById(R.id.lane_name_text_view)
        val consignmentStatusTitleTextView: TextView = consignmentDetailsContainer.findViewById(R.id.consignment_status_title_text_view)
        val consignmentStatusTextView: TextView = consignmentDetailsContainer.findViewById(R.id.consignment_status_text_view)

        // Labels get the regular title face and values the semi-bold content face. The same
        // pairing repeats in every section below.
        setTitleTypeface(consignmentNameTitleTextView)
        setTitleTypeface(consignmentNoteNoTitleTextView)
        setTitleTypeface(laneNameTitleTextView)
        setTitleTypeface(consignmentStatusTitleTextView)
        setContentTypeface(consignmentNameTextView)
        setContentTypeface(consignmentNoteNoTextView)
        setContentTypeface(laneNameTextView)
        setContentTypeface(consignmentStatusTextView)

        // Text fields fall back to the dash string when null or empty, so no row is left blank.
        // Numeric fields, by contrast, are printed as they are.
        consignmentNameTextView.setText(if (!StringUtils.isNullOrEmpty(consignment.name))
            consignment.name
        else
            getString(R.string.dash))
        // The consignment note number follows the same rule: a dash when it is missing or empty.
        consignmentNoteNoTextView.setText(if (!StringUtils.isNullOrEmpty(consignment.consignmentNoteNo))
            consignment.consignmentNoteNo
        else
            getString(R.string.dash))
        // A lane that is absent or has no name shows a dash either way.
        laneNameTextView.setText(if (consignment.lane != null && !StringUtils.isNullOrEmpty(consignment.lane!!.name)) consignment.lane!!.name else getString(R.string.dash))
        // Status joins two texts: the load status text and, unless the load status is ENDED, the
        // vehicle status formatted through comma_separated_string and appended. Example: load
        // status "In transit" with vehicle status "Halted" shows "In transit" followed by the
        // formatted "Halted". The same load, once ENDED, shows only its own text. An empty load
        // status shows a dash even when a vehicle status exists.
        consignmentStatusTextView.setText(if (!StringUtils.isNullOrEmpty(consignment.loadStatusDisplayText)) (if (consignment.loadStatus != Enums.LoadStatus.ENDED && !StringUtils.isNullOrEmpty(consignment.vehicleStatusDisplayText)) (StringBuilder().append(consignment.loadStatusDisplayText).append(getString(R.string.comma_separated_string, consignment.vehicleStatusDisplayText)).toString()) else consignment.loadStatusDisplayText) else getString(R.string.dash))

        // Each of these works on its own containers but reads the same list of location
        // associations, so their origin, stop and destination choices must stay consistent with
        // one another.
        setShippedFromAndConsignorDetails(view, consignment)
        setIntermediatePointDetails(view, consignment)
        setShippedToAndConsigneeDetails(view, consignment)
        setConsignmentOtherDetails(view, consignment)

        // The totals block sits directly under the root view, outside
        // consignment_details_container.
        val totalSectionTitleTextView: TextView = view.findViewById(R.id.total_section_title_text_view)
        val totalExpenseBudgetTitleTextView: TextView = view.findViewById(R.id.total_expense_budget_title_text_view)
        val totalExpenseBudgetSubtitleTextView: TextView = view.findViewById(R.id.total_expense_budget_subtitle_text_view)
        val totalExpenseBudgetTextView: TextView = view.findViewById(R.id.total_expense_budget_text_view)
        val grandTotalTitleTextView: TextView = view.findViewById(R.id.grand_total_title_text_view)
        val grandTotalTextView: TextView = view.findViewById(R.id.grand_total_text_view)
        val advanceRequestedTitleTextView: TextView = view.findViewById(R.id.advance_requested_title_text_view)
        val advanceRequestedTextView: TextView = view.findViewById(R.id.advance_requested_text_view)
        val advanceRequestJustificationTitleTextView: TextView = view.findViewById(R.id.advance_request_justification_title_text_view)
        val advanceRequestJustificationTextView: TextView = view.findViewById(R.id.advance_request_justification_text_view)

        setSectionTitleTypeface(totalSectionTitleTextView)
        // The three amount titles and the justification title use the semi-bold title variant; the
        // subtitle keeps the regular face.
        setTitleTypeface(totalExpenseBudgetTitleTextView, true)
        setTitleTypeface(totalExpenseBudgetSubtitleTextView)
        setTitleTypeface(grandTotalTitleTextView, true)
        setTitleTypeface(advanceRequestedTitleTextView, true)
        setTitleTypeface(advanceRequestJustificationTitleTextView, true)
        // All four values, including the justification text, use the same content face.
        setContentTypeface(totalExpenseBudgetTextView)
        setContentTypeface(grandTotalTextView)
        setContentTypeface(advanceRequestedTextView)
        setContentTypeface(advanceRequestJustificationTextView)

        // Amounts are printed with plain toString, with no dash fallback and no currency format,
        // so a zero amount still shows as a number.
        totalExpenseBudgetTextView.setText(consignment.totalExpenseBudget.toString())
        grandTotalTextView.setText(consignment.grandTotal.toString())
        advanceRequestedTextView.setText(consignment.advanceAmount.toString())

        // Remarks are turned into one string by Utilities.getRemarkString; an empty result falls
        // back to a dash.
        val remarkString = Utilities.getRemarkString(activity, consignment.remarks)
        advanceRequestJustificationTextView.setText(if (!StringUtils.isNullOrEmpty(remarkString)) remarkString else getString(R.string.dash))
    }

    /**
     * Fills the origin block and the collapsible consignor block from one source: the first
     * location association and the consignment user of its location. The contact name, email and
     * first mobile therefore appear twice, once in each block.
     */
    private fun setShippedFromAndConsignorDetails(view: View, consignment: Consignment) {
        val shippedFromContainer: ViewGroup = view.findViewById(R.id.shipped_from_container)
        // Ids such as section_title_text_view, email_title_text_view and share_tag_text_view recur
        // across the included layouts. Each lookup is therefore scoped to its own container,
        // because findViewById on a wider parent returns the first match it finds.
        val shippedFromSectionTitleTextView: TextView = shippedFromContainer.findViewById(R.id.section_title_text_view)
        val shippedFromTextView: TextView = shippedFromContainer.findViewById(R.id.shipped_from_text_view)
        // The halt time and both radius rows live in radius_details_container, which the
        // destination block and each intermediate-point row also use.
        val radiusDetailsContainer: ViewGroup = shippedFromContainer.findViewById(R.id.radius_details_container)
        val allowedHaltTimeAtLocationTitleTextView: TextView = radiusDetailsContainer.findViewById(R.id.allowed_halt_time_at_location_title_text_view)
        val allowedHaltTimeAtLocationTextView: TextView = radiusDetailsContainer.findViewById(R.id.allowed_halt_time_at_location_text_view)
        val radiusTitleTextView: TextView = radiusDetailsContainer.findViewById(R.id.radius_title_text_view)
        val radiusTextView: TextView = radiusDetailsContainer.findViewById(R.id.radius_text_view)
        val parkingRadiusTitleTextView: TextView = radiusDetailsContainer.findViewById(R.id.parking_radius_title_text_view)
        val parkingRadiusTextView: TextView = radiusDetailsContainer.findViewById(R.id.parking_radius_text_view)
        // Contact name, number and email for the origin are grouped in contact_email_container.
        val contactEmailContainer: ViewGroup = shippedFromContainer.findViewById(R.id.contact_email_container)
        val contactTitleTextView: TextView = contactEmailContainer.findViewById(R.id.contact_title_text_view)
        val contactNameTextView: TextView = contactEmailContainer.findViewById(R.id.contact_name_text_view)
        val contactNumberTextView: TextView = contactEmailContainer.findViewById(R.id.contact_number_text_view)
        val shippedFromEmailTitleTextView: TextView = contactEmailContainer.findViewById(R.id.email_title_text_view)
        val shippedFromEmailTextView: TextView = contactEmailContainer.findViewById(R.id.email_text_view)
        // Each block has its own share-tag container, so the origin and consignor links can be
        // shown or hidden separately.
        val shareTagShippedFromContainer: ViewGroup = shippedFromContainer.findViewById(R.id.share_tag_shipped_from_container)
        val shippedFromShareTagTextView: TextView = shareTagShippedFromContainer.findViewById(R.id.share_tag_text_view)

        setSectionTitleTypeface(shippedFromSectionTitleTextView)
        setTitleTypeface(allowedHaltTimeAtLocationTitleTextView)
        setTitleTypeface(radiusTitleTextView)
        setTitleTypeface(parkingRadiusTitleTextView)
        setTitleTypeface(contactTitleTextView)
        setTitleTypeface(shippedFromEmailTitleTextView)
        setContentTypeface(shippedFromTextView)
        setContentTypeface(allowedHaltTimeAtLocationTextView)
        setContentTypeface(radiusTextView)
        setContentTypeface(parkingRadiusTextView)
        setContentTypeface(contactNameTextView)
        setContentTypeface(contactNumberTextView)
        setContentTypeface(shippedFromEmailTextView)
        setContentTypeface(shippedFromShareTagTextView)

        // Consignor block: a header (section_container) that toggles content_container, with the
        // user detail rows inside it.
        val consignorDetailsContainer: ViewGroup = view.findViewById(R.id.consignor_details_container)
        val consignorSectionContainer: ViewGroup = consignorDetailsContainer.findViewById(R.id.section_container)
        val consignorDiscloserIndicatorImageView: ImageView = consignorDetailsContainer.findViewById(R.id.discloser_indicator_image_view)
        val consignorSectionTitleTextView: TextView = consignorDetailsContainer.findViewById(R.id.section_title_text_view)
        val consignorContentContainer: ViewGroup = consignorDetailsContainer.findViewById(R.id.content_container)
        // The user rows sit in load_user_details_container, the same structure the consignee block
        // uses.
        val consignorLoadUserDetailsContainer: ViewGroup = consignorDetailsContainer.findViewById(R.id.load_user_details_container)
        val shortNameTitleTextView: TextView = consignorLoadUserDetailsContainer.findViewById(R.id.short_name_title_text_view)
        val shortNameTextView: TextView = consignorLoadUserDetailsContainer.findViewById(R.id.short_name_text_view)
        val nameTitleTextView: TextView = consignorLoadUserDetailsContainer.findViewById(R.id.name_title_text_view)
        val nameTextView: TextView = consignorLoadUserDetailsContainer.findViewById(R.id.name_text_view)
        val mobile1TitleTextView: TextView = consignorLoadUserDetailsContainer.findViewById(R.id.mobile_1_title_text_view)
        val mobile1TextView: TextView = consignorLoadUserDetailsContainer.findViewById(R.id.mobile_1_text_view)
        val mobile2TitleTextView: TextView = consignorLoadUserDetailsContainer.findViewById(R.id.mobile_2_title_text_view)
        val mobile2TextView: TextView = consignorLoadUserDetailsContainer.findViewById(R.id.mobile_2_text_view)
        val consignorEmailTitleTextView: TextView = consignorLoadUserDetailsContainer.findViewById(R.id.email_title_text_view)
        val consignorEmailTextView: TextView = consignorLoadUserDetailsContainer.findViewById(R.id.email_text_view)
        val gstTitleTextView: TextView = consignorLoadUserDetailsContainer.findViewById(R.id.gst_title_text_view)
        val gstTextView: TextView = consignorLoadUserDetailsContainer.findViewById(R.id.gst_text_view)
        val addressTitleTextView: TextView = consignorLoadUserDetailsContainer.findViewById(R.id.address_title_text_view)
        val addressTextView: TextView = consignorLoadUserDetailsContainer.findViewById(R.id.address_text_view)
        val bankNameTitleTextView: TextView = consignorLoadUserDetailsContainer.findViewById(R.id.bank_name_title_text_view)
        val bankNameTextView: TextView = consignorLoadUserDetailsContainer.findViewById(R.id.bank_name_text_view)
        val bankAddressTitleTextView: TextView = consignorLoadUserDetailsContainer.findViewById(R.id.bank_address_title_text_view)
        val bankAddressTextView: TextView = consignorLoadUserDetailsContainer.findViewById(R.id.bank_address_text_view)
        val shareTagConsignorContainer: ViewGroup = consignorDetailsContainer.findViewById(R.id.share_tag_consignor_container)
        val consignorShareTagTextView: TextView = shareTagConsignorContainer.findViewById(R.id.share_tag_text_view)

        setSectionTitleTypeface(consignorSectionTitleTextView)
        setTitleTypeface(shortNameTitleTextView)
        setTitleTypeface(nameTitleTextView)
        setTitleTypeface(mobile1TitleTextView)
        setTitleTypeface(mobile2TitleTextView)
        setTitleTypeface(consignorEmailTitleTextView)
        setTitleTypeface(gstTitleTextView)
        setTitleTypeface(addressTitleTextView)
        setTitleTypeface(bankNameTitleTextView)
        setTitleTypeface(bankAddressTitleTextView)
        setContentTypeface(shortNameTextView)
        setContentTypeface(nameTextView)
        setContentTypeface(mobile1TextView)
        setContentTypeface(mobile2TextView)
        setContentTypeface(consignorEmailTextView)
        setContentTypeface(gstTextView)
        setContentTypeface(addressTextView)
        setContentTypeface(bankNameTextView)
        setContentTypeface(bankAddressTextView)
        setContentTypeface(consignorShareTagTextView)

        // Tapping the header toggles on the content's current visibility. GONE expands it and
        // switches the indicator to the collapse icon; any other state collapses it and shows the
        // expand icon. The indicator changes only here, so its first image comes from the layout.
        consignorSectionContainer.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                if (consignorContentContainer.getVisibility() == View.GONE) {
                    expand(consignorContentContainer)
                    consignorDiscloserIndicatorImageView.setImageResource(R.drawable.ic_collapse)
                } else {
                    collapse(consignorContentContainer)
                    consignorDiscloserIndicatorImageView.setImageResource(R.drawable.ic_expand)
                }
            }
        })
        // The first association is treated as the origin. With an empty list, every origin value
        // falls back to a dash or zero.
        val locationsAssocs = consignment.locationsAssocs
        val locationsAssoc = locationsAssocs.firstOrNull()
        val locationInfo = locationsAssoc?.locationInfo
        // The name falls back to a dash when the location or its name is missing.
        shippedFromTextView.setText(if ((locationInfo != null && !StringUtils.isNullOrEmpty(locationInfo.name))) (locationInfo?.name) else getString(R.string.dash))
        val allowedOnLocationHaltMinutes: Long
        val radiusMeters: Int
        val parkingRadiusMeters: Int
        // This is the same element as locationsAssoc above. Its numeric fields drive the halt time
        // and the two radius rows.
        val assoc = locationsAssocs.firstOrNull()
        if (assoc != null) {
            allowedOnLocationHaltMinutes = assoc.allowedOnLocationHaltMinutes
            radiusMeters = assoc.radiusMeters
            parkingRadiusMeters = assoc.parkingRadiusMeters
        } else {
            // With no associations, the halt time and both radii show as zero rather than a dash.
            allowedOnLocationHaltMinutes = 0
            parkingRadiusMeters = 0
            radiusMeters = parkingRadiusMeters
        }

        // Minutes are multiplied by 60 before formatting; for example, a 45-minute halt passes
        // 2700. Every minute field in this class follows the same pattern.
        allowedHaltTimeAtLocationTextView.setText(Utilities.getFormattedDuration(allowedOnLocationHaltMinutes * 60, 1))
        // Radii are whole metres inserted into the radius_meters format string; the parking radius
        // uses the same format.
        radiusTextView.setText(getString(R.string.radius_meters, radiusMeters))
        parkingRadiusTextView.setText(getString(R.string.radius_meters, parkingRadiusMeters))
        val consignmentUser = locationInfo?.consignmentUser
        // Without a consignment user, the else branch fills dashes, hides the contact number row
        // entirely and hides both share tags.
        if (consignmentUser != null) {
            // The contact name and email in the origin block repeat values also written into the
            // consignor rows further down.
            contactNameTextView.setText(if (!StringUtils.isNullOrEmpty(consignmentUser!!.name)) consignmentUser!!.name else getString(R.string.dash))
            shippedFromEmailTextView.setText(if (!StringUtils.isNullOrEmpty(consignmentUser!!.emailId)) consignmentUser!!.emailId else getString(R.string.dash))
            // The phone object may be missing even when the user exists; the else branch below
            // covers that case.
            val phone = consignmentUser!!.phone
            if (phone != null) {
                // The first mobile becomes a tappable link in two places, the origin contact row
                // and the consignor's mobile 1 row. Both taps go to the activity's
                // onMobileNumberClicked.
                if (!StringUtils.isNullOrEmpty(phone!!.mobile1)) {
                    setMobileNumber(contactNumberTextView, phone!!.mobile1)
                    setMobileNumber(mobile1TextView, phone!!.mobile1)
                } else {
                    contactNumberTextView.setText(R.string.dash)
                    mobile1TextView.setText(R.string.dash)
                }
                // The second mobile may hold several comma-separated numbers, which Utilities
                // formats. LinkMovementMethod is set so the clickable spans in that text respond
                // to taps, which a TextView does not do on its own.
                if (!StringUtils.isNullOrEmpty(phone!!.mobile2)) {
                    mobile2TextView.setText(Utilities.getMultipleCommaSeparatedMobileNumbersFormattedString(phone!!.mobile2, activity))
                    mobile2TextView.setMovementMethod(LinkMovementMethod())
                } else {
                    mobile2TextView.setText(R.string.dash)
                }
            } else {
                contactNumberTextView.setText(R.string.dash)
                mobile1TextView.setText(R.string.dash)
                mobile2TextView.setText(R.string.dash)
            }
            // The consignor rows below each take one user field and fall back to a dash.
            shortNameTextView.setText(if (!StringUtils.isNullOrEmpty(consignmentUser!!.shortName)) consignmentUser!!.shortName else getString(R.string.dash))
            nameTextView.setText(if (!StringUtils.isNullOrEmpty(consignmentUser!!.name)) consignmentUser!!.name else getString(R.string.dash))
            consignorEmailTextView.setText(if (!StringUtils.isNullOrEmpty(consignmentUser!!.emailId)) consignmentUser!!.emailId else getString(R.string.dash))
            gstTextView.setText(if (!StringUtils.isNullOrEmpty(consignmentUser!!.gstIn)) consignmentUser!!.gstIn else getString(R.string.dash))
            val address = consignmentUser!!.address
            // The address is shown in its single-line form; a missing address or an empty single
            // line gives a dash.
            addressTextView.setText(if ((address != null && !StringUtils.isNullOrEmpty(address!!.getSingleLineAddress()))) address!!.getSingleLineAddress() else getString(R.string.dash))
            bankNameTextView.setText(if (!StringUtils.isNullOrEmpty(consignmentUser!!.bankName)) consignmentUser!!.bankName else getString(R.string.dash))
            bankAddressTextView.setText(if (!StringUtils.isNullOrEmpty(consignmentUser!!.singleLineBankAddress)) consignmentUser!!.singleLineBankAddress else getString(R.string.dash))
            // A share-tag link is shown only when the consignment has a share tag and the user can
            // be reached by first mobile or by email. Example: tag present, no mobile, email set
            // gives links in both blocks; tag present but neither contact gives no links; no tag
            // gives no links whatever the contacts.
            if (!StringUtils.isNullOrEmpty(consignment.shareTag) && (!StringUtils.isNullOrEmpty(consignmentUser!!.phone?.getMobile1()) || !StringUtils.isNullOrEmpty(consignmentUser!!.emailId))) {
                // Both blocks receive the same message inputs (tag, mobile, email, vehicle
                // registration); only the target text view differs.
                setShareTag(shippedFromShareTagTextView, consignment.shareTag!!, consignmentUser!!.phone?.getMobile1(), consignmentUser!!.emailId, consignment.vehicle?.regNo)
                setShareTag(consignorShareTagTextView, consignment.shareTag!!, consignmentUser!!.phone?.getMobile1(), consignmentUser!!.emailId, consignment.vehicle?.regNo)
            } else {
                shippedFromShareTagTextView.setVisibility(View.GONE)
                consignorShareTagTextView.setVisibility(View.GONE)
            }
        } else {
            // No consignment user at the origin: text rows show dashes, while the contact number
            // and both share tags are hidden rather than dashed.
            contactNameTextView.setText(R.string.dash)
            contactNumberTextView.setVisibility(View.GONE)
            shippedFromEmailTextView.setText(R.string.dash)
            shortNameTextView.setText(R.string.dash)
            nameTextView.setText(R.string.dash)
            mobile1TextView.setText(R.string.dash)
            mobile2TextView.setText(R.string.dash)
            consignorEmailTextView.setText(R.string.dash)
            gstTextView.setText(R.string.dash)
            addressTextView.setText(R.string.dash)
            bankNameTextView.setText(R.string.dash)
            bankAddressTextView.setText(R.string.dash)
            shippedFromShareTagTextView.setVisibility(View.GONE)
            consignorShareTagTextView.setVisibility(View.GONE)
        }
    }

    /**
     * Lists the stops between origin and destination, inflating one row view per stop into
     * intermediate_points_container. With two or fewer associations there is nothing between the
     * ends, and the container is hidden.
     */
    private fun setIntermediatePointDetails(view: View, consignment: Consignment) {
        val intermediatePointsContainer: ViewGroup = view.findViewById(R.id.intermediate_points_container)
        val locationsAssocs = consignment.locationsAssocs
        // Three is the smallest list with a stop: origin at index 0, one stop at index 1,
        // destination at index 2.
        if (locationsAssocs.size > 2) {
            // The first and last locations are the origin and destination; only the points in between are listed here
            var i = 1
            // The loop bound is the last index and is excluded. Example: five associations give
            // rows for indices 1, 2 and 3, titled intermediate point 1 to 3.
            val size = locationsAssocs.size - 1
            while (i < size) {
                // Inflated with no parent, so the layout root's own layout attributes are not
                // applied; addView below gives the row the container's default layout parameters.
                val intermediatePointView: View = layoutInflater.inflate(R.layout.intermediate_point_layout, null)
                val sectionTitleTextView: TextView = intermediatePointView.findViewById(R.id.section_title_text_view)
                val intermediatePointTextView: TextView = intermediatePointView.findViewById(R.id.intermediate_point_text_view)
                val distanceFromPreviousPointTitleTextView: TextView = intermediatePointView.findViewById(R.id.distance_from_previous_point_title_text_view)
                val distanceFromPreviousPointTextView: TextView = intermediatePointView.findViewById(R.id.distance_from_previous_point_text_view)
                val notifyOfHaltsLongerThanTitleTextView: TextView = intermediatePointView.findViewById(R.id.notify_of_halts_longer_than_title_text_view)
                val notifyOfHaltsLongerThanTextView: TextView = intermediatePointView.findViewById(R.id.notify_of_halts_longer_than_text_view)
                val standardTravelTimeFromPreviousPointTitleTextView: TextView = intermediatePointView.findViewById(R.id.standard_travel_time_from_previous_point_title_text_view)
                val standardTravelTimeFromPreviousPointTextView: TextView = intermediatePointView.findViewById(R.id.standard_travel_time_from_previous_point_text_view)
                val radiusDetailsContainer: ViewGroup = intermediatePointView.findViewById(R.id.radius_details_container)
                val allowedHaltTimeAtLocationTitleTextView: TextView = radiusDetailsContainer.findViewById(R.id.allowed_halt_time_at_location_title_text_view)
                val allowedHaltTimeAtLocationTextView: TextView = radiusDetailsContainer.findViewById(R.id.allowed_halt_time_at_location_text_view)
                val radiusTitleTextView: TextView = radiusDetailsContainer.findViewById(R.id.radius_title_text_view)
                val radiusTextView: TextView = radiusDetailsContainer.findViewById(R.id.radius_text_view)
                val parkingRadiusTitleTextView: TextView = radiusDetailsContainer.findViewById(R.id.parking_radius_title_text_view)
                val parkingRadiusTextView: TextView = radiusDetailsContainer.findViewById(R.id.parking_radius_text_view)
                val contactEmailContainer: ViewGroup = intermediatePointView.findViewById(R.id.contact_email_container)
                val contactTitleTextView: TextView = contactEmailContainer.findViewById(R.id.contact_title_text_view)
                val contactNameTextView: TextView = contactEmailContainer.findViewById(R.id.contact_name_text_view)
                val contactNumberTextView: TextView = contactEmailContainer.findViewById(R.id.contact_number_text_view)
                val emailTitleTextView: TextView = contactEmailContainer.findViewById(R.id.email_title_text_view)
                val emailTextView: TextView = contactEmailContainer.findViewById(R.id.email_text_view)
                val shareTagIntermediatePointContainer: ViewGroup = intermediatePointView.findViewById(R.id.share_tag_intermediate_point_container)
                // Lookups are scoped to the freshly inflated row, so rows never share views even
                // though their ids repeat.
                val shareTagTextView: TextView = shareTagIntermediatePointContainer.findViewById(R.id.share_tag_text_view)

                // Each row is styled as it is built, because the inflated views start with the
                // layout's faces.
                setSectionTitleTypeface(sectionTitleTextView)
                setTitleTypeface(distanceFromPreviousPointTitleTextView)
                setTitleTypeface(notifyOfHaltsLongerThanTitleTextView)
                setTitleTypeface(standardTravelTimeFromPreviousPointTitleTextView)
                setTitleTypeface(allowedHaltTimeAtLocationTitleTextView)
                setTitleTypeface(radiusTitleTextView)
                setTitleTypeface(parkingRadiusTitleTextView)
                setTitleTypeface(contactTitleTextView)
                setTitleTypeface(emailTitleTextView)
                setContentTypeface(intermediatePointTextView)
                setContentTypeface(distanceFromPreviousPointTextView)
                setContentTypeface(notifyOfHaltsLongerThanTextView)
                setContentTypeface(standardTravelTimeFromPreviousPointTextView)
                setContentTypeface(allowedHaltTimeAtLocationTextView)
                setContentTypeface(radiusTextView)
                setContentTypeface(parkingRadiusTextView)
                setContentTypeface(contactNameTextView)
                setContentTypeface(contactNumberTextView)
                setContentTypeface(emailTextView)
                setContentTypeface(shareTagTextView)

                // The loop index doubles as the 1-based stop number in the section title, since
                // index 0 is the origin.
                sectionTitleTextView.setText(getString(R.string.intermediate_point, i))
                // Indexing is safe because i stays between 1 and size - 2.
                val assoc: LocationAssoc = locationsAssocs[i]
                val locationInfo = assoc.locationInfo
                // The stop's name falls back to a dash when its location or name is missing.
                intermediatePointTextView.setText(if ((locationInfo != null && !StringUtils.isNullOrEmpty(locationInfo.name))) locationInfo.name else getString(R.string.dash))
                // Each stop shows values measured from the previous point (distance,
                // halt-notification threshold, standard travel time), plus its own halt allowance
                // and radii.
                distanceFromPreviousPointTextView.setText(getString(R.string.distance_kms, assoc.kmsFromPreviousPoint))
                // allowedHaltFromPrevLocationMinutes feeds the notify-of-halts row, and
                // travelTimeFromPreviousPointMinutes feeds the travel-time row; both follow the
                // ×60 pattern.
                notifyOfHaltsLongerThanTextView.setText(Utilities.getFormattedDuration(assoc.allowedHaltFromPrevLocationMinutes * 60, 1))
                standardTravelTimeFromPreviousPointTextView.setText(Utilities.getFormattedDuration(assoc.travelTimeFromPreviousPointMinutes * 60, 1))
                allowedHaltTimeAtLocationTextView.setText(Utilities.getFormattedDuration(assoc.allowedOnLocationHaltMinutes * 60, 1))
                radiusTextView.setText(getString(R.string.radius_meters, assoc.radiusMeters))
                parkingRadiusTextView.setText(getString(R.string.radius_meters, assoc.parkingRadiusMeters))
                // Each stop has its own contact, taken from the consignment user of that stop's
                // location.
                val consignmentUser = locationInfo?.consignmentUser
                if (consignmentUser != null) {
                    contactNameTextView.setText(if (!StringUtils.isNullOrEmpty(consignmentUser!!.name)) consignmentUser!!.name else getString(R.string.dash))
                    emailTextView.setText(if (!StringUtils.isNullOrEmpty(consignmentUser!!.emailId)) consignmentUser!!.emailId else getString(R.string.dash))
                    val phone = consignmentUser!!.phone
                    // Unlike the origin block, a missing phone and an empty first mobile are
                    // handled by one check, and each stop has only one number row.
                    if (phone != null && !StringUtils.isNullOrEmpty(phone!!.mobile1)) {
                        setMobileNumber(contactNumberTextView, phone!!.mobile1)
                    } else {
                        contactNumberTextView.setText(R.string.dash)
                    }
                    // Same share-tag rule as the origin: a tag must be present and either the
                    // first mobile or the email available.
                    if (!StringUtils.isNullOrEmpty(consignment.shareTag) && (!StringUtils.isNullOrEmpty(consignmentUser!!.phone?.getMobile1()) || !StringUtils.isNullOrEmpty(consignmentUser!!.emailId))) {
                        setShareTag(shareTagTextView, consignment.shareTag!!, consignmentUser!!.phone?.getMobile1(), consignmentUser!!.emailId, consignment.vehicle?.regNo)
                    } else {
                        shareTagTextView.setVisibility(View.GONE)
                    }
                } else {
                    // No user for this stop: contact name and email show dashes, while the number
                    // row and share tag are hidden.
                    contactNameTextView.setText(R.string.dash)
                    contactNumberTextView.setVisibility(View.GONE)
                    shareTagTextView.setVisibility(View.GONE)
                    emailTextView.setText(R.string.dash)
                }
                // Rows are appended in association order, so stop 1 appears first.
                intermediatePointsContainer.addView(intermediatePointView)
                i++
            }
        } else {
            // Hidden when there are no stops between the ends, so an empty container takes no
            // space.
            intermediatePointsContainer.setVisibility(View.GONE)
        }
    }

    /**
     * Fills the destination block and the collapsible consignee block from the last location
     * association and its consignment user. The last association is used only when there are at
     * least two. A one-location consignment, whose single entry is the origin, therefore shows
     * dashes and zero values here instead of repeating the origin.
     */
    private fun setShippedToAndConsigneeDetails(view: View, consignment: Consignment) {
        val shippedToContainer: ViewGroup = view.findViewById(R.id.shipped_to_container)
        // Destination lookups are scoped to shipped_to_container, for the same reason as in the
        // origin block.
        val shippedToSectionTitleTextView: TextView = shippedToContainer.findViewById(R.id.section_title_text_view)
        val shippedToTextView: TextView = shippedToContainer.findViewById(R.id.shipped_to_text_view)
        val distanceFromPreviousPointTitleTextView: TextView = shippedToContainer.findViewById(R.id.distance_from_previous_point_title_text_view)
        val distanceFromPreviousPointTextView: TextView = shippedToContainer.findViewById(R.id.distance_from_previous_point_text_view)
        val notifyOfHaltsLongerThanTitleTextView: TextView = shippedToContainer.findViewById(R.id.notify_of_halts_longer_than_title_text_view)
        val notifyOfHaltsLongerThanTextView: TextView = shippedToContainer.findViewById(R.id.notify_of_halts_longer_than_text_view)
        val standardTravelTimeFromPreviousPointTitleTextView: TextView = shippedToContainer.findViewById(R.id.standard_travel_time_from_previous_point_title_text_view)
        val standardTravelTimeFromPreviousPointTextView: TextView = shippedToContainer.findViewById(R.id.standard_travel_time_from_previous_point_text_view)
        val radiusDetailsContainer: ViewGroup = shippedToContainer.findViewById(R.id.radius_details_container)
        val allowedHaltTimeAtLocationTitleTextView: TextView = radiusDetailsContainer.findViewById(R.id.allowed_halt_time_at_location_title_text_view)
        val allowedHaltTimeAtLocationTextView: TextView = radiusDetailsContainer.findViewById(R.id.allowed_halt_time_at_location_text_view)
        val radiusTitleTextView: TextView = radiusDetailsContainer.findViewById(R.id.radius_title_text_view)
        val radiusTextView: TextView = radiusDetailsContainer.findViewById(R.id.radius_text_view)
        val parkingRadiusTitleTextView: TextView = radiusDetailsContainer.findViewById(R.id.parking_radius_title_text_view)
        val parkingRadiusTextView: TextView = radiusDetailsContainer.findViewById(R.id.parking_radius_text_view)
        // The contact group has the same structure as the origin's; only its parent container
        // differs.
        val contactEmailContainer: ViewGroup = shippedToContainer.findViewById(R.id.contact_email_container)
        val contactTitleTextView: TextView = contactEmailContainer.findViewById(R.id.contact_title_text_view)
        val contactNameTextView: TextView = contactEmailContainer.findViewById(R.id.contact_name_text_view)
        val contactNumberTextView: TextView = contactEmailContainer.findViewById(R.id.contact_number_text_view)
        val shippedToEmailTitleTextView: TextView = contactEmailContainer.findViewById(R.id.email_title_text_view)
        val shippedToEmailTextView: TextView = contactEmailContainer.findViewById(R.id.email_text_view)
        // The destination share tag has its own container and is shown or hidden independently of
        // the consignee's.
        val shareTagShippedToContainer: ViewGroup = shippedToContainer.findViewById(R.id.share_tag_shipped_to_container)
        val shippedToShareTagTextView: TextView = shareTagShippedToContainer.findViewById(R.id.share_tag_text_view)

        setSectionTitleTypeface(shippedToSectionTitleTextView)
        setTitleTypeface(distanceFromPreviousPointTitleTextView)
        setTitleTypeface(notifyOfHaltsLongerThanTitleTextView)
        setTitleTypeface(standardTravelTimeFromPreviousPointTitleTextView)
        setTitleTypeface(allowedHaltTimeAtLocationTitleTextView)
        setTitleTypeface(radiusTitleTextView)
        setTitleTypeface(parkingRadiusTitleTextView)
        setTitleTypeface(contactTitleTextView)
        setTitleTypeface(shippedToEmailTitleTextView)
        setContentTypeface(shippedToTextView)
        setContentTypeface(distanceFromPreviousPointTextView)
        setContentTypeface(notifyOfHaltsLongerThanTextView)
        setContentTypeface(standardTravelTimeFromPreviousPointTextView)
        setContentTypeface(allowedHaltTimeAtLocationTextView)
        setContentTypeface(radiusTextView)
        setContentTypeface(parkingRadiusTextView)
        setContentTypeface(contactNameTextView)
        setContentTypeface(contactNumberTextView)
        setContentTypeface(shippedToEmailTextView)
        setContentTypeface(shippedToShareTagTextView)

        // Consignee block: same shape as the consignor block, with extra containers around the
        // bank rows.
        val consigneeDetailsContainer: ViewGroup = view.findViewById(R.id.consignee_details_container)
        val consigneeSectionContainer: ViewGroup = consigneeDetailsContainer.findViewById(R.id.section_container)
        val consigneeDiscloserIndicatorImageView: ImageView = consigneeDetailsContainer.findViewById(R.id.discloser_indicator_image_view)
        val consigneeSectionTitleTextView: TextView = consigneeDetailsContainer.findViewById(R.id.section_title_text_view)
        val consigneeContentContainer: ViewGroup = consigneeDetailsContainer.findViewById(R.id.content_container)
        val consigneeLoadUserDetailsContainer: ViewGroup = consigneeDetailsContainer.findViewById(R.id.load_user_details_container)
        val shortNameTitleTextView: TextView = consigneeLoadUserDetailsContainer.findViewById(R.id.short_name_title_text_view)
        val shortNameTextView: TextView = consigneeLoadUserDetailsContainer.findViewById(R.id.short_name_text_view)
        val nameTitleTextView: TextView = consigneeLoadUserDetailsContainer.findViewById(R.id.name_title_text_view)
        val nameTextView: TextView = consigneeLoadUserDetailsContainer.findViewById(R.id.name_text_view)
        val mobile1TitleTextView: TextView = consigneeLoadUserDetailsContainer.findViewById(R.id.mobile_1_title_text_view)
        val mobile1TextView: TextView = consigneeLoadUserDetailsContainer.findViewById(R.id.mobile_1_text_view)
        val mobile2TitleTextView: TextView = consigneeLoadUserDetailsContainer.findViewById(R.id.mobile_2_title_text_view)
        val mobile2TextView: TextView = consigneeLoadUserDetailsContainer.findViewById(R.id.mobile_2_text_view)
        val consigneeEmailTitleTextView: TextView = consigneeLoadUserDetailsContainer.findViewById(R.id.email_title_text_view)
        val consigneeEmailTextView: TextView = consigneeLoadUserDetailsContainer.findViewById(R.id.email_text_view)
        val gstTitleTextView: TextView = consigneeLoadUserDetailsContainer.findViewById(R.id.gst_title_text_view)
        val gstTextView: TextView = consigneeLoadUserDetailsContainer.findViewById(R.id.gst_text_view)
        val addressTitleTextView: TextView = consigneeLoadUserDetailsContainer.findViewById(R.id.address_title_text_view)
        val addressTextView: TextView = consigneeLoadUserDetailsContainer.findViewById(R.id.address_text_view)
        // These two containers wrap the bank rows so that whole rows, labels included, can be
        // hidden.
        val bankNameContainer: ViewGroup = consigneeLoadUserDetailsContainer.findViewById(R.id.bank_name_container)
        val bankAddressContainer: ViewGroup = consigneeLoadUserDetailsContainer.findViewById(R.id.bank_address_container)
        val bankNameTitleTextView: TextView = consigneeLoadUserDetailsContainer.findViewById(R.id.bank_name_title_text_view)
        val bankNameTextView: TextView = consigneeLoadUserDetailsContainer.findViewById(R.id.bank_name_text_view)
        val bankAddressTitleTextView: TextView = consigneeLoadUserDetailsContainer.findViewById(R.id.bank_address_title_text_view)
        val bankAddressTextView: TextView = consigneeLoadUserDetailsContainer.findViewById(R.id.bank_address_text_view)
        val shareTagConsigneeContainer: ViewGroup = consigneeDetailsContainer.findViewById(R.id.share_tag_consignee_container)
        val consigneeShareTagTextView: TextView = shareTagConsigneeContainer.findViewById(R.id.share_tag_text_view)

        setSectionTitleTypeface(consigneeSectionTitleTextView)
        setTitleTypeface(shortNameTitleTextView)
        setTitleTypeface(nameTitleTextView)
        setTitleTypeface(mobile1TitleTextView)
        setTitleTypeface(mobile2TitleTextView)
        setTitleTypeface(consigneeEmailTitleTextView)
        setTitleTypeface(gstTitleTextView)
        setTitleTypeface(addressTitleTextView)
        setTitleTypeface(bankNameTitleTextView)
        setTitleTypeface(bankAddressTitleTextView)
        setContentTypeface(shortNameTextView)
        setContentTypeface(nameTextView)
        setContentTypeface(mobile1TextView)
        setContentTypeface(mobile2TextView)
        setContentTypeface(consigneeEmailTextView)
        setContentTypeface(gstTextView)
        setContentTypeface(addressTextView)
        setContentTypeface(bankNameTextView)
        setContentTypeface(bankAddressTextView)
        setContentTypeface(consigneeShareTagTextView)

        // Same toggle rule as the consignor header.
        consigneeSectionContainer.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                if (consigneeContentContainer.getVisibility() == View.GONE) {
                    expand(consigneeContentContainer)
                    consigneeDiscloserIndicatorImageView.setImageResource(R.drawable.ic_collapse)
                } else {
                    collapse(consigneeContentContainer)
                    consigneeDiscloserIndicatorImageView.setImageResource(R.drawable.ic_expand)
                }
            }
        })
        val locationsAssocs = consignment!!.locationsAssocs
        // The destination name needs more than one association, a location on the last one and a
        // non-empty name; otherwise it shows a dash.
        shippedToTextView.setText(if (locationsAssocs.size > 1 && locationsAssocs.lastOrNull()?.locationInfo != null && !StringUtils.isNullOrEmpty(locationsAssocs.last().locationInfo?.name)) consignment!!.locationsAssocs.last().locationInfo!!.name else getString(R.string.dash))
        // Zero defaults cover the single-location and empty cases and are overwritten only from
        // the last association.
        var kmsFromPreviousPoint = 0f
        var allowedHaltFromPrevLocationMinutes: Long = 0
        var travelTimeFromPreviousPointMinutes: Long = 0
        var allowedOnLocationHaltMinutes: Long = 0
        var radiusMeters = 0
        var parkingRadiusMeters = 0
        if (locationsAssocs.size > 1 && locationsAssocs.lastOrNull() != null) {
            val associationLast = locationsAssocs.last()
            kmsFromPreviousPoint = associationLast.kmsFromPreviousPoint
            allowedHaltFromPrevLocationMinutes = associationLast.allowedHaltFromPrevLocationMinutes
            travelTimeFromPreviousPointMinutes = associationLast.travelTimeFromPreviousPointMinutes
            allowedOnLocationHaltMinutes = associationLast.allowedOnLocationHaltMinutes
            radiusMeters = associationLast.radiusMeters
            parkingRadiusMeters = associationLast.parkingRadiusMeters
        }
        // Example: a last association with 120.5 km, a 30-minute halt threshold and 180 minutes of
        // travel shows 120.5 through the distance_kms format, and passes 1800 and 10800 to
        // getFormattedDuration.
        distanceFromPreviousPointTextView.setText(getString(R.string.distance_kms, kmsFromPreviousPoint))
        notifyOfHaltsLongerThanTextView.setText(Utilities.getFormattedDuration(allowedHaltFromPrevLocationMinutes * 60, 1))
        standardTravelTimeFromPreviousPointTextView.setText(Utilities.getFormattedDuration(travelTimeFromPreviousPointMinutes * 60, 1))
        allowedHaltTimeAtLocationTextView.setText(Utilities.getFormattedDuration(allowedOnLocationHaltMinutes * 60, 1))
        // Radii use the same radius_meters format as the origin.
        radiusTextView.setText(getString(R.string.radius_meters, radiusMeters))
        parkingRadiusTextView.setText(getString(R.string.radius_meters, parkingRadiusMeters))
        // Consignee details need a user on the last association's location, and again only when
        // there are at least two associations.
        if (locationsAssocs.size > 1 && locationsAssocs.lastOrNull()?.locationInfo != null && locationsAssocs.lastOrNull()?.locationInfo?.consignmentUser != null) {
            val lastLocation = consignment.locationsAssocs.last()
            val lastLocationInfo = lastLocation.locationInfo
            val lastUser = lastLocationInfo!!.consignmentUser
            // The destination contact name and email repeat values that also go into the consignee
            // rows.
            contactNameTextView.setText(if (!StringUtils.isNullOrEmpty(lastUser!!.name)) lastUser.name else getString(R.string.dash))
            shippedToEmailTextView.setText(if (!StringUtils.isNullOrEmpty(lastUser.emailId)) lastUser.emailId else getString(R.string.dash))
            val phone = lastUser.phone
            if (phone != null) {
                if (!StringUtils.isNullOrEmpty(phone!!.mobile1)) {
                    // The first mobile becomes a link both in the destination contact row and in
                    // the consignee's mobile 1 row.
                    setMobileNumber(contactNumberTextView, phone.mobile1!!)
                    setMobileNumber(mobile1TextView, phone.mobile1!!)
                } else {
                    contactNumberTextView.setText(R.string.dash)
                    mobile1TextView.setText(R.string.dash)
                }
                // As for the consignor, the second mobile may hold several numbers and needs
                // LinkMovementMethod for its spans to respond to taps.
                if (!StringUtils.isNullOrEmpty(phone.mobile2)) {
                    mobile2TextView.setText(Utilities.getMultipleCommaSeparatedMobileNumbersFormattedString(phone.mobile2, activity))
                    mobile2TextView.setMovementMethod(LinkMovementMethod())
                } else {
                    mobile2TextView.setText(R.string.dash)
                }
            } else {
                // A user without a phone gets dashes in all three phone rows.
                contactNumberTextView.setText(R.string.dash)
                mobile1TextView.setText(R.string.dash)
                mobile2TextView.setText(R.string.dash)
            }
            // Each consignee row takes one user field and falls back to a dash.
            shortNameTextView.setText(if (!StringUtils.isNullOrEmpty(lastUser.shortName)) lastUser.shortName else getString(R.string.dash))
            nameTextView.setText(if (!StringUtils.isNullOrEmpty(lastUser.name)) lastUser.name else getString(R.string.dash))
            consigneeEmailTextView.setText(if (!StringUtils.isNullOrEmpty(lastUser.emailId)) lastUser.emailId else getString(R.string.dash))
            gstTextView.setText(if (!StringUtils.isNullOrEmpty(lastUser.gstIn)) lastUser.gstIn else getString(R.string.dash))
            val lastUserAddress = lastUser!!.address
            // The address uses its single-line form, with a dash when the address or its single
            // line is missing.
            addressTextView.setText(if ((lastUserAddress != null && !StringUtils.isNullOrEmpty(lastUserAddress!!.getSingleLineAddress()))) lastUserAddress.getSingleLineAddress() else getString(R.string.dash))
            bankNameTextView.setText(if (!StringUtils.isNullOrEmpty(lastUser.bankName)) lastUser.bankName else getString(R.string.dash))
            bankAddressTextView.setText(if (!StringUtils.isNullOrEmpty(lastUser.singleLineBankAddress)) lastUser.singleLineBankAddress else getString(R.string.dash))
            // Bank name and address are filled, but their rows are then hidden whenever a
            // consignee user exists. In the no-user branch below, the rows keep the visibility set
            // in the layout and show dashes.
            bankNameContainer.setVisibility(View.GONE)
            bankAddressContainer.setVisibility(View.GONE)
            // Same share-tag condition as the origin, applied to the destination user; both the
            // destination and consignee blocks get the link.
            if (!StringUtils.isNullOrEmpty(consignment.shareTag) && (!StringUtils.isNullOrEmpty(lastUser.phone?.mobile1) || !StringUtils.isNullOrEmpty(lastUser.emailId))) {
                setShareTag(shippedToShareTagTextView, consignment.shareTag!!, lastUser.phone?.mobile1, lastUser.emailId, consignment.vehicle?.regNo)
                setShareTag(consigneeShareTagTextView, consignment.shareTag!!, lastUser.phone?.mobile1, lastUser.emailId, consignment.vehicle?.regNo)
            } else {
                shippedToShareTagTextView.setVisibility(View.GONE)
                consigneeShareTagTextView.setVisibility(View.GONE)
            }
        } else {
            // No consignee user: dashes for text, a hidden number row and hidden share tags,
            // matching the origin's no-user branch.
            contactNameTextView.setText(R.string.dash)
            contactNumberTextView.setVisibility(View.GONE)
            shippedToEmailTextView.setText(R.string.dash)
            shortNameTextView.setText(R.string.dash)
            nameTextView.setText(R.string.dash)
            mobile1TextView.setText(R.string.dash)
            mobile2TextView.setText(R.string.dash)
            consigneeEmailTextView.setText(R.string.dash)
            gstTextView.setText(R.string.dash)
            addressTextView.setText(R.string.dash)
            bankNameTextView.setText(R.string.dash)
            bankAddressTextView.setText(R.string.dash)
            shippedToShareTagTextView.setVisibility(View.GONE)
            consigneeShareTagTextView.setVisibility(View.GONE)
        }
    }

    /**
     * Fills the collapsible block of vehicle, driver, distance, time and goods values. Text values
     * fall back to a dash, numbers are printed as they come, and schedule times show a dash when
     * their timestamp is not positive.
     */
    private fun setConsignmentOtherDetails(view: View, consignment: Consignment) {
        val consignmentOtherDetailsContainer: ViewGroup = view.findViewById(R.id.consignment_other_details_container)
        val sectionContainer: ViewGroup = consignmentOtherDetailsContainer.findViewById(R.id.section_container)
        val discloserIndicatorImageView: ImageView = consignmentOtherDetailsContainer.findViewById(R.id.discloser_indicator_image_view)
        val sectionTitleTextView: TextView = consignmentOtherDetailsContainer.findViewById(R.id.section_title_text_view)
        // Every value view in this section sits inside content_container, so all of them open and
        // close with the header.
        val contentContainer: ViewGroup = consignmentOtherDetailsContainer.findViewById(R.id.content_container)
        val vehicleTitleTextView: TextView = consignmentOtherDetailsContainer.findViewById(R.id.vehicle_title_text_view)
        val vehicleTextView: TextView = consignmentOtherDetailsContainer.findViewById(R.id.vehicle_text_view)
        val driverTitleTextView: TextView = consignmentOtherDetailsContainer.findViewById(R.id.driver_title_text_view)
        val driverNameTextView: TextView = consignmentOtherDetailsContainer.findViewById(R.id.driver_name_text_view)
        val driverNumberTextView: TextView = consignmentOtherDetailsContainer.findViewById(R.id.driver_number_text_view)
        val odometerStartReadingTitleTextView: TextView = consignmentOtherDetailsContainer.findViewById(R.id.odometer_start_reading_title_text_view)
        val odometerStartReadingTextView: TextView = consignmentOtherDetailsContainer.findViewById(R.id.odometer_start_reading_text_view)
        val odometerEndReadingTitleTextView: TextView = consignmentOtherDetailsContainer.findViewById(R.id.odometer_end_reading_title_text_view)
        val odometerEndReadingTextView: TextView = consignmentOtherDetailsContainer.findViewById(R.id.odometer_end_reading_text_view)
        val totalTripDurationTitleTextView: TextView = consignmentOtherDetailsContainer.findViewById(R.id.total_trip_duration_title_text_view)
        val totalTripDurationTextView: TextView = consignmentOtherDetailsContainer.findViewById(R.id.total_trip_duration_text_view)
        val emptyKmsTitleTextView: TextView = consignmentOtherDetailsContainer.findViewById(R.id.empty_kms_title_text_view)
        val emptyKmsTextView: TextView = consignmentOtherDetailsContainer.findViewById(R.id.empty_kms_text_view)
        val loadedKmsTitleTextView: TextView = consignmentOtherDetailsContainer.findViewById(R.id.loaded_kms_title_text_view)
        val loadedKmsTextView: TextView = consignmentOtherDetailsContainer.findViewById(R.id.loaded_kms_text_view)
        val totalKmsTitleTextView: TextView = consignmentOtherDetailsContainer.findViewById(R.id.total_kms_title_text_view)
        val totalKmsTextView: TextView = consignmentOtherDetailsContainer.findViewById(R.id.total_kms_text_view)
        val avgSpeedTitleTextView: TextView = consignmentOtherDetailsContainer.findViewById(R.id.avg_speed_title_text_view)
        val avgSpeedTextView: TextView = consignmentOtherDetailsContainer.findViewById(R.id.avg_speed_text_view)
        val actualTimeTitleTextView: TextView = consignmentOtherDetailsContainer.findViewById(R.id.actual_time_title_text_view)
        val actualTimeTextView: TextView = consignmentOtherDetailsContainer.findViewById(R.id.actual_time_text_view)
        val actualDistanceTitleTextView: TextView = consignmentOtherDetailsContainer.findViewById(R.id.actual_distance_title_text_view)
        val actualDistanceKmsTextView: TextView = consignmentOtherDetailsContainer.findViewById(R.id.actual_distance_kms_text_view)
        val nightCurfewFromTitleTextView: TextView = consignmentOtherDetailsContainer.findViewById(R.id.night_curfew_from_title_text_view)
        val nightCurfewFromTextView: TextView = consignmentOtherDetailsContainer.findViewById(R.id.night_curfew_from_text_view)
        val nightCurfewToTitleTextView: TextView = consignmentOtherDetailsContainer.findViewById(R.id.night_curfew_to_title_text_view)
        val nightCurfewToTextView: TextView = consignmentOtherDetailsContainer.findViewById(R.id.night_curfew_to_text_view)
        val fuelLitreTitleTextView: TextView = consignmentOtherDetailsContainer.findViewById(R.id.fuel_litre_title_text_view)
        val fuelLitreTextView: TextView = consignmentOtherDetailsContainer.findViewById(R.id.fuel_litre_text_view)
        val etaToleranceToTitleTextView: TextView = consignmentOtherDetailsContainer.findViewById(R.id.eta_tolerance_to_title_text_view)
        val etaToleranceTextView: TextView = consignmentOtherDetailsContainer.findViewById(R.id.eta_tolerance_text_view)
        val expectedTimeAtOriginTitleTextView: TextView = consignmentOtherDetailsContainer.findViewById(R.id.expected_time_at_origin_title_text_view)
        val expectedTimeAtOriginTextView: TextView = consignmentOtherDetailsContainer.findViewById(R.id.expected_time_at_origin_text_view)
        val expectedTimeFromOriginTitleTextView: TextView = consignmentOtherDetailsContainer.findViewById(R.id.expected_time_from_origin_title_text_view)
        val expectedTimeFromOriginTextView: TextView = consignmentOtherDetailsContainer.findViewById(R.id.expected_time_from_origin_text_view)
        val expectedTimeOfReportingTitleTextView: TextView = consignmentOtherDetailsContainer.findViewById(R.id.expected_time_of_reporting_title_text_view)
        val expectedTimeOfReportingTextView: TextView = consignmentOtherDetailsContainer.findViewById(R.id.expected_time_of_reporting_text_view)
        val fleetSupervisorEmailsTitleTextView: TextView = consignmentOtherDetailsContainer.findViewById(R.id.fleet_supervisor_emails_title_text_view)
        val fleetSupervisorEmailsTextView: TextView = consignmentOtherDetailsContainer.findViewById(R.id.fleet_supervisor_emails_text_view)
        val fleetSupervisorMobilesTitleTextView: TextView = consignmentOtherDetailsContainer.findViewById(R.id.fleet_supervisor_mobiles_title_text_view)
        val fleetSupervisorMobilesTextView: TextView = consignmentOtherDetailsContainer.findViewById(R.id.fleet_supervisor_mobiles_text_view)
        val valueOfGoodsTitleTextView: TextView = consignmentOtherDetailsContainer.findViewById(R.id.value_of_goods_title_text_view)
        val valueOfGoodsTextView: TextView = consignmentOtherDetailsContainer.findViewById(R.id.value_of_goods_text_view)
        val goodsInvoiceNoTitleTextView: TextView = consignmentOtherDetailsContainer.findViewById(R.id.goods_invoice_no_title_text_view)
        val goodsInvoiceNoTextView: TextView = consignmentOtherDetailsContainer.findViewById(R.id.goods_invoice_no_text_view)

        // Section header, labels and values are styled in that order; none of the titles here uses
        // the bold variant.
        setSectionTitleTypeface(sectionTitleTextView)
        setTitleTypeface(vehicleTitleTextView)
        setTitleTypeface(driverTitleTextView)
        setTitleTypeface(odometerStartReadingTitleTextView)
        setTitleTypeface(odometerEndReadingTitleTextView)
        setTitleTypeface(totalTripDurationTitleTextView)
        setTitleTypeface(emptyKmsTitleTextView)
        setTitleTypeface(loadedKmsTitleTextView)
        setTitleTypeface(totalKmsTitleTextView)
        setTitleTypeface(avgSpeedTitleTextView)
        setTitleTypeface(actualTimeTitleTextView)
        setTitleTypeface(actualDistanceTitleTextView)
        setTitleTypeface(nightCurfewFromTitleTextView)
        setTitleTypeface(nightCurfewToTitleTextView)
        setTitleTypeface(fuelLitreTitleTextView)
        setTitleTypeface(etaToleranceToTitleTextView)
        setTitleTypeface(expectedTimeAtOriginTitleTextView)
        setTitleTypeface(expectedTimeFromOriginTitleTextView)
        setTitleTypeface(expectedTimeOfReportingTitleTextView)
        setTitleTypeface(fleetSupervisorEmailsTitleTextView)
        setTitleTypeface(fleetSupervisorMobilesTitleTextView)
        setTitleTypeface(valueOfGoodsTitleTextView)
        setTitleTypeface(goodsInvoiceNoTitleTextView)
        setContentTypeface(vehicleTextView)
        setContentTypeface(driverNameTextView)
        setContentTypeface(driverNumberTextView)
        setContentTypeface(odometerStartReadingTextView)
        setContentTypeface(odometerEndReadingTextView)
        setContentTypeface(totalTripDurationTextView)
        setContentTypeface(emptyKmsTextView)
        setContentTypeface(loadedKmsTextView)
        setContentTypeface(totalKmsTextView)
        setContentTypeface(avgSpeedTextView)
        setContentTypeface(actualTimeTextView)
        setContentTypeface(actualDistanceKmsTextView)
        setContentTypeface(nightCurfewFromTextView)
        setContentTypeface(nightCurfewToTextView)
        setContentTypeface(fuelLitreTextView)
        setContentTypeface(etaToleranceTextView)
        setContentTypeface(expectedTimeAtOriginTextView)
        setContentTypeface(expectedTimeFromOriginTextView)
        setContentTypeface(expectedTimeOfReportingTextView)
        setContentTypeface(fleetSupervisorEmailsTextView)
        setContentTypeface(fleetSupervisorMobilesTextView)
        setContentTypeface(valueOfGoodsTextView)
        setContentTypeface(goodsInvoiceNoTextView)
        // Same toggle rule as the other collapsible sections.
        sectionContainer.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                if (contentContainer.getVisibility() == View.GONE) {
                    expand(contentContainer)
                    discloserIndicatorImageView.setImageResource(R.drawable.ic_collapse)
                } else {
                    collapse(contentContainer)
                    discloserIndicatorImageView.setImageResource(R.drawable.ic_expand)
                }
            }
        })
        val vehicle = consignment.vehicle
        // Registration number of the assigned vehicle, or a dash when there is no vehicle or it
        // has no number.
        vehicleTextView.setText(if ((vehicle != null && !StringUtils.isNullOrEmpty(vehicle.regNo))) vehicle.regNo else getString(R.string.dash))
        // The driver is reached through the driver duty; a missing duty and a missing driver both
        // end in the no-driver branch.
        val duty = consignment.driverDuty
        val driver = duty?.driver
        if (driver != null) {
            // The driver name falls back to a dash when empty.
            driverNameTextView.setText(if (!StringUtils.isNullOrEmpty(driver.name)) driver.name else getString(R.string.dash))
            val phone = driver.phone
            // The driver's first mobile becomes a tappable link that calls the activity's
            // onMobileNumberClicked.
            if (phone != null && !StringUtils.isNullOrEmpty(phone.mobile1)) {
                setMobileNumber(driverNumberTextView, phone.mobile1)
            } else {
                // A driver without a usable first mobile gets a dash in the number row.
                driverNumberTextView.setText(R.string.dash)
            }
        } else {
            driverNameTextView.setText(R.string.dash)
            // With no driver, the number row is hidden, not dashed.
            driverNumberTextView.setVisibility(View.GONE)
        }
        // Odometer readings are printed with toString and no unit.
        odometerStartReadingTextView.setText(consignment.odometerStart.toString())
        odometerEndReadingTextView.setText(consignment.odometerEnd.toString())
        // transitTimeMinutes follows the ×60 pattern: 150 minutes passes 9000.
        totalTripDurationTextView.setText(Utilities.getFormattedDuration(consignment.transitTimeMinutes * 60, 1))
        // Empty, loaded and total distances share the distance_kms format; average speed uses
        // speed_kmph.
        emptyKmsTextView.setText(getString(R.string.distance_kms, consignment.kmsEmpty))
        loadedKmsTextView.setText(getString(R.string.distance_kms, consignment.kmsLoaded))
        totalKmsTextView.setText(getString(R.string.distance_kms, consignment.totalKms))
        avgSpeedTextView.setText(getString(R.string.speed_kmph, consignment.avgSpeed))
        // Actual time is not a minute count: it goes through DateUtils.fromMillis before
        // formatting.
        actualTimeTextView.setText(Utilities.getFormattedDuration(DateUtils.fromMillis(consignment.actualTime), 1))
        // Actual distance uses the same distance_kms format as the other distances.
        actualDistanceKmsTextView.setText(getString(R.string.distance_kms, consignment.actualDistance))
        // Curfew start shows a dash only when both hour and minute are -1 or lower. Otherwise it
        // is shown as hh:mm, with a leading zero added to values below 10. Example: hour 21,
        // minute 5 gives "21:05"; hour 6, minute 30 gives "06:30".
        val nightCurfewFromHour = consignment.nightCurfewFromHour
        val nightCurfewFromMin = consignment.nightCurfewFromMin
        nightCurfewFromTextView.setText(if (nightCurfewFromHour <= -1 && nightCurfewFromMin <= -1) getString(R.string.dash) else ((StringBuilder().append(if (nightCurfewFromHour >= 10) nightCurfewFromHour else ("0" + nightCurfewFromHour)).append(":").append(if (nightCurfewFromMin >= 10) nightCurfewFromMin else ("0" + nightCurfewFromMin)).toString())))
        val nightCurfewToHour = consignment.nightCurfewToHour
        val nightCurfewToMin = consignment.nightCurfewToMin
        // Curfew end follows the same rule; for example, hour 5, minute 0 gives "05:00".
        nightCurfewToTextView.setText(if (nightCurfewToHour <= -1 && nightCurfewToMin <= -1) getString(R.string.dash) else ((StringBuilder().append(if (nightCurfewToHour >= 10) nightCurfewToHour else ("0" + nightCurfewToHour)).append(":").append(if (nightCurfewToMin >= 10) nightCurfewToMin else ("0" + nightCurfewToMin)).toString())))
        // Fuel quantity is inserted into the litres format string.
        fuelLitreTextView.setText(getString(R.string.litres, consignment.fuelLitres))
        // Tolerance folds hours and minutes into one count before formatting: 2 hours 15 minutes
        // gives (2 × 60 + 15) × 60 = 8100, widened to Long.
        etaToleranceTextView.setText(Utilities.getFormattedDuration(((consignment.etaToleranceHours * 60 + consignment.etaToleranceMins) * 60).toLong(), 1))
        // Schedule timestamps of zero or less show a dash; positive ones go through the 12-hour
        // short date-time formatter.
        expectedTimeAtOriginTextView.setText(if (consignment.scheduledStartDate > 0) Utilities.getShortDateTime12HourFormat(consignment.scheduledStartDate) else getString(R.string.dash))
        // Expected departure from the origin is the scheduled start plus the origin's allowed
        // halt. Example: a 30-minute halt adds DateUtils.toMillis(1800) to scheduledStartDate.
        val locationsAssociation = consignment.locationsAssocs.firstOrNull()
        if (locationsAssociation != null && locationsAssociation!!.allowedOnLocationHaltMinutes > 0) {
            expectedTimeFromOriginTextView.setText(Utilities.getShortDateTime12HourFormat(consignment.scheduledStartDate + DateUtils.toMillis(locationsAssociation.allowedOnLocationHaltMinutes * 60)))
        } else {
            // With no origin association, or a zero halt, departure equals the expected arrival at
            // the origin.
            expectedTimeFromOriginTextView.setText(if (consignment.scheduledStartDate > 0) Utilities.getShortDateTime12HourFormat(consignment.scheduledStartDate) else getString(R.string.dash))
        }
        // Expected reporting time uses the scheduled end date, with the same positive-timestamp
        // rule.
        expectedTimeOfReportingTextView.setText(if (consignment.scheduledEndDate > 0) Utilities.getShortDateTime12HourFormat(consignment.scheduledEndDate) else getString(R.string.dash))
        // Supervisor emails are shown as one stored string, with a dash when empty.
        fleetSupervisorEmailsTextView.setText(if (!StringUtils.isNullOrEmpty(consignment.fleetSupervisorMail)) consignment.fleetSupervisorMail else getString(R.string.dash))
        // Supervisor mobiles may be a comma-separated list formatted by Utilities;
        // LinkMovementMethod makes its spans respond to taps.
        if (!StringUtils.isNullOrEmpty(consignment.fleetSupervisorMobile)) {
            fleetSupervisorMobilesTextView.setText(Utilities.getMultipleCommaSeparatedMobileNumbersFormattedString(consignment.fleetSupervisorMobile, activity))
            fleetSupervisorMobilesTextView.setMovementMethod(LinkMovementMethod())
        } else {
            fleetSupervisorMobilesTextView.setText(getString(R.string.dash))
        }
        // Goods value is printed with toString; the invoice number below falls back to a dash.
        valueOfGoodsTextView.setText(consignment.goodsValue.toString())
        goodsInvoiceNoTextView.setText(if (!StringUtils.isNullOrEmpty(consignment.goodsInvoiceNo)) consignment.goodsInvoiceNo else getString(R.string.dash))
    }

    /**
     * Fills the collapsible block of paper challan, e-way bill and branch fields; the text fields
     * fall back to a dash.
     */
    private fun setAdditionalDetails(view: View, consignment: Consignment) {
        val additionalDetailsContainer: ViewGroup = view.findViewById(R.id.additional_details_container)
        val sectionContainer: ViewGroup = additionalDetailsContainer.findViewById(R.id.section_container)
        val additionalDetailsIndicatorImageView: ImageView = additionalDetailsContainer.findViewById(R.id.discloser_indicator_image_view)
        val sectionTitleTextView: TextView = additionalDetailsContainer.findViewById(R.id.section_title_text_view)
        // All value rows sit inside this content container and collapse with the header.
        val additionalDetailsContentContainer: ViewGroup = additionalDetailsContainer.findViewById(R.id.content_container)
        val paperChallanNoTitleTextView: TextView = additionalDetailsContainer.findViewById(R.id.paper_challan_no_title_text_view)
        val paperChallanNoTextView: TextView = additionalDetailsContainer.findViewById(R.id.paper_challan_no_text_view)
        val ewayBillNoTitleTextView: TextView = additionalDetailsContainer.findViewById(R.id.eway_bill_no_title_text_view)
        val ewayBillNoTextView: TextView = additionalDetailsContainer.findViewById(R.id.eway_bill_no_text_view)
        val ewayBillDateTitleTextView: TextView = additionalDetailsContainer.findViewById(R.id.eway_bill_date_title_text_view)
        val ewayBillDateTextView: TextView = additionalDetailsContainer.findViewById(R.id.eway_bill_date_text_view)
        val bookingBranchTitleTextView: TextView = additionalDetailsContainer.findViewById(R.id.booking_branch_title_text_view)
        val bookingBranchTextView: TextView = additionalDetailsContainer.findViewById(R.id.booking_branch_text_view)
        val receivingBranchTitleTextView: TextView = additionalDetailsContainer.findViewById(R.id.receiving_branch_title_text_view)
        val receivingBranchTextView: TextView = additionalDetailsContainer.findViewById(R.id.receiving_branch_text_view)

        setSectionTitleTypeface(sectionTitleTextView)
        setTitleTypeface(paperChallanNoTitleTextView)
        setTitleTypeface(ewayBillNoTitleTextView)
        setTitleTypeface(ewayBillDateTitleTextView)
        setTitleTypeface(bookingBranchTitleTextView)
        setTitleTypeface(receivingBranchTitleTextView)
        setContentTypeface(paperChallanNoTextView)
        setContentTypeface(ewayBillNoTextView)
        setContentTypeface(ewayBillDateTextView)
        setContentTypeface(bookingBranchTextView)
        setContentTypeface(receivingBranchTextView)
        // Same header toggle as the other sections.
        sectionContainer.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                if (additionalDetailsContentContainer.getVisibility() == View.GONE) {
                    expand(additionalDetailsContentContainer)
                    additionalDetailsIndicatorImageView.setImageResource(R.drawable.ic_collapse)
                } else {
                    collapse(additionalDetailsContentContainer)
                    additionalDetailsIndicatorImageView.setImageResource(R.drawable.ic_expand)
                }
            }
        })
        // Challan and e-way bill numbers are plain strings with a dash fallback.
        paperChallanNoTextView.setText(if (!StringUtils.isNullOrEmpty(consignment.paperChallanNumber)) consignment.paperChallanNumber else getString(R.string.dash))
        ewayBillNoTextView.setText(if (!StringUtils.isNullOrEmpty(consignment.eWayBillNo)) consignment.eWayBillNo else getString(R.string.dash))
        // The e-way bill date is shown only for a positive timestamp and is formatted by
        // Utilities.getDateStringFormat.
        ewayBillDateTextView.setText(if (consignment.eWayBillTimestamp > 0) Utilities.getDateStringFormat(consignment.eWayBillTimestamp) else getString(R.string.dash))
        // Branches may be missing or unnamed; either case gives a dash.
        bookingBranchTextView.setText(if ((consignment.bookingBranch != null && !StringUtils.isNullOrEmpty(consignment.bookingBranch?.name))) consignment.bookingBranch?.name else getString(R.string.dash))
        receivingBranchTextView.setText(if ((consignment.receivingBranch != null && !StringUtils.isNullOrEmpty(consignment.receivingBranch?.name))) consignment.receivingBranch?.name else getString(R.string.dash))
    }

    /**
     * Fills the temperature block: plant hours plus one inflated row per temperature reading. The
     * rows are added inside the collapsible content container, so they open and close with the
     * section.
     */
    private fun setTemperatureDetails(view: View, consignment: Consignment) {
        val temperatureDetailsContainer: ViewGroup = view.findViewById(R.id.temperature_details_container)
        val sectionContainer: ViewGroup = temperatureDetailsContainer.findViewById(R.id.section_container)
        val temperatureDetailsIndicatorImageView: ImageView = temperatureDetailsContainer.findViewById(R.id.discloser_indicator_image_view)
        val sectionTitleTextView: TextView = temperatureDetailsContainer.findViewById(R.id.section_title_text_view)
        // New reading rows are appended to this container after the plant hours row.
        val temperatureDetailsContentContainer: ViewGroup = temperatureDetailsContainer.findViewById(R.id.content_container)
        val plantHoursTitleTextView: TextView = temperatureDetailsContainer.findViewById(R.id.plant_hours_title_text_view)
        val plantHoursTextView: TextView = temperatureDetailsContainer.findViewById(R.id.plant_hours_text_view)

        setSectionTitleTypeface(sectionTitleTextView)
        setTitleTypeface(plantHoursTitleTextView)
        setContentTypeface(plantHoursTextView)
        // Same header toggle; the dynamically added rows are included because they are children of
        // the toggled container.
        sectionContainer.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                if (temperatureDetailsContentContainer.getVisibility() == View.GONE) {
                    expand(temperatureDetailsContentContainer)
                    temperatureDetailsIndicatorImageView.setImageResource(R.drawable.ic_collapse)
                } else {
                    collapse(temperatureDetailsContentContainer)
                    temperatureDetailsIndicatorImageView.setImageResource(R.drawable.ic_expand)
                }
            }
        })
        // plantMinutes follows the ×60 pattern: 90 minutes passes 5400.
        plantHoursTextView.setText(Utilities.getFormattedDuration(consignment.plantMinutes * 60, 1))
        // An empty reading list adds no rows; the plant hours row is still shown.
        if (!consignment.temperatureDataList.isEmpty()) {
            val spannableStringBuilder = SpannableStringBuilder()
            for (tempData in consignment.temperatureDataList) {
                // The inflater comes from the activity. If the fragment has no activity at that
                // moment, the safe cast yields null and that reading is skipped rather than
                // throwing.
                val inflater: LayoutInflater? = activity?.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater?
                if (inflater != null) {
                    // Inflated without a parent; the layout parameters set below decide how the
                    // row sits in the container.
                    val temperatureDetailsItemView: View = inflater.inflate(R.layout.consignmnet_temprature_details_item_layout, null, false)
                    val titleTextView: TextView = temperatureDetailsItemView.findViewById(R.id.title_text_view)
                    val valueTextView: TextView = temperatureDetailsItemView.findViewById(R.id.value_text_view)

                    // Each row is styled individually, because it is built after the section's own
                    // styling calls.
                    setTitleTypeface(titleTextView)
                    setContentTypeface(valueTextView)
                    // The title is the reading's input id string, and the value is its temperature
                    // range placed in the range format.
                    titleTextView.setText(tempData.inputIdStr)
                    valueTextView.setText(getString(R.string.range, tempData.rangeTemperatureStr))
                    // Fresh MATCH_PARENT by WRAP_CONTENT parameters with a top margin of 10
                    // separate consecutive rows. setMargins takes pixels, so the gap does not
                    // scale with screen density.
                    val params = LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT)
                    params.setMargins(0, 10, 0, 0)
                    temperatureDetailsItemView.setLayoutParams(params)
                    // Rows are appended in list order, under the same append-only rule as the
                    // intermediate points.
                    temperatureDetailsContentContainer.addView(temperatureDetailsItemView)
                }
            }
        }
    }


    /**
     * Fills the collapsible expense budget block. Every amount is printed with toString, so a zero
     * shows as a number, never a dash.
     */
    private fun setExpenseBudgetDetails(view: View, consignment: Consignment) {
        val expenseBudgetContainer: ViewGroup = view.findViewById(R.id.expense_budget_container)
        val sectionContainer: ViewGroup = expenseBudgetContainer.findViewById(R.id.section_container)
        val expenseBudgetIndicatorImageView: ImageView = expenseBudgetContainer.findViewById(R.id.discloser_indicator_image_view)
        val sectionTitleTextView: TextView = expenseBudgetContainer.findViewById(R.id.section_title_text_view)
        val expenseBudgetContentContainer: ViewGroup = expenseBudgetContainer.findViewById(R.id.content_container)
        val policeAllowanceTitleTextView: TextView = expenseBudgetContainer.findViewById(R.id.police_allowance_title_text_view)
        val policeAllowanceTextView: TextView = expenseBudgetContainer.findViewById(R.id.police_allowance_text_view)
        val tollChargesTitleTextView: TextView = expenseBudgetContainer.findViewById(R.id.toll_charges_title_text_view)
        val tollChargesTextView: TextView = expenseBudgetContainer.findViewById(R.id.toll_charges_text_view)
        val parkingChargesTitleTextView: TextView = expenseBudgetContainer.findViewById(R.id.parking_charges_title_text_view)
        val parkingChargesTextView: TextView = expenseBudgetContainer.findViewById(R.id.parking_charges_text_view)
        val labourChargesTitleTextView: TextView = expenseBudgetContainer.findViewById(R.id.labour_charges_title_text_view)
        val labourChargesTextView: TextView = expenseBudgetContainer.findViewById(R.id.labour_charges_text_view)
        val challanChargesTitleTextView: TextView = expenseBudgetContainer.findViewById(R.id.challan_charges_title_text_view)
        val challanChargesTextView: TextView = expenseBudgetContainer.findViewById(R.id.challan_charges_text_view)
        val bhatthaTitleTextView: TextView = expenseBudgetContainer.findViewById(R.id.bhattha_title_text_view)
        val bhatthaTextView: TextView = expenseBudgetContainer.findViewById(R.id.bhattha_text_view)
        val miscChargesTitleTextView: TextView = expenseBudgetContainer.findViewById(R.id.misc_charges_title_text_view)
        val miscChargesTextView: TextView = expenseBudgetContainer.findViewById(R.id.misc_charges_text_view)
        val fuelAmountTitleTextView: TextView = expenseBudgetContainer.findViewById(R.id.fuel_amount_title_text_view)
        val fuelAmountTextView: TextView = expenseBudgetContainer.findViewById(R.id.fuel_amount_text_view)

        // All titles use the regular face here; none is marked bold.
        setSectionTitleTypeface(sectionTitleTextView)
        setTitleTypeface(policeAllowanceTitleTextView)
        setTitleTypeface(tollChargesTitleTextView)
        setTitleTypeface(parkingChargesTitleTextView)
        setTitleTypeface(labourChargesTitleTextView)
        setTitleTypeface(challanChargesTitleTextView)
        setTitleTypeface(bhatthaTitleTextView)
        setTitleTypeface(miscChargesTitleTextView)
        setTitleTypeface(fuelAmountTitleTextView)
        setContentTypeface(policeAllowanceTextView)
        setContentTypeface(tollChargesTextView)
        setContentTypeface(parkingChargesTextView)
        setContentTypeface(labourChargesTextView)
        setContentTypeface(challanChargesTextView)
        setContentTypeface(bhatthaTextView)
        setContentTypeface(miscChargesTextView)
        setContentTypeface(fuelAmountTextView)
        // Same header toggle as the other sections.
        sectionContainer.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                if (expenseBudgetContentContainer.getVisibility() == View.GONE) {
                    expand(expenseBudgetContentContainer)
                    expenseBudgetIndicatorImageView.setImageResource(R.drawable.ic_collapse)
                } else {
                    collapse(expenseBudgetContentContainer)
                    expenseBudgetIndicatorImageView.setImageResource(R.drawable.ic_expand)
                }
            }
        })
        // Values map one-to-one from consignment fields to rows, with no summing or formatting.
        policeAllowanceTextView.setText(consignment.policeAllowance.toString())
        tollChargesTextView.setText(consignment.tollAllowance.toString())
        parkingChargesTextView.setText(consignment.parkingCharges.toString())
        labourChargesTextView.setText(consignment.labourCharges.toString())
        challanChargesTextView.setText(consignment.challanCharges.toString())
        bhatthaTextView.setText(consignment.bhattha.toString())
        miscChargesTextView.setText(consignment.miscCharges.toString())
        fuelAmountTextView.setText(consignment.fuelAmount.toString())
    }

    /**
     * Fills the collapsible freight block. Only the total charged weight gets a unit format
     * (weight_kgs); every other amount is a plain toString. The total freight title uses the
     * semi-bold title face.
     */
    private fun setFreightAndOtherChargesDetails(view: View, consignment: Consignment) {
        val freightAndOtherChargesContainer: ViewGroup = view.findViewById(R.id.freight_and_other_charges_container)
        val sectionContainer: ViewGroup = freightAndOtherChargesContainer.findViewById(R.id.section_container)
        val freightAndOtherChargesIndicatorImageView: ImageView = freightAndOtherChargesContainer.findViewById(R.id.discloser_indicator_image_view)
        val sectionTitleTextView: TextView = freightAndOtherChargesContainer.findViewById(R.id.section_title_text_view)
        val freightAndOtherChargesContentContainer: ViewGroup = freightAndOtherChargesContainer.findViewById(R.id.content_container)
        val freightRatePerKgTitleTextView: TextView = freightAndOtherChargesContainer.findViewById(R.id.freight_rate_per_kg_title_text_view)
        val freightRatePerKgTextView: TextView = freightAndOtherChargesContainer.findViewById(R.id.freight_rate_per_kg_text_view)
        val totalChargedWeightTitleTextView: TextView = freightAndOtherChargesContainer.findViewById(R.id.total_charged_weight_title_text_view)
        val totalChargedWeightTextView: TextView = freightAndOtherChargesContainer.findViewById(R.id.total_charged_weight_text_view)
        val freightAmountTitleTextView: TextView = freightAndOtherChargesContainer.findViewById(R.id.freight_amount_title_text_view)
        val freightAmountTextView: TextView = freightAndOtherChargesContainer.findViewById(R.id.freight_amount_text_view)
        val freightOnHigherValueTitleTextView: TextView = freightAndOtherChargesContainer.findViewById(R.id.freight_on_higher_value_title_text_view)
        val freightOnHigherValueTextView: TextView = freightAndOtherChargesContainer.findViewById(R.id.freight_on_higher_value_text_view)
        val documentChargesTitleTextView: TextView = freightAndOtherChargesContainer.findViewById(R.id.document_charges_title_text_view)
        val documentChargesTextView: TextView = freightAndOtherChargesContainer.findViewById(R.id.document_charges_text_view)
        val pickupChargesTitleTextView: TextView = freightAndOtherChargesContainer.findViewById(R.id.pickup_charges_title_text_view)
        val pickupChargesTextView: TextView = freightAndOtherChargesContainer.findViewById(R.id.pickup_charges_text_view)
        val commercialCheckPostChargesTitleTextView: TextView = freightAndOtherChargesContainer.findViewById(R.id.commercial_check_post_charges_title_text_view)
        val commercialCheckPostChargesTextView: TextView = freightAndOtherChargesContainer.findViewById(R.id.commercial_check_post_charges_text_view)
        val stChargesTitleTextView: TextView = freightAndOtherChargesContainer.findViewById(R.id.st_charges_title_text_view)
        val stChargesTextView: TextView = freightAndOtherChargesContainer.findViewById(R.id.st_charges_text_view)
        val coverChargesTitleTextView: TextView = freightAndOtherChargesContainer.findViewById(R.id.cover_charges_title_text_view)
        val coverChargesTextView: TextView = freightAndOtherChargesContainer.findViewById(R.id.cover_charges_text_view)
        val tChargesTitleTextView: TextView = freightAndOtherChargesContainer.findViewById(R.id.t_charges_title_text_view)
        val tChargesTextView: TextView = freightAndOtherChargesContainer.findViewById(R.id.t_charges_text_view)
        val handlingChargesTitleTextView: TextView = freightAndOtherChargesContainer.findViewById(R.id.handling_charges_title_text_view)
        val handlingChargesTextView: TextView = freightAndOtherChargesContainer.findViewById(R.id.handling_charges_text_view)
        val entryTaxTitleTextView: TextView = freightAndOtherChargesContainer.findViewById(R.id.entry_tax_title_text_view)
        val entryTaxTextView: TextView = freightAndOtherChargesContainer.findViewById(R.id.entry_tax_text_view)
        val additionalOperationCostTitleTextView: TextView = freightAndOtherChargesContainer.findViewById(R.id.additional_operation_cost_title_text_view)
        val additionalOperationCostTextView: TextView = freightAndOtherChargesContainer.findViewById(R.id.additional_operation_cost_text_view)
        val holdingChargesTitleTextView: TextView = freightAndOtherChargesContainer.findViewById(R.id.holding_charges_title_text_view)
        val holdingChargesTextView: TextView = freightAndOtherChargesContainer.findViewById(R.id.holding_charges_text_view)
        val totalFreightChargesTitleTextView: TextView = freightAndOtherChargesContainer.findViewById(R.id.total_freight_charges_title_text_view)
        val totalFreightChargesTextView: TextView = freightAndOtherChargesContainer.findViewById(R.id.total_freight_charges_text_view)

        // The total's title is the one bold title in this section, matching the totals block in
        // the summary.
        setSectionTitleTypeface(sectionTitleTextView)
        setTitleTypeface(freightRatePerKgTitleTextView)
        setTitleTypeface(totalChargedWeightTitleTextView)
        setTitleTypeface(freightAmountTitleTextView)
        setTitleTypeface(freightOnHigherValueTitleTextView)
        setTitleTypeface(documentChargesTitleTextView)
        setTitleTypeface(pickupChargesTitleTextView)
        setTitleTypeface(commercialCheckPostChargesTitleTextView)
        setTitleTypeface(stChargesTitleTextView)
        setTitleTypeface(coverChargesTitleTextView)
        setTitleTypeface(tChargesTitleTextView)
        setTitleTypeface(handlingChargesTitleTextView)
        setTitleTypeface(entryTaxTitleTextView)
        setTitleTypeface(additionalOperationCostTitleTextView)
        setTitleTypeface(totalFreightChargesTitleTextView, true)
        setContentTypeface(freightRatePerKgTextView)
        setContentTypeface(totalChargedWeightTextView)
        setContentTypeface(freightAmountTextView)
        setContentTypeface(freightOnHigherValueTextView)
        setContentTypeface(documentChargesTextView)
        setContentTypeface(pickupChargesTextView)
        setContentTypeface(commercialCheckPostChargesTextView)
        setContentTypeface(stChargesTextView)
        setContentTypeface(coverChargesTextView)
        setContentTypeface(tChargesTextView)
        setContentTypeface(handlingChargesTextView)
        setContentTypeface(entryTaxTextView)
        setContentTypeface(additionalOperationCostTextView)
        // Holding charges rows are styled after the others, but with the same regular title and
        // content faces.
        setTitleTypeface(holdingChargesTitleTextView)
        setContentTypeface(holdingChargesTextView)
        setContentTypeface(totalFreightChargesTextView)
        // Same header toggle as the other sections.
        sectionContainer.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                if (freightAndOtherChargesContentContainer.getVisibility() == View.GONE) {
                    expand(freightAndOtherChargesContentContainer)
                    freightAndOtherChargesIndicatorImageView.setImageResource(R.drawable.ic_collapse)
                } else {
                    collapse(freightAndOtherChargesContentContainer)
                    freightAndOtherChargesIndicatorImageView.setImageResource(R.drawable.ic_expand)
                }
            }
        })
        freightRatePerKgTextView.setText(consignment.freightRatePerKg.toString())
        // Weight is inserted into weight_kgs; the other charges carry no unit.
        totalChargedWeightTextView.setText(getString(R.string.weight_kgs, consignment.totalChargedWeight))
        freightAmountTextView.setText(consignment.freightAmount.toString())
        freightOnHigherValueTextView.setText(consignment.freightOnHigherValueGoods.toString())
        documentChargesTextView.setText(consignment.documentCharges.toString())
        pickupChargesTextView.setText(consignment.pickupCharges.toString())
        commercialCheckPostChargesTextView.setText(consignment.commercialCheckPostCharges.toString())
        stChargesTextView.setText(consignment.stCharges.toString())
        coverChargesTextView.setText(consignment.coverCharges.toString())
        tChargesTextView.setText(consignment.tCharges.toString())
        handlingChargesTextView.setText(consignment.handlingCharges.toString())
        entryTaxTextView.setText(consignment.entryTax.toString())
        additionalOperationCostTextView.setText(consignment.additionalOperationCost.toString())
        holdingChargesTextView.setText(consignment.holdingCharges.toString())
        // The total is shown as stored and is not recomputed from the charges above.
        totalFreightChargesTextView.setText(consignment.totalFreightCharges.toString())
    }

    /**
     * Fills the collapsible destination charges block with four plain amounts printed with
     * toString.
     */
    private fun setDestinationChargesDetails(view: View, consignment: Consignment) {
        val destinationChargesContainer: ViewGroup = view.findViewById(R.id.destination_charges_container)
        val sectionContainer: ViewGroup = destinationChargesContainer.findViewById(R.id.section_container)
        val destinationChargesIndicatorImageView: ImageView = destinationChargesContainer.findViewById(R.id.discloser_indicator_image_view)
        val sectionTitleTextView: TextView = destinationChargesContainer.findViewById(R.id.section_title_text_view)
        val destinationChargesContentContainer: ViewGroup = destinationChargesContainer.findViewById(R.id.content_container)
        val demurrageTitleTextView: TextView = destinationChargesContainer.findViewById(R.id.demurrage_title_text_view)
        val demurrageTextView: TextView = destinationChargesContainer.findViewById(R.id.demurrage_text_view)
        val unloadingChargesTitleTextView: TextView = destinationChargesContainer.findViewById(R.id.unloading_charges_title_text_view)
        val unloadingChargesTextView: TextView = destinationChargesContainer.findViewById(R.id.unloading_charges_text_view)
        val hamaliTitleTextView: TextView = destinationChargesContainer.findViewById(R.id.hamali_title_text_view)
        val hamaliTextView: TextView = destinationChargesContainer.findViewById(R.id.hamali_text_view)
        val otherChargesTitleTextView: TextView = destinationChargesContainer.findViewById(R.id.other_charges_title_text_view)
        val otherChargesTextView: TextView = destinationChargesContainer.findViewById(R.id.other_charges_text_view)

        setSectionTitleTypeface(sectionTitleTextView)
        setTitleTypeface(demurrageTitleTextView)
        setTitleTypeface(unloadingChargesTitleTextView)
        setTitleTypeface(hamaliTitleTextView)
        setTitleTypeface(otherChargesTitleTextView)
        setContentTypeface(demurrageTextView)
        setContentTypeface(unloadingChargesTextView)
        setContentTypeface(hamaliTextView)
        setContentTypeface(otherChargesTextView)
        // Same header toggle as the other sections.
        sectionContainer.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                if (destinationChargesContentContainer.getVisibility() == View.GONE) {
                    expand(destinationChargesContentContainer)
                    destinationChargesIndicatorImageView.setImageResource(R.drawable.ic_collapse)
                } else {
                    collapse(destinationChargesContentContainer)
                    destinationChargesIndicatorImageView.setImageResource(R.drawable.ic_expand)
                }
            }
        })
        demurrageTextView.setText(consignment.demurrage.toString())
        unloadingChargesTextView.setText(consignment.unloadingCharges.toString())
        hamaliTextView.setText(consignment.hamali.toString())
        otherChargesTextView.setText(consignment.otherCharges.toString())
    }

    /**
     * Section headers use the bold face from the shared Typefaces instance.
     */
    private fun setSectionTitleTypeface(textView: TextView) {
        textView.setTypeface(Typefaces.getInstance().getTypeface(Typefaces.Style.BOLD))
    }

    /**
     * Titles default to the regular face; passing bold = true switches to semi-bold, which the
     * totals titles use.
     */
    private fun setTitleTypeface(textView: TextView, bold: Boolean = false) {
        if (bold) {
            textView.setTypeface(Typefaces.getInstance().getTypeface(Typefaces.Style.SEMI_BOLD))
        } else {
            textView.setTypeface(Typefaces.getInstance().getTypeface(Typefaces.Style.REGULAR))
        }
    }

    /**
     * Values always get the semi-bold face, so a bold title and its value share a face.
     */
    private fun setContentTypeface(textView: TextView) {
        textView.setTypeface(Typefaces.getInstance().getTypeface(Typefaces.Style.SEMI_BOLD))
    }

    /**
     * Turns a number into a link through the activity's setLinkSpannableString. The span captures
     * mobile, so each link reports its own number to onMobileNumberClicked.
     */
    private fun setMobileNumber(textView: TextView, mobile: String) {
        (activity as LoadDetailsActivity).setLinkSpannableString(textView, mobile, object : ClickableSpan() {
            override fun onClick(widget: View) {
                (activity as LoadDetailsActivity).onMobileNumberClicked(mobile)
            }
        })
    }

    /**
     * Animates a GONE view open to its natural height. Measuring against the parent's exact width
     * with an unspecified height gives the height the content needs, even though the view is not
     * laid out yet. The view must have a parent, since the cast on parent requires one.
     */
    private fun expand(view: View) {
        val parentView = view.parent as View
        view.measure(
            View.MeasureSpec.makeMeasureSpec(parentView.width, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        )
        // The measured height is the animation's end point and also sets its duration.
        val targetHeight = view.measuredHeight
        // Starts from 1 pixel and only then becomes visible, so the first frame does not show the
        // full content.
        view.layoutParams.height = 1
        view.visibility = View.VISIBLE
        val expandAnimation = object : Animation() {
            override fun applyTransformation(interpolatedTime: Float, t: Transformation) {
                // Each frame sets a fraction of the target height; for example, a 400 px target at
                // 0.25 gives 100 px. The last frame switches to WRAP_CONTENT so later content
                // changes can still resize the view.
                view.layoutParams.height = if (interpolatedTime == 1f) ViewGroup.LayoutParams.WRAP_CONTENT else (targetHeight * interpolatedTime).toInt()
                // Layout must be requested on every frame, because a changed height in
                // layoutParams takes effect only on the next layout pass.
                view.requestLayout()
            }

            // Tells the animation framework that the view's bounds change during the run.
            override fun willChangeBounds(): Boolean {
                return true
            }
        }
        // About one millisecond per dp of height
        expandAnimation.duration = (targetHeight / view.context.getResources().displayMetrics.density).toLong()
        // Example: 600 px tall on a density-3 screen gives 200 ms; the float quotient is truncated
        // by toLong.
        view.startAnimation(expandAnimation)
    }

    /**
     * Builds the share link. The visible text is the share_tag_url string, and the message passed
     * on tap is share_tag_template_body filled with the vehicle registration and then the tag, in
     * that order. The tap forwards the message, mobile and email to the activity's
     * onShareTagClicked; either contact may be null.
     */
    private fun setShareTag(textView: TextView, shareTag: String, mobile: String?, email: String?, vehicleGTRegNo: String?) {
        val message = String.format(getString(R.string.share_tag_template_body), vehicleGTRegNo, shareTag)
        (activity as LoadDetailsActivity).setLinkSpannableString(textView, getString(R.string.share_tag_url), object : ClickableSpan() {
            override fun onClick(widget: View) {
                (activity as LoadDetailsActivity).onShareTagClicked(message, mobile, email)
            }
        })
    }

    /**
     * Animates a visible view shut from its last measured height; for example, 300 px at 0.5 sets
     * 150 px. The final frame only sets GONE and leaves the shrunken height in layoutParams.
     * expand overwrites that height on the next open, so the two are meant to be used as a pair.
     */
    private fun collapse(view: View) {
        val initialHeight = view.measuredHeight
        val collapseAnimation = object : Animation() {
            override fun applyTransformation(interpolatedTime: Float, t: Transformation) {
                if (interpolatedTime == 1f) {
                    // Hiding on the last frame lets the header's visibility check see GONE, so the
                    // next tap expands.
                    view.visibility = View.GONE
                } else {
                    view.layoutParams.height = initialHeight - (initialHeight * interpolatedTime).toInt()
                    view.requestLayout()
                }
            }

            override fun willChangeBounds(): Boolean {
                return true
            }
        }
        // About one millisecond per dp of height
        collapseAnimation.duration = (initialHeight / view.context.getResources().displayMetrics.density).toLong()
        // Same timing rule as expand, based on the starting height: 300 px at density 2 gives 150
        // ms.
        view.startAnimation(collapseAnimation)
    }

    /**
     * Factory and the argument key shared by callers and onCreate.
     */
    companion object {
        /**
         * Bundle key for the consignment id that onCreate reads.
         */
        private const val KEY_CONSIGNMENT_ID = "id"

        /**
         * Attaches the given bundle as the fragment's arguments, and onCreate reads the id from it
         * under KEY_CONSIGNMENT_ID. A null bundle leaves id null, which ends in the no-data panel
         * unless the activity already holds a consignment.
         */
        @JvmStatic
        fun newInstance(args: Bundle?): Fragment {
            val consignmentDetailsFragment = ConsignmentDetailsFragment()
            consignmentDetailsFragment.setArguments(args)
            return consignmentDetailsFragment
        }
    }
}
