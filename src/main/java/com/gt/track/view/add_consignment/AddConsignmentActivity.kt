/*
 * Builds the form that creates a new consignment or edits the one held by the client, and passes
 * each field to the presenter. onCreate looks up the views, sets titles, typefaces and listeners,
 * and attaches the presenter; only then does it fill the form from an edited consignment, because
 * that step calls the presenter. Clicks and picker results go to the presenter, and the presenter
 * calls back the view methods here. Each of those methods returns without doing anything unless
 * isUIUpdateAble, and runs its work through runOnUiThread. The intermediatePoints list is shared
 * with the presenter by getRoute and saveButtonClicked. The totals are summed from the field text
 * whenever points change, a route arrives or the user edits a watched field.
 */
package com.gt.track.view.add_consignment

import android.app.Activity
import android.app.DatePickerDialog
import android.app.TimePickerDialog
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.text.Editable
import android.text.SpannableStringBuilder
import android.text.TextWatcher
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.DatePicker
import android.widget.EditText
import android.widget.TextView
import android.widget.TimePicker
import androidx.appcompat.widget.Toolbar
import com.gt.track.GTApplication
import com.gt.track.R
import com.gt.track.client.GTClient
import com.gt.track.model.Consignment
import com.gt.track.model.ConsignmentUser
import com.gt.track.model.Driver
import com.gt.track.model.DropDown
import com.gt.track.model.Lane
import com.gt.track.model.LocationAssoc
import com.gt.track.model.LocationInfo
import com.gt.track.model.Route
import com.gt.track.model.Vehicle
import com.gt.track.utils.Constants
import com.gt.track.utils.Enums
import com.gt.track.utils.Typefaces
import com.gt.track.utils.Utilities
import com.gt.track.view.AbstractActivity
import com.gt.track.view.AlertHelper
import com.gt.track.view.add_consignment.search_data.SearchDataActivity
import com.gt.track.view.add_consignment.search_location.SearchLocationActivity
import framework.core.android.utils.StringUtils

/**
 * Form to add a consignment, or to edit the one the consignment list left in the client. The
 * origin, the intermediate points and the destination share one point layout; the presenter
 * reads the fields of each point through the container ids of that layout.
 */
class AddConsignmentActivity : AbstractActivity(), IAddConsignmentMVPView, View.OnClickListener,
    DatePickerDialog.OnDateSetListener, TimePickerDialog.OnTimeSetListener {

    /**
     * Set in onCreate, after the listeners are attached but before any click can arrive. Reading
     * it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var addConsignmentPresenter: IAddConsignmentPresenter<IAddConsignmentMVPView>

    /**
     * Points between origin and destination, in route order. Each view's tag is its index here.
     */
    val intermediatePoints: MutableList<IntermediatePointData> = ArrayList()

    /**
     * Every view field is assigned once in findViews. It must run before setTitles, setTypefaces
     * and setListeners, which read these lateinit fields.
     */
    private lateinit var laneContainer: ViewGroup
    private lateinit var laneTitleTextView: TextView
    private lateinit var laneValueTextView: TextView
    private lateinit var consignmentNoteNoContainer: ViewGroup
    private lateinit var consignmentNoteNoEditText: EditText
    private lateinit var consignmentNameContainer: ViewGroup
    private lateinit var consignmentNameEditText: EditText
    private lateinit var shippedFromContainer: ViewGroup
    private lateinit var shippedFromSearchTextView: TextView
    private lateinit var intermediatePointsContainer: ViewGroup
    private lateinit var addIntermediatePointButton: Button
    private lateinit var shippedToContainer: ViewGroup
    private lateinit var shippedToSearchTextView: TextView
    private lateinit var consignorContainer: ViewGroup
    private lateinit var consignorSearchTextView: TextView
    private lateinit var consigneeContainer: ViewGroup
    private lateinit var consigneeSearchTextView: TextView
    private lateinit var selectVehicleContainer: ViewGroup
    private lateinit var vehicleTitleTextView: TextView
    private lateinit var vehicleTextView: TextView
    private lateinit var selectDriverContainer: ViewGroup
    private lateinit var driverTitleTextView: TextView
    private lateinit var driverNameTextView: TextView
    private lateinit var averageSpeedContainer: ViewGroup
    private lateinit var averageSpeedEditText: EditText
    private lateinit var arrivalAtOriginContainer: ViewGroup
    private lateinit var arrivalAtOriginTitleTextView: TextView
    private lateinit var arrivalAtOriginTextView: TextView
    private lateinit var departureFromOriginContainer: ViewGroup
    private lateinit var departureFromOriginTitleTextView: TextView
    private lateinit var departureFromOriginTextView: TextView
    private lateinit var reportingAtDestinationContainer: ViewGroup
    private lateinit var reportingAtDestinationTitleTextView: TextView
    private lateinit var reportingAtDestinationTextView: TextView
    private lateinit var fleetSupervisorEmailContainer: ViewGroup
    private lateinit var fleetSupervisorEmailEditText: EditText
    private lateinit var fleetSupervisorMobileContainer: ViewGroup
    private lateinit var fleetSupervisorMobileEditText: EditText
    private lateinit var totalKmsTitleTextView: TextView
    private lateinit var totalKmsTextView: TextView
    private lateinit var totalDurationTitleTextView: TextView
    private lateinit var totalDurationTextView: TextView
    private lateinit var submitButton: Button

    /**
     * Travel time of every leg plus the halts at the intermediate points, and the distance of
     * every leg, as last shown. Saving sends these.
     */
    private var totalTripDurationInMinutes = 0L
    /**
     * Kept as a Float, so legs of 12.5 and 7.25 km add up to 19.75 rather than being rounded per
     * leg.
     */
    private var totalTripKMS = 0f

    /**
     * The point the open location search is for: an end point by its type, or an intermediate
     * point.
     */
    private var locationSearchFor: Enums.FilterSearchType? = null
    /**
     * launchSearchLocationScreen sets this field together with locationSearchFor. An end-point
     * search leaves it null, and an intermediate search leaves locationSearchFor null, so at most
     * one of the two is set for a given search.
     */
    private var locationSearchPoint: IntermediatePointData? = null

    /**
     * The order matters: views, then titles, typefaces and listeners, then the presenter, then the
     * edited data. setConsignmentData calls the presenter, so it has to come after onAttach.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_add_consignment)

        // The consignment list leaves the consignment to edit in the client, or null to add one.
        val consignment = (GTApplication.getClient() as GTClient).consignment

        // The same toolbar shows the edit title when a consignment was handed over, and the
        // new-consignment title otherwise.
        toolbar = findViewById<Toolbar>(R.id.toolbar)
        toolbar.setTitle(if (consignment != null) R.string.add_consignment_title_edit else R.string.add_consignment_title_new)
        setToolbar(toolbar)
        enableHomeAsUp(true)

        findViews()
        setTitles()
        setTypefaces()
        setListeners()

        // The presenter gets this activity both as its constructor argument and as the view it is
        // attached to. onDestroy detaches it.
        addConsignmentPresenter = AddConsignmentPresenterImpl(this)
        addConsignmentPresenter.onAttach(this)

        // Only in edit mode; a new consignment starts with blank fields and zero totals.
        if (consignment != null) {
            setConsignmentData(consignment)
        }
    }

    /**
     * The row layouts inside each container reuse the ids edit_text and search_text_view, so each
     * lookup starts from its own container to get that container's child. add_button is looked up
     * from the activity, which gives the first view with that id.
     */
    private fun findViews() {
        laneContainer = findViewById(R.id.lane_container)
        laneTitleTextView = findViewById(R.id.lane_title_text_view)
        laneValueTextView = findViewById(R.id.lane_value_text_view)
        consignmentNoteNoContainer = findViewById(R.id.consignment_note_no_container)
        consignmentNoteNoEditText = consignmentNoteNoContainer.findViewById(R.id.edit_text)
        consignmentNameContainer = findViewById(R.id.consignment_name_container)
        consignmentNameEditText = consignmentNameContainer.findViewById(R.id.edit_text)
        shippedFromContainer = findViewById(R.id.shipped_from_container)
        shippedFromSearchTextView = shippedFromContainer.findViewById(R.id.search_text_view)
        intermediatePointsContainer = findViewById(R.id.intermediate_points_container)
        addIntermediatePointButton = findViewById(R.id.add_button)
        shippedToContainer = findViewById(R.id.shipped_to_container)
        shippedToSearchTextView = shippedToContainer.findViewById(R.id.search_text_view)
        consignorContainer = findViewById(R.id.consignor_details_container)
        consignorSearchTextView = consignorContainer.findViewById(R.id.search_text_view)
        consigneeContainer = findViewById(R.id.consignee_details_container)
        consigneeSearchTextView = consigneeContainer.findViewById(R.id.search_text_view)
        selectVehicleContainer = findViewById(R.id.select_vehicle_container)
        vehicleTitleTextView = findViewById(R.id.vehicle_title_text_view)
        vehicleTextView = findViewById(R.id.vehicle_text_view)
        selectDriverContainer = findViewById(R.id.select_driver_container)
        driverTitleTextView = findViewById(R.id.driver_title_text_view)
        driverNameTextView = findViewById(R.id.driver_name_text_view)
        averageSpeedContainer = findViewById(R.id.avg_speed_container)
        averageSpeedEditText = averageSpeedContainer.findViewById(R.id.edit_text)
        arrivalAtOriginContainer = findViewById(R.id.expected_time_at_origin_container)
        arrivalAtOriginTitleTextView = findViewById(R.id.expected_time_at_origin_title_text_view)
        arrivalAtOriginTextView = findViewById(R.id.expected_time_at_origin_text_view)
        departureFromOriginContainer = findViewById(R.id.expected_time_from_origin_container)
        departureFromOriginTitleTextView = findViewById(R.id.expected_time_from_origin_title_text_view)
        departureFromOriginTextView = findViewById(R.id.expected_time_from_origin_text_view)
        reportingAtDestinationContainer = findViewById(R.id.expected_time_of_reporting_container)
        reportingAtDestinationTitleTextView = findViewById(R.id.expected_time_of_reporting_title_text_view)
        reportingAtDestinationTextView = findViewById(R.id.expected_time_of_reporting_text_view)
        fleetSupervisorEmailContainer = findViewById(R.id.fleet_supervisor_emails_container)
        fleetSupervisorEmailEditText = fleetSupervisorEmailContainer.findViewById(R.id.edit_text)
        fleetSupervisorMobileContainer = findViewById(R.id.fleet_supervisor_mobiles_container)
        fleetSupervisorMobileEditText = fleetSupervisorMobileContainer.findViewById(R.id.edit_text)
        totalKmsTitleTextView = findViewById(R.id.total_kms_title_text_view)
        totalKmsTextView = findViewById(R.id.total_kms_text_view)
        totalDurationTitleTextView = findViewById(R.id.total_duration_title_text_view)
        totalDurationTextView = findViewById(R.id.total_duration_text_view)
        submitButton = findViewById(R.id.submit_button)
    }

    /**
     * Required fields get a red star after their title.
     */
    private fun setTitles() {
        // The lane is picked from a list, so its title takes no star and no setFieldTitle
        // container.
        laneTitleTextView.setText(R.string.add_consignment_lane)
        setFieldTitle(consignmentNoteNoContainer, R.string.add_consignment_note_no, true)
        setFieldTitle(consignmentNameContainer, R.string.add_consignment_name, true)

        // The origin uses the same point layout as the other points; the steps below hide the
        // parts it does not need.
        setPointTitles(shippedFromContainer, true)
        shippedFromContainer.findViewById<TextView>(R.id.section_title_text_view).setText(R.string.add_consignment_shipped_from)
        // The origin is the first point, so it has no distance or travel time from a previous one.
        shippedFromContainer.findViewById<View>(R.id.intermediate_distance_from_previous_point_container).visibility = View.GONE
        shippedFromContainer.findViewById<View>(R.id.standard_travel_time_from_previous_point_container).visibility = View.GONE
        shippedFromContainer.findViewById<View>(R.id.remove_image_view).visibility = View.GONE

        // The destination keeps its distance and travel-time fields, since they hold the last leg.
        // Only the remove button is hidden.
        setPointTitles(shippedToContainer, true)
        shippedToContainer.findViewById<TextView>(R.id.section_title_text_view).setText(R.string.add_consignment_shipped_to)
        shippedToContainer.findViewById<View>(R.id.remove_image_view).visibility = View.GONE

        setUserTitles(consignorContainer, R.string.add_consignment_consignor)
        setUserTitles(consigneeContainer, R.string.add_consignment_consignee)

        vehicleTitleTextView.setText(R.string.vehicle)
        driverTitleTextView.setText(R.string.driver_name)
        setFieldTitle(averageSpeedContainer, R.string.add_consignment_average_speed, true)
        // The time rows have no title_text_view container, so the star is appended here directly.
        // Departure from origin is left without one.
        arrivalAtOriginTitleTextView.text = getConvertedString(getString(R.string.consignment_expected_time_of_arrival_at_origin), getString(R.string.star))
        departureFromOriginTitleTextView.setText(R.string.consignment_expected_date_and_time_of_departure_from_origin)
        reportingAtDestinationTitleTextView.text = getConvertedString(getString(R.string.consignment_expected_date_and_time_of_reporting_at_destination), getString(R.string.star))
        setFieldTitle(fleetSupervisorEmailContainer, R.string.add_consignment_fleet_supervisor_emails, true)
        setFieldTitle(fleetSupervisorMobileContainer, R.string.add_consignment_fleet_supervisor_mobiles, true)
        totalKmsTitleTextView.setText(R.string.add_consignment_total_distance)
        totalDurationTitleTextView.setText(R.string.add_consignment_total_duration)
        // Placeholders until updateTotalKMSandDuration first runs. Both totals start at zero,
        // matching the zeroed cached fields.
        totalKmsTextView.text = getString(R.string.distance_kms, 0f)
        totalDurationTextView.text = Utilities.getFormattedDuration(0, 1)
    }

    /**
     * Looks up title_text_view inside the given container. When isRequired is true, the star
     * string is appended through getConvertedString; otherwise the plain title is used. The title
     * is always set in semi-bold.
     */
    private fun setFieldTitle(container: View, titleId: Int, isRequired: Boolean) {
        val titleTextView = container.findViewById<TextView>(R.id.title_text_view)
        titleTextView.text = if (isRequired) getConvertedString(getString(titleId), getString(R.string.star)) else getString(titleId)
        titleTextView.typeface = Typefaces.getInstance().getTypeface(Typefaces.Style.SEMI_BOLD)
    }

    /**
     * Contact name and mobile number are required at the end points only. At an intermediate
     * point a contact name makes the mobile number required (IntermediateContactNameWatcher).
     */
    private fun setPointTitles(pointView: View, isEndPoint: Boolean) {
        pointView.findViewById<TextView>(R.id.section_title_text_view).typeface = Typefaces.getInstance().getTypeface(Typefaces.Style.BOLD)
        // Location name, distance, travel time, both radii and halt time are marked required at
        // every point; only the contact fields depend on isEndPoint.
        setFieldTitle(pointView.findViewById(R.id.intermediate_name_search_container), R.string.add_consignment_location_name, true)
        setFieldTitle(pointView.findViewById(R.id.intermediate_distance_from_previous_point_container), R.string.add_consignment_distance_from_previous_point, true)
        setFieldTitle(pointView.findViewById(R.id.standard_travel_time_from_previous_point_container), R.string.add_consignment_standard_travel_time, true)
        setFieldTitle(pointView.findViewById(R.id.intermediate_radius_container), R.string.add_consignment_radius, true)
        setFieldTitle(pointView.findViewById(R.id.intermediate_parking_radius_container), R.string.add_consignment_parking_radius, true)
        setFieldTitle(pointView.findViewById(R.id.allowed_halt_time_at_location_container), R.string.add_consignment_allowed_halt_time, true)
        setFieldTitle(pointView.findViewById(R.id.contact_name_container), R.string.add_consignment_contact_name, isEndPoint)
        setFieldTitle(pointView.findViewById(R.id.mobile_number_container), R.string.mobile_number, isEndPoint)
    }

    /**
     * Used for the consignor and the consignee blocks. All three of their fields are marked
     * required.
     */
    private fun setUserTitles(userView: View, sectionTitleId: Int) {
        val sectionTitleTextView = userView.findViewById<TextView>(R.id.section_title_text_view)
        sectionTitleTextView.setText(sectionTitleId)
        sectionTitleTextView.typeface = Typefaces.getInstance().getTypeface(Typefaces.Style.BOLD)
        setFieldTitle(userView.findViewById(R.id.short_name_container), R.string.add_consignment_short_name, true)
        setFieldTitle(userView.findViewById(R.id.name_container), R.string.add_consignment_party_name, true)
        setFieldTitle(userView.findViewById(R.id.mobile_number_container), R.string.mobile_number, true)
    }

    private fun setTypefaces() {
        laneTitleTextView.typeface = Typefaces.getInstance().getTypeface(Typefaces.Style.SEMI_BOLD)
        laneValueTextView.typeface = Typefaces.getInstance().getTypeface(Typefaces.Style.REGULAR)
        vehicleTitleTextView.typeface = Typefaces.getInstance().getTypeface(Typefaces.Style.SEMI_BOLD)
        vehicleTextView.typeface = Typefaces.getInstance().getTypeface(Typefaces.Style.REGULAR)
        driverTitleTextView.typeface = Typefaces.getInstance().getTypeface(Typefaces.Style.SEMI_BOLD)
        driverNameTextView.typeface = Typefaces.getInstance().getTypeface(Typefaces.Style.REGULAR)
        arrivalAtOriginTitleTextView.typeface = Typefaces.getInstance().getTypeface(Typefaces.Style.SEMI_BOLD)
        arrivalAtOriginTextView.typeface = Typefaces.getInstance().getTypeface(Typefaces.Style.BOLD)
        departureFromOriginTitleTextView.typeface = Typefaces.getInstance().getTypeface(Typefaces.Style.SEMI_BOLD)
        departureFromOriginTextView.typeface = Typefaces.getInstance().getTypeface(Typefaces.Style.BOLD)
        reportingAtDestinationTitleTextView.typeface = Typefaces.getInstance().getTypeface(Typefaces.Style.SEMI_BOLD)
        reportingAtDestinationTextView.typeface = Typefaces.getInstance().getTypeface(Typefaces.Style.BOLD)
        totalKmsTitleTextView.typeface = Typefaces.getInstance().getTypeface(Typefaces.Style.SEMI_BOLD)
        totalKmsTextView.typeface = Typefaces.getInstance().getTypeface(Typefaces.Style.BOLD)
        totalDurationTitleTextView.typeface = Typefaces.getInstance().getTypeface(Typefaces.Style.SEMI_BOLD)
        totalDurationTextView.typeface = Typefaces.getInstance().getTypeface(Typefaces.Style.BOLD)
        addIntermediatePointButton.typeface = Typefaces.getInstance().getTypeface(Typefaces.Style.REGULAR)
        submitButton.typeface = Typefaces.getInstance().getTypeface(Typefaces.Style.REGULAR)
    }

    /**
     * This activity is the single click listener; onClick tells the views apart by reference.
     */
    private fun setListeners() {
        laneContainer.setOnClickListener(this)
        shippedFromSearchTextView.setOnClickListener(this)
        shippedToSearchTextView.setOnClickListener(this)
        consignorSearchTextView.setOnClickListener(this)
        consigneeSearchTextView.setOnClickListener(this)
        selectVehicleContainer.setOnClickListener(this)
        selectDriverContainer.setOnClickListener(this)
        arrivalAtOriginContainer.setOnClickListener(this)
        departureFromOriginContainer.setOnClickListener(this)
        reportingAtDestinationContainer.setOnClickListener(this)
        addIntermediatePointButton.setOnClickListener(this)
        submitButton.setOnClickListener(this)

        // The origin halt counts towards the reporting time at the destination, the destination's
        // distance and travel time towards the totals.
        addTotalsWatcher(getHoursEditText(shippedFromContainer, R.id.allowed_halt_time_at_location_container))
        addTotalsWatcher(getMinutesEditText(shippedFromContainer, R.id.allowed_halt_time_at_location_container))
        addTotalsWatcher(getEditText(shippedToContainer, R.id.intermediate_distance_from_previous_point_container))
        addTotalsWatcher(getHoursEditText(shippedToContainer, R.id.standard_travel_time_from_previous_point_container))
        addTotalsWatcher(getMinutesEditText(shippedToContainer, R.id.standard_travel_time_from_previous_point_container))
    }

    /**
     * `when` compares each branch with equals, which for views is identity. A null view or an
     * unlisted view matches no branch and is ignored.
     */
    override fun onClick(view: View?) {
        when (view) {
            laneContainer -> addConsignmentPresenter.searchContainerClickedFor(Enums.FilterSearchType.LANE)
            shippedFromSearchTextView -> addConsignmentPresenter.searchContainerClickedFor(Enums.FilterSearchType.SHIPPED_FROM)
            shippedToSearchTextView -> addConsignmentPresenter.searchContainerClickedFor(Enums.FilterSearchType.SHIPPED_TO)
            consignorSearchTextView -> addConsignmentPresenter.searchContainerClickedFor(Enums.FilterSearchType.CONSIGNOR)
            consigneeSearchTextView -> addConsignmentPresenter.searchContainerClickedFor(Enums.FilterSearchType.CONSIGNEE)
            selectVehicleContainer -> addConsignmentPresenter.searchContainerClickedFor(Enums.FilterSearchType.VEHICLE)
            selectDriverContainer -> addConsignmentPresenter.searchContainerClickedFor(Enums.FilterSearchType.DRIVER)
            arrivalAtOriginContainer -> addConsignmentPresenter.dateSelectionClicked(Enums.EXPECTED_TIME_OF.ARRIVAL_AT_ORIGIN)
            departureFromOriginContainer -> addConsignmentPresenter.dateSelectionClicked(Enums.EXPECTED_TIME_OF.DEPARTURE_FROM_ORIGIN)
            reportingAtDestinationContainer -> addConsignmentPresenter.dateSelectionClicked(Enums.EXPECTED_TIME_OF.REPORTING_AT_DESTINATION)
            // A new point starts from an empty LocationAssoc, so createIntermediatePointData fills
            // no fields. Re-rendering then numbers it last and recomputes the totals.
            addIntermediatePointButton -> {
                intermediatePoints.add(createIntermediatePointData(LocationAssoc()))
                updateIntermediatePointUI()
            }
            submitButton -> saveConsignment()
        }
    }

    /**
     * The keyboard is hidden before validation. Any error the presenter reports then lands on a
     * field the user can see.
     */
    private fun saveConsignment() {
        hideKeyboard()
        // The EditText views are passed rather than their text, and setErrorEditText takes an
        // EditText, so an error can be put on the field that failed. The totals passed are the
        // ones cached by the last recompute, not a fresh sum.
        addConsignmentPresenter.saveButtonClicked(consignmentNoteNoEditText, consignmentNameEditText,
            getEditText(shippedFromContainer, R.id.intermediate_name_search_container),
            getEditText(shippedFromContainer, R.id.intermediate_radius_container),
            getEditText(shippedFromContainer, R.id.intermediate_parking_radius_container),
            getEditText(shippedFromContainer, R.id.contact_name_container),
            getEditText(shippedFromContainer, R.id.mobile_number_container),
            getHoursEditText(shippedFromContainer, R.id.allowed_halt_time_at_location_container),
            getMinutesEditText(shippedFromContainer, R.id.allowed_halt_time_at_location_container),
            getEditText(shippedToContainer, R.id.intermediate_name_search_container),
            getEditText(shippedToContainer, R.id.intermediate_distance_from_previous_point_container),
            getEditText(shippedToContainer, R.id.intermediate_radius_container),
            getEditText(shippedToContainer, R.id.intermediate_parking_radius_container),
            getEditText(shippedToContainer, R.id.contact_name_container),
            getEditText(shippedToContainer, R.id.mobile_number_container),
            getHoursEditText(shippedToContainer, R.id.standard_travel_time_from_previous_point_container),
            getMinutesEditText(shippedToContainer, R.id.standard_travel_time_from_previous_point_container),
            getHoursEditText(shippedToContainer, R.id.allowed_halt_time_at_location_container),
            getMinutesEditText(shippedToContainer, R.id.allowed_halt_time_at_location_container),
            getEditText(consignorContainer, R.id.short_name_container),
            getEditText(consignorContainer, R.id.name_container),
            getEditText(consignorContainer, R.id.mobile_number_container),
            getEditText(consigneeContainer, R.id.short_name_container),
            getEditText(consigneeContainer, R.id.name_container),
            getEditText(consigneeContainer, R.id.mobile_number_container),
            averageSpeedEditText, fleetSupervisorEmailEditText, fleetSupervisorMobileEditText,
            intermediatePoints, totalTripDurationInMinutes, totalTripKMS)
    }

    /**
     * Fills the form from the consignment being edited. The presenter takes the end points,
     * driver, vehicle and dates; the points between the end points become intermediate points.
     */
    private fun setConsignmentData(consignment: Consignment) {
        consignmentNoteNoEditText.setText(consignment.consignmentNoteNo)
        consignmentNameEditText.setText(consignment.name)
        laneValueTextView.text = consignment.lane?.name
        // An average speed of zero or less leaves the field empty instead of showing "0".
        averageSpeedEditText.setText(if (consignment.avgSpeed > 0) consignment.avgSpeed.toString() else "")
        fleetSupervisorEmailEditText.setText(consignment.fleetSupervisorMail)
        fleetSupervisorMobileEditText.setText(consignment.fleetSupervisorMobile)

        // The first and last entries are the origin and the destination, so only the inner ones
        // become intermediate points. With 4 entries, indexes 1 and 2 are added; with 2 or fewer,
        // the loop range is empty.
        if (consignment.locationsAssocs.size > 2) {
            for (i in 1 until consignment.locationsAssocs.size - 1) {
                intermediatePoints.add(createIntermediatePointData(consignment.locationsAssocs[i]))
            }
        }
        // Runs even when no intermediate points were added, so the container is cleared and the
        // totals are summed once.
        updateIntermediatePointUI()

        // The presenter gets the whole consignment before the consignor and consignee are pushed
        // as picked items.
        addConsignmentPresenter.selectedConsignment(consignment)
        // The origin's contact is the consignor and the destination's the consignee.
        consignment.locationsAssocs.firstOrNull()?.locationInfo?.consignmentUser?.let {
            addConsignmentPresenter.itemSelected(Enums.FilterSearchType.CONSIGNOR, it)
        }
        consignment.locationsAssocs.lastOrNull()?.locationInfo?.consignmentUser?.let {
            addConsignmentPresenter.itemSelected(Enums.FilterSearchType.CONSIGNEE, it)
        }
        // The stored reporting time stays as it was loaded.
        updateTotalKMSandDuration(false)
    }

    /**
     * Builds one intermediate point. The view is inflated without being attached, because
     * updateIntermediatePointUI adds it to the container in list order. Its watchers and click
     * listeners are bound to the same LocationAssoc and view that are stored in the returned
     * IntermediatePointData.
     */
    private fun createIntermediatePointData(locationAssoc: LocationAssoc): IntermediatePointData {
        val pointView = layoutInflater.inflate(R.layout.add_consignment_point_layout, intermediatePointsContainer, false)
        setPointTitles(pointView, false)
        // A blank point has no locationInfo and keeps empty fields. A point loaded from a lane or
        // a consignment has its fields filled from the LocationAssoc.
        if (locationAssoc.locationInfo != null) {
            setPointData(pointView, locationAssoc)
        }
        val intermediatePointData = IntermediatePointData(locationAssoc, pointView)

        // The delete listener gets the point's view; that view's tag carries its current index in
        // intermediatePoints.
        pointView.findViewById<View>(R.id.remove_image_view).setOnClickListener(IntermediatePointDeleteClickListener(this, pointView))
        // The name is read when the click happens, so the search screen opens with whatever the
        // user has typed by then.
        pointView.findViewById<View>(R.id.search_text_view).setOnClickListener {
            launchSearchLocationScreen(null, intermediatePointData, getEditText(pointView, R.id.intermediate_name_search_container).text.toString())
        }

        // The hours fields get their own watchers holding the LocationAssoc and the matching
        // minutes field. The minutes fields get the shared totals watcher.
        val travelTimeHoursEditText = getHoursEditText(pointView, R.id.standard_travel_time_from_previous_point_container)
        val travelTimeMinutesEditText = getMinutesEditText(pointView, R.id.standard_travel_time_from_previous_point_container)
        travelTimeHoursEditText.addTextChangedListener(IntermediateTravelTimeWatcher(this, travelTimeHoursEditText, locationAssoc, travelTimeMinutesEditText))
        addTotalsWatcher(travelTimeMinutesEditText)

        val haltTimeHoursEditText = getHoursEditText(pointView, R.id.allowed_halt_time_at_location_container)
        val haltTimeMinutesEditText = getMinutesEditText(pointView, R.id.allowed_halt_time_at_location_container)
        haltTimeHoursEditText.addTextChangedListener(IntermediateHaltTimeWatcher(this, haltTimeHoursEditText, locationAssoc, haltTimeMinutesEditText))
        addTotalsWatcher(haltTimeMinutesEditText)

        // Editing the distance to this point triggers a recompute of the total distance.
        addTotalsWatcher(getEditText(pointView, R.id.intermediate_distance_from_previous_point_container))

        // The contact name watcher is given the mobile number's title and field, so it can change
        // that title and field while the name is typed.
        val contactNameEditText = getEditText(pointView, R.id.contact_name_container)
        val mobileNumberContainer = pointView.findViewById<ViewGroup>(R.id.mobile_number_container)
        contactNameEditText.addTextChangedListener(IntermediateContactNameWatcher(this, contactNameEditText,
            mobileNumberContainer.findViewById(R.id.title_text_view), mobileNumberContainer.findViewById(R.id.edit_text)))
        return intermediatePointData
    }

    /**
     * Shows the points in list order, numbered from 1, and tags each view with its index.
     */
    fun updateIntermediatePointUI() {
        // The container is emptied and refilled every time, so that after an insert or a delete
        // the numbering and the index tags match the list again. With two points, deleting the
        // first one relabels the remaining point as point 1 with tag 0.
        intermediatePointsContainer.removeAllViews()
        intermediatePoints.forEachIndexed { index, intermediatePointData ->
            intermediatePointData.view.tag = index
            intermediatePointData.view.findViewById<TextView>(R.id.section_title_text_view).text = getString(R.string.intermediate_point, index + 1)
            intermediatePointsContainer.addView(intermediatePointData.view)
        }
        // The point count may have changed, so the totals and the reporting time are recomputed.
        updateTotalKMSandDuration()
    }

    /**
     * Adds up the distance and travel time from the previous point of every intermediate point
     * and of the destination, and the halts at the intermediate points, as the fields show them.
     * The reporting time at the destination follows unless isReportingTimeUpdated is false.
     */
    fun updateTotalKMSandDuration(isReportingTimeUpdated: Boolean = true) {
        var totalKms = 0f
        var totalMinutes = 0L
        intermediatePoints.forEach {
            totalKms += getKms(getEditText(it.view, R.id.intermediate_distance_from_previous_point_container))
            totalMinutes += addConsignmentPresenter.getTimeInMinutes(getHoursEditText(it.view, R.id.standard_travel_time_from_previous_point_container),
                getMinutesEditText(it.view, R.id.standard_travel_time_from_previous_point_container))
            totalMinutes += addConsignmentPresenter.getTimeInMinutes(getHoursEditText(it.view, R.id.allowed_halt_time_at_location_container),
                getMinutesEditText(it.view, R.id.allowed_halt_time_at_location_container))
        }
        totalKms += getKms(getEditText(shippedToContainer, R.id.intermediate_distance_from_previous_point_container))
        totalMinutes += addConsignmentPresenter.getTimeInMinutes(getHoursEditText(shippedToContainer, R.id.standard_travel_time_from_previous_point_container),
            getMinutesEditText(shippedToContainer, R.id.standard_travel_time_from_previous_point_container))

        // Cached for saveConsignment and for setDate, which both use these values without summing
        // again.
        totalTripKMS = totalKms
        totalTripDurationInMinutes = totalMinutes
        totalKmsTextView.text = getString(R.string.distance_kms, totalKms)
        // The minutes are converted to seconds here; 225 minutes goes in as 13500.
        totalDurationTextView.text = Utilities.getFormattedDuration(totalMinutes * 60, 1)

        // Only setConsignmentData passes false; every other caller uses the default.
        if (isReportingTimeUpdated) {
            // The presenter adds the origin halt it holds, so it gets the one the fields show.
            addConsignmentPresenter.getShippedFromLocationAssoc().allowedOnLocationHaltMinutes =
                addConsignmentPresenter.getTimeInMinutes(getHoursEditText(shippedFromContainer, R.id.allowed_halt_time_at_location_container),
                    getMinutesEditText(shippedFromContainer, R.id.allowed_halt_time_at_location_container))
            addConsignmentPresenter.calculateReportingTimeAtDestination(totalMinutes)
        }
    }

    /**
     * Blank or unparsable text counts as 0 km, so an empty field such as "" or a lone "." does not
     * break the sum.
     */
    private fun getKms(editText: EditText): Float {
        return editText.text.toString().toFloatOrNull() ?: 0f
    }

    /**
     * Public so other classes holding this activity can build starred titles the same way the
     * form's own titles are built.
     */
    fun getConvertedString(mainText: String, star: String): SpannableStringBuilder {
        return Utilities.getConvertedString(mainText, star)
    }

    /**
     * The three getters find a container by id inside the given point or user view, then the
     * shared child id within it. The same container id therefore resolves to different fields in
     * the origin, the destination and each intermediate view.
     */
    private fun getEditText(view: View, containerId: Int): EditText {
        return view.findViewById<ViewGroup>(containerId).findViewById(R.id.edit_text)
    }

    private fun getHoursEditText(view: View, containerId: Int): EditText {
        return view.findViewById<ViewGroup>(containerId).findViewById(R.id.hrs_edit_text)
    }

    private fun getMinutesEditText(view: View, containerId: Int): EditText {
        return view.findViewById<ViewGroup>(containerId).findViewById(R.id.mins_edit_text)
    }

    /**
     * Splits minutes into the hours and minutes fields: 135 becomes "2" and "15", and 59 becomes
     * "0" and "59". A zero time is shown as "0" and "0", not left empty.
     */
    private fun setTime(view: View, containerId: Int, timeInMinutes: Long) {
        getHoursEditText(view, containerId).setText((timeInMinutes / 60).toString())
        getMinutesEditText(view, containerId).setText((timeInMinutes % 60).toString())
    }

    /**
     * Shows a point's location, distances, times and contact in its fields.
     */
    private fun setPointData(pointView: View, locationAssoc: LocationAssoc) {
        val locationInfo = locationAssoc.locationInfo
        getEditText(pointView, R.id.intermediate_name_search_container).setText(locationInfo?.name)
        // A distance or radius of zero or less leaves its field empty, so the field is blank
        // rather than showing 0.
        getEditText(pointView, R.id.intermediate_distance_from_previous_point_container).setText(if (locationAssoc.kmsFromPreviousPoint > 0) locationAssoc.kmsFromPreviousPoint.toString() else "")
        setTime(pointView, R.id.standard_travel_time_from_previous_point_container, locationAssoc.travelTimeFromPreviousPointMinutes)
        getEditText(pointView, R.id.intermediate_radius_container).setText(if (locationAssoc.radiusMeters > 0) locationAssoc.radiusMeters.toString() else "")
        getEditText(pointView, R.id.intermediate_parking_radius_container).setText(if (locationAssoc.parkingRadiusMeters > 0) locationAssoc.parkingRadiusMeters.toString() else "")
        setTime(pointView, R.id.allowed_halt_time_at_location_container, locationAssoc.allowedOnLocationHaltMinutes)
        // The contact shown at a point is the consignmentUser of its locationInfo. It is blank
        // when locationInfo, the user or the phone is null.
        getEditText(pointView, R.id.contact_name_container).setText(locationInfo?.consignmentUser?.name)
        getEditText(pointView, R.id.mobile_number_container).setText(locationInfo?.consignmentUser?.phone?.mobile1)
    }

    /**
     * Fills the consignor or consignee block. A null phone leaves the mobile field empty.
     */
    private fun setUserData(userView: View, consignmentUser: ConsignmentUser) {
        getEditText(userView, R.id.short_name_container).setText(consignmentUser.shortName)
        getEditText(userView, R.id.name_container).setText(consignmentUser.name)
        getEditText(userView, R.id.mobile_number_container).setText(consignmentUser.phone?.mobile1)
    }

    /**
     * Because of the focus check, code that sets field text has to recompute on its own;
     * updateRouteData and setSelectedLaneData do so once after all fields are set. This avoids one
     * recompute per changed field.
     */
    private fun addTotalsWatcher(editText: EditText) {
        editText.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // Like the intermediate point watchers, only typing counts, not text set from code.
                if (editText.isFocused) {
                    updateTotalKMSandDuration()
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }
        })
    }

    /**
     * Origin and destination are searched among places. The other types are searched on the
     * search data screen, which returns the picked item.
     */
    override fun launchSearchScreen(searchFor: Enums.FilterSearchType) {
        // When isUIUpdateAble is false the request is dropped, and no search screen opens.
        if (isUIUpdateAble) {
            // runOnUiThread runs the block at once when called on the UI thread, and posts it to
            // that thread otherwise.
            runOnUiThread {
                when (searchFor) {
                    Enums.FilterSearchType.SHIPPED_FROM -> launchSearchLocationScreen(searchFor, null,
                        getEditText(shippedFromContainer, R.id.intermediate_name_search_container).text.toString())
                    Enums.FilterSearchType.SHIPPED_TO -> launchSearchLocationScreen(searchFor, null,
                        getEditText(shippedToContainer, R.id.intermediate_name_search_container).text.toString())
                    else -> {
                        val intent = Intent(this@AddConsignmentActivity, SearchDataActivity::class.java)
                        // The search type goes out under "action" and comes back under the same
                        // key. onActivityResult uses it to tell the presenter which kind of item
                        // was picked.
                        intent.putExtra("action", searchFor)
                        // An empty DropDown list is passed under the class's simple name, the same
                        // key the picked item comes back under.
                        intent.putParcelableArrayListExtra(DropDown::class.java.simpleName, ArrayList<DropDown>())
                        startActivityForResult(intent, Constants.SEARCH_DATA_ACTIVITY_REQUEST_CODE)
                    }
                }
            }
        }
    }

    /**
     * The search screen starts with the name typed in the point's name field.
     */
    private fun launchSearchLocationScreen(searchFor: Enums.FilterSearchType?, intermediatePointData: IntermediatePointData?, locationName: String) {
        locationSearchFor = searchFor
        locationSearchPoint = intermediatePointData
        // Only the name is set on the LocationInfo sent as the starting query.
        val locationInfo = LocationInfo()
        locationInfo.name = locationName
        val intent = Intent(this, SearchLocationActivity::class.java)
        intent.putExtra(LocationInfo::class.java.simpleName, locationInfo)
        startActivityForResult(intent, Constants.SEARCH_LOCATION_ACTIVITY_REQUEST_CODE)
    }

    /**
     * A cancelled search, or a result without data, changes nothing.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK && data != null) {
            if (requestCode == Constants.SEARCH_DATA_ACTIVITY_REQUEST_CODE) {
                val type = data.getSerializableExtra("action") as Enums.FilterSearchType
                // The item is kept as a plain Parcelable; the presenter receives it together with
                // the returned type to interpret it.
                val item = data.getParcelableExtra<Parcelable>(DropDown::class.java.simpleName)
                if (item != null) {
                    addConsignmentPresenter.itemSelected(type, item)
                }
            } else if (requestCode == Constants.SEARCH_LOCATION_ACTIVITY_REQUEST_CODE) {
                // A picked place goes to the presenter, which may then call
                // updateSelectedLocationUI.
                val locationInfo = data.getParcelableExtra<LocationInfo>(LocationInfo::class.java.simpleName)
                if (locationInfo != null) {
                    addConsignmentPresenter.locationSelected(locationInfo)
                }
            }
        }
    }

    /**
     * Called by the presenter to show the origin's LocationAssoc in the shared point layout.
     */
    override fun setShippedFromLocationData(shippedFromLocationAssoc: LocationAssoc) {
        if (isUIUpdateAble) {
            runOnUiThread {
                setPointData(shippedFromContainer, shippedFromLocationAssoc)
            }
        }
    }

    /**
     * Called by the presenter to show the destination's LocationAssoc in the shared point layout.
     */
    override fun setShippedToLocationData(shippedToLocationAssoc: LocationAssoc) {
        if (isUIUpdateAble) {
            runOnUiThread {
                setPointData(shippedToContainer, shippedToLocationAssoc)
            }
        }
    }

    /**
     * Fills the consignor block from the user the presenter chose.
     */
    override fun setConsignorData(consignor: ConsignmentUser) {
        if (isUIUpdateAble) {
            runOnUiThread {
                setUserData(consignorContainer, consignor)
            }
        }
    }

    /**
     * Fills the consignee block from the user the presenter chose.
     */
    override fun setConsigneeData(consignee: ConsignmentUser) {
        if (isUIUpdateAble) {
            runOnUiThread {
                setUserData(consigneeContainer, consignee)
            }
        }
    }

    /**
     * This activity is the dialog's listener, so the picked date comes back through onDateSet.
     */
    override fun showDateSelectDialog(titleId: Int, time: Long) {
        if (isUIUpdateAble) {
            runOnUiThread {
                AlertHelper.showDatePickerDialog(this@AddConsignmentActivity, getString(titleId), time, this@AddConsignmentActivity)
            }
        }
    }

    /**
     * This activity is the dialog's listener, so the picked time comes back through onTimeSet.
     */
    override fun showTimeSelectDialog(titleId: Int, time: Long) {
        if (isUIUpdateAble) {
            runOnUiThread {
                AlertHelper.showTimePickerDialog(this@AddConsignmentActivity, getString(titleId), time, this@AddConsignmentActivity)
            }
        }
    }

    /**
     * The month counts from 0, as DatePicker gives it.
     */
    override fun onDateSet(view: DatePicker, year: Int, month: Int, dayOfMonth: Int) {
        addConsignmentPresenter.dateSet(year, month, dayOfMonth)
    }

    /**
     * hourOfDay is in 24-hour form, 0 to 23, as TimePicker gives it.
     */
    override fun onTimeSet(view: TimePicker, hourOfDay: Int, minute: Int) {
        addConsignmentPresenter.timeSet(hourOfDay, minute)
    }

    /**
     * A new arrival time at the origin moves the reporting time at the destination with it.
     */
    override fun setDate(type: Enums.EXPECTED_TIME_OF, dateTimeStamp: Long) {
        if (isUIUpdateAble) {
            runOnUiThread {
                // A timestamp of zero or less is shown as a dash instead of a date.
                val dateString = if (dateTimeStamp > 0) Utilities.getShortDateTime12HourFormat(dateTimeStamp) else getString(R.string.dash)
                when (type) {
                    Enums.EXPECTED_TIME_OF.ARRIVAL_AT_ORIGIN -> {
                        arrivalAtOriginTextView.text = dateString
                        // Uses the cached duration from the last recompute instead of summing the
                        // fields again.
                        addConsignmentPresenter.calculateReportingTimeAtDestination(totalTripDurationInMinutes)
                    }
                    Enums.EXPECTED_TIME_OF.DEPARTURE_FROM_ORIGIN -> departureFromOriginTextView.text = dateString
                    Enums.EXPECTED_TIME_OF.REPORTING_AT_DESTINATION -> reportingAtDestinationTextView.text = dateString
                }
            }
        }
    }

    override fun updateDriverDetails(driver: Driver?) {
        if (isUIUpdateAble) {
            runOnUiThread {
                // The display name is used when it is not empty; otherwise the plain name is used.
                // A null driver clears the text.
                driverNameTextView.text = if (driver != null && !StringUtils.isNullOrEmpty(driver.displayName)) driver.displayName else driver?.name
            }
        }
    }

    override fun updateVehicleDetails(vehicle: Vehicle?) {
        if (isUIUpdateAble) {
            runOnUiThread {
                // A null vehicle clears the text.
                vehicleTextView.text = vehicle?.regNo
            }
        }
    }

    override fun submitConfirmation(consignment: Consignment) {
        if (isUIUpdateAble) {
            // The confirmation runnable gets the consignment to submit and runs on the UI thread.
            runOnUiThread(SubmitConfirmationRunnable(this, consignment))
        }
    }

    /**
     * The consignment list reloads on RESULT_OK.
     */
    override fun finishActivity() {
        if (isUIUpdateAble) {
            runOnUiThread {
                setResult(Activity.RESULT_OK)
                finish()
            }
        }
    }

    /**
     * The section title, when given, is put before the message, so the error names the point it
     * belongs to.
     */
    override fun setErrorEditText(editText: EditText, resourceID: Int, titleString: String?) {
        if (isUIUpdateAble) {
            runOnUiThread {
                editText.error = if (titleString != null) titleString + ": " + getString(resourceID) else getString(resourceID)
                // Focus moves to the field so the error bubble shows on the field that needs
                // fixing. For example, title T gives "T: " followed by the message.
                editText.requestFocus()
            }
        }
    }

    /**
     * A picked lane brings its end points, the points between them, its consignor and consignee,
     * average speed and fleet supervisor contacts.
     */
    override fun setSelectedLaneData(lane: Lane?) {
        if (isUIUpdateAble) {
            runOnUiThread {
                // A null lane clears only the lane name and leaves every other field as it was.
                laneValueTextView.text = lane?.name
                if (lane != null) {
                    // The end points are read back from the presenter, so they are the ones it
                    // holds once this lane is picked.
                    val shippedFromLocationAssoc = addConsignmentPresenter.getShippedFromLocationAssoc()
                    val shippedToLocationAssoc = addConsignmentPresenter.getShippedToLocationAssoc()
                    setPointData(shippedFromContainer, shippedFromLocationAssoc)
                    setPointData(shippedToContainer, shippedToLocationAssoc)
                    shippedFromLocationAssoc.locationInfo?.consignmentUser?.let {
                        setUserData(consignorContainer, it)
                    }
                    shippedToLocationAssoc.locationInfo?.consignmentUser?.let {
                        setUserData(consigneeContainer, it)
                    }

                    // Any points already in the form are dropped and rebuilt from the lane's inner
                    // points, as in setConsignmentData.
                    intermediatePoints.clear()
                    if (lane.locationsAssocs.size > 2) {
                        for (i in 1 until lane.locationsAssocs.size - 1) {
                            intermediatePoints.add(createIntermediatePointData(lane.locationsAssocs[i]))
                        }
                    }

                    averageSpeedEditText.setText(if (lane.avgSpeed > 0) lane.avgSpeed.toString() else "")
                    fleetSupervisorEmailEditText.setText(lane.fleetSupervisorMail)
                    fleetSupervisorMobileEditText.setText(lane.fleetSupervisorMobile)
                    // Re-renders the new points and sums their distances and times once, after all
                    // fields are set.
                    updateIntermediatePointUI()
                }
            }
        }
    }

    /**
     * Each leg of the route ends at the next point that has a location, so the legs give those
     * points their distance and travel time from the previous point.
     */
    override fun updateRouteData(route: Route?) {
        if (isUIUpdateAble) {
            runOnUiThread {
                if (route != null) {
                    // Only points that have a location take part in the route. With origin, point
                    // 1 without a location, point 2 and destination, the list is origin, point 2,
                    // destination: leg 0 goes to point 2 and leg 1 to the destination.
                    val locatedPoints = mutableListOf<Pair<LocationAssoc, View>>()
                    val shippedFromLocationAssoc = addConsignmentPresenter.getShippedFromLocationAssoc()
                    if (shippedFromLocationAssoc.locationInfo?.location != null)
                        locatedPoints.add(Pair(shippedFromLocationAssoc, shippedFromContainer))
                    intermediatePoints.forEach {
                        if (it.locationAssoc.locationInfo?.location != null)
                            locatedPoints.add(Pair(it.locationAssoc, it.view))
                    }
                    val shippedToLocationAssoc = addConsignmentPresenter.getShippedToLocationAssoc()
                    if (shippedToLocationAssoc.locationInfo?.location != null)
                        locatedPoints.add(Pair(shippedToLocationAssoc, shippedToContainer))

                    route.legs.forEachIndexed { index, leg ->
                        val legETA = leg.legETA
                        // A leg without an ETA is skipped. Legs beyond the last located point are
                        // ignored, so extra legs cannot index past the list.
                        if (legETA != null && index + 1 < locatedPoints.size) {
                            val (locationAssoc, pointView) = locatedPoints[index + 1]
                            // The LocationAssoc and the field both get the truncated distance, so
                            // what is saved matches what is shown.
                            locationAssoc.kmsFromPreviousPoint = Utilities.truncateFloatTo2Decimal(legETA.distance)
                            locationAssoc.travelTimeFromPreviousPointMinutes = legETA.duration
                            getEditText(pointView, R.id.intermediate_distance_from_previous_point_container).setText(locationAssoc.kmsFromPreviousPoint.toString())
                            // The leg duration is written to the fields as minutes, split into
                            // hours and minutes.
                            setTime(pointView, R.id.standard_travel_time_from_previous_point_container, legETA.duration)
                        }
                    }
                    // The fields were set from code without focus, so the watchers did not fire;
                    // the totals are summed here once.
                    updateTotalKMSandDuration()
                }
            }
        }
    }

    /**
     * The picked place becomes the location of the point the search was opened for, and the
     * route is asked for again.
     */
    override fun updateSelectedLocationUI(locationInfo: LocationInfo) {
        if (isUIUpdateAble) {
            runOnUiThread {
                // A place with an empty name falls back to its display name.
                val name = if (!StringUtils.isNullOrEmpty(locationInfo.name)) locationInfo.name else locationInfo.displayName
                val intermediatePointData = locationSearchPoint
                // An intermediate point takes priority; otherwise the recorded search type picks
                // the origin or the destination.
                if (intermediatePointData != null) {
                    intermediatePointData.locationAssoc.locationInfo = locationInfo
                    getEditText(intermediatePointData.view, R.id.intermediate_name_search_container).setText(name)
                } else if (locationSearchFor == Enums.FilterSearchType.SHIPPED_FROM) {
                    addConsignmentPresenter.getShippedFromLocationAssoc().locationInfo = locationInfo
                    getEditText(shippedFromContainer, R.id.intermediate_name_search_container).setText(name)
                } else if (locationSearchFor == Enums.FilterSearchType.SHIPPED_TO) {
                    addConsignmentPresenter.getShippedToLocationAssoc().locationInfo = locationInfo
                    getEditText(shippedToContainer, R.id.intermediate_name_search_container).setText(name)
                }
                // Each pick, at any point, requests a new route for the current point list. The
                // answer arrives through updateRouteData.
                addConsignmentPresenter.getRoute(intermediatePoints)
            }
        }
    }

    override fun onBackPressed() {
        // The runnable is run directly, and super.onBackPressed is not called, so Back does
        // nothing more here than what that runnable does.
        FinishConfirmationRunnable(this).run()
    }

    override fun onDestroy() {
        // The presenter is detached before the activity itself is torn down.
        addConsignmentPresenter.onDetach()
        super.onDestroy()
    }
}
