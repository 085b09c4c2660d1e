/*
 * Collects, checks and submits the data for a new or edited consignment for the add-consignment
 * screen, and fills that screen's fields from lane, user, driver, vehicle and date picks. The view
 * reports clicks and picks to this presenter, which keeps them in private fields. On save,
 * saveButtonClicked checks the form in a fixed order, writes each accepted value into the shared
 * consignment, and stops at the first failure with an error on that field or a toast. If every
 * check passes, the view is asked to confirm, and addUpdateConsignment then sends an add or an
 * update request depending on whether the consignment already has an id. Route and driver lookups
 * run as async client tasks that share one cancellable task field, so only the most recent request
 * can be cancelled from the progress dialog.
 */
package com.gt.track.view.add_consignment

import android.os.Parcelable
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import com.gt.track.GTApplication
import com.gt.track.R
import com.gt.track.client.GTClient
import com.gt.track.model.Consignment
import com.gt.track.model.ConsignmentUser
import com.gt.track.model.Driver
import com.gt.track.model.DriverDuty
import com.gt.track.model.Lane
import com.gt.track.model.LocationAssoc
import com.gt.track.model.LocationInfo
import com.gt.track.model.Phone
import com.gt.track.model.Vehicle
import com.gt.track.model.response.GetDriverForVehicleResponse
import com.gt.track.model.response.RouteResponse
import com.gt.track.utils.Enums
import com.gt.track.utils.Utilities
import com.gt.track.view.TaskCancelListener
import com.gt.track.view.mvp.AbstractPresenter
import framework.core.android.client.AbstractCancellableTask
import framework.core.android.client.AbstractTask
import framework.core.android.client.AsyncCallback
import framework.core.android.utils.DateUtils
import framework.core.android.utils.StringUtils
import java.util.Calendar

class AddConsignmentPresenterImpl<V : IAddConsignmentMVPView>(val addConsignmentMVPView: IAddConsignmentMVPView) : AbstractPresenter<V>(), IAddConsignmentPresenter<V> {

    /**
     * The task most recently started by this presenter; every progress dialog's cancel listener
     * reads this field when cancel is pressed, so starting a new request replaces the one that can
     * be cancelled.
     */
    private var abstractTask: AbstractTask? = null
    /**
     * Epoch milliseconds picked for arrival at origin; 0 means not picked yet, and save rejects
     * the form while it is 0.
     */
    private var arrivalTimeAtOriginDateAndTime: Long = 0
    /**
     * Departure time at origin; it is picked and shown but never written to the consignment.
     */
    private var departureFromOriginDateAndTime: Long = 0
    /**
     * Reporting time at destination; it is set either by the date and time dialogs or by
     * calculateReportingTimeAtDestination, and 0 means unset.
     */
    private var reportingAtDestinationDateAndTime: Long = 0
    /**
     * The lane attached to the consignment on save; it may stay null.
     */
    private var selectedLane: Lane? = null
    private var selectedDriver: Driver? = null
    private var selectedVehicle: Vehicle? = null
    /**
     * Local midnight of the day picked in the date dialog, kept until timeSet adds the hour and
     * minute.
     */
    private var selectedDateInMillis: Long = 0
    /**
     * Tells dateSet and timeSet which of the three times the open dialogs are editing;
     * dateSelectionClicked sets it.
     */
    private var dateSelectedType: Enums.EXPECTED_TIME_OF = Enums.EXPECTED_TIME_OF.ARRIVAL_AT_ORIGIN
    /**
     * First stop of the route. It starts as an empty LocationAssoc, and validation rejects it
     * until its locationInfo has a location, which comes from a lane pick, a loaded consignment or
     * view edits on the object returned by getShippedFromLocationAssoc.
     */
    private var selectedShippedFrom: LocationAssoc = LocationAssoc()
    /**
     * Last stop of the route, with the same rules as selectedShippedFrom.
     */
    private var selectedShippedTo: LocationAssoc = LocationAssoc()
    /**
     * Contact for the origin. A lane pick copies it from the lane's first location, and
     * validateConsignor creates it if it is still null.
     */
    private var selectedConsignor: ConsignmentUser? = null
    private var selectedConsignee: ConsignmentUser? = null

    /**
     * Shared object that save fills in step by step and that is later sent to the client;
     * selectedConsignment replaces it so an edit keeps the loaded id.
     */
    var consignment: Consignment = Consignment()

    override fun onAttach(mvpView: V) {
        super.onAttach(mvpView)
    }

    override fun searchContainerClickedFor(searchFor: Enums.FilterSearchType) {
        addConsignmentMVPView.launchSearchScreen(searchFor)
    }

    /**
     * The checks run in the same order as the form, and each failure returns at once. Fields
     * accepted before the failure stay written into consignment, so a later save overwrites them.
     * The route stops are rebuilt as origin, intermediate points, then destination.
     */
    override fun saveButtonClicked(consignmentNoteNoEditText: EditText, consignmentNameEditText: EditText, shippedFromNameEditText: EditText, shippedFromRadiusEditText: EditText,
                                   shippedFromParkingRadiusEditText: EditText, shippedFromContactNameEditText: EditText, shippedFromMobileNumberEditText: EditText,
                                   shippedFromAllowedHaltTimeAtLocationHRSEditText: EditText, shippedFromAllowedHaltTimeAtLocationMinutesEditText: EditText,
                                   shippedToNameEditText: EditText, shippedToDistanceFromPreviousPoint: EditText,
                                   shippedToRadiusEditText: EditText, shippedToParkingRadiusEditText: EditText, shippedToContactNameEditText: EditText, shippedToMobileNumberEditText: EditText,
                                   shippedToStandardTimeFromPreviousPointHRS: EditText, shippedToStandardTimeFromPreviousPointMinutes: EditText,
                                   shippedToAllowedHaltTimeAtLocationHRSEditText: EditText, shippedToAllowedHaltTimeAtLocationMinutesEditText: EditText,
                                   consignorShortNameEditText: EditText, consignorNameEditText: EditText, consignorMobileEditText: EditText,
                                   consigneeShortNameEditText: EditText, consigneeNameEditText: EditText, consigneeMobileEditText: EditText, averageSpeedEditText: EditText,
                                   fleetSupervisorEmailEditText: EditText, fleetSupervisorMobileEditText: EditText,
                                   intermediatePoints: List<IntermediatePointData>,
                                   totalTripDurationInMinutes: Long, totalTripKMS: Float) {
        // Note number and name are required; a blank value puts the error on its own field and
        // stops the save.
        if (!StringUtils.isNullOrEmpty(consignmentNoteNoEditText.text.toString())) {
            consignment.consignmentNoteNo = consignmentNoteNoEditText.text.toString()
        } else {
            addConsignmentMVPView.setErrorEditText(consignmentNoteNoEditText, R.string.error_consignment_note_no, null)
            return
        }

        if (!StringUtils.isNullOrEmpty(consignmentNameEditText.text.toString())) {
            consignment.name = consignmentNameEditText.text.toString()
        } else {
            addConsignmentMVPView.setErrorEditText(consignmentNameEditText, R.string.error_consignment_name, null)
            return
        }

        // The origin must be accepted before it goes into the stop list, because
        // validateShippedFromDetails also writes the name, radii and halt time into
        // selectedShippedFrom.
        if (!validateShippedFromDetails(shippedFromNameEditText, shippedFromRadiusEditText, shippedFromParkingRadiusEditText,
                        shippedFromContactNameEditText, shippedFromMobileNumberEditText,
                        shippedFromAllowedHaltTimeAtLocationHRSEditText, shippedFromAllowedHaltTimeAtLocationMinutesEditText)) {
            return
        }
        // A new list on every save, so pressing save again after a failure does not add the same
        // stops twice.
        consignment.locationsAssocs = ArrayList()
        consignment.locationsAssocs.add(selectedShippedFrom)

        // Each intermediate point is checked before any of them is added; the first bad point
        // stops the save.
        if (!validateIntermediatePointData(intermediatePoints)) {
            return
        }

        intermediatePoints.forEach {
            consignment.locationsAssocs.add(it.locationAssoc)
        }

        // The destination is checked only after the origin and intermediate points, so its errors
        // show only when those are already valid.
        if (!validateShippedToDetails(shippedToNameEditText, shippedToRadiusEditText, shippedToParkingRadiusEditText,
                        shippedToContactNameEditText, shippedToMobileNumberEditText,
                        shippedToDistanceFromPreviousPoint, shippedToStandardTimeFromPreviousPointHRS,
                        shippedToStandardTimeFromPreviousPointMinutes, shippedToAllowedHaltTimeAtLocationHRSEditText,
                        shippedToAllowedHaltTimeAtLocationMinutesEditText)) {
            return
        }


        consignment.locationsAssocs.add(selectedShippedTo)

        // When a lane was picked, selectedConsignor may be the lane's own origin user, so
        // validation writes the typed short name, name and mobile into that object.
        if (!validateConsignor(consignorShortNameEditText, consignorNameEditText, consignorMobileEditText)) {
            return
        }
        // locationInfo is not null here, because validateShippedFromDetails returns true only when
        // selectedShippedFrom.locationInfo has a location.
        selectedShippedFrom.locationInfo!!.consignmentUser = selectedConsignor

        // Same pattern for the destination: the consignee is checked, then attached to the last
        // stop's location info.
        if (!validateConsignee(consigneeShortNameEditText, consigneeNameEditText, consigneeMobileEditText)) {
            return
        }
        selectedShippedTo.locationInfo!!.consignmentUser = selectedConsignee

        // A driver alone is refused. A vehicle alone is accepted and leaves driverDuty null.
        if (selectedDriver != null && selectedVehicle == null) {
            addConsignmentMVPView.showToast(R.string.vehicle_required_with_driver_warning)
            return
        }

        consignment.vehicle = selectedVehicle
        // A new DriverDuty wraps the picked driver on each save; with no driver any earlier duty
        // is cleared.
        selectedDriver?.let {
            val driverDuty = DriverDuty()
            driverDuty.driver = it
            consignment.driverDuty = driverDuty
        } ?: run {
            consignment.driverDuty = null
        }

        // Only emptiness is checked; toFloat throws NumberFormatException for text that is not a
        // number, and zero or negative speeds pass.
        if (!StringUtils.isNullOrEmpty(averageSpeedEditText.text.toString())) {
            consignment.avgSpeed = averageSpeedEditText.text.toString().toFloat()
        } else {
            addConsignmentMVPView.setErrorEditText(averageSpeedEditText, R.string.error_invalid_average_speed, null)
            return
        }

        // The time fields use 0 as "not picked", so a start or end date of exactly epoch zero
        // would be treated as missing.
        if (arrivalTimeAtOriginDateAndTime != 0L) {
            consignment.scheduledStartDate = arrivalTimeAtOriginDateAndTime
        } else {
            addConsignmentMVPView.showToast(R.string.error_invalid_arrival_at_origin_date)
            return
        }

        if (reportingAtDestinationDateAndTime != 0L) {
            consignment.scheduledEndDate = reportingAtDestinationDateAndTime
        } else {
            addConsignmentMVPView.showToast(R.string.error_invalid_reporting_at_destination_date)
            return
        }

        if (!StringUtils.isNullOrEmpty(fleetSupervisorEmailEditText.text.toString())) {
            if (Utilities.validateCommaSeparatedEmail(fleetSupervisorEmailEditText.text.toString()))
                consignment.fleetSupervisorMail = fleetSupervisorEmailEditText.text.toString().replace(" ", "")
            else {
                addConsignmentMVPView.setErrorEditText(fleetSupervisorEmailEditText, R.string.error_fleet_supervisor_email_invalid, null)
                return
            }
        } else {
            addConsignmentMVPView.setErrorEditText(fleetSupervisorEmailEditText, R.string.error_fleet_supervisor_email_required, null)
            return
        }

        // Same rule for the supervisor mobile list: required, checked as a comma-separated list,
        // and stored without spaces.
        if (!StringUtils.isNullOrEmpty(fleetSupervisorMobileEditText.text.toString())) {
            if (Utilities.validateCommaSeparatedMobile(fleetSupervisorMobileEditText.text.toString()))
                consignment.fleetSupervisorMobile = fleetSupervisorMobileEditText.text.toString().replace(" ", "")
            else {
                addConsignmentMVPView.setErrorEditText(fleetSupervisorMobileEditText, R.string.error_fleet_supervisor_mobile_invalid, null)
                return
            }
        } else {
            addConsignmentMVPView.setErrorEditText(fleetSupervisorMobileEditText, R.string.error_fleet_supervisor_mobile_required, null)
            return
        }

        // Trip duration and distance come from the view as computed totals and are stored as
        // given, without checks.
        consignment.transitTimeMinutes = totalTripDurationInMinutes
        consignment.totalKms = totalTripKMS
        consignment.lane = selectedLane
        // Nothing is sent yet; the view confirms first and then calls addUpdateConsignment.
        addConsignmentMVPView.submitConfirmation(consignment)
    }

    /**
     * Called by the view after the user confirms the consignment built by saveButtonClicked.
     */
    override fun addUpdateConsignment(consignment: Consignment) {
        addOrUpdateConsignment(consignment)
    }

    /**
     * Returns true only when the origin has a location and every field passes. It writes name,
     * halt time and both radii into selectedShippedFrom while it checks, so values accepted before
     * a failure remain set.
     */
    private fun validateShippedFromDetails(shippedFromNameEditText: EditText, shippedFromRadiusEditText: EditText,
                                           shippedFromParkingRadiusEditText: EditText, shippedFromContactNameEditText: EditText,
                                           shippedFromMobileNumberEditText: EditText, shippedFromAllowedHaltTimeAtLocationHRSEditText: EditText,
                                           shippedFromAllowedHaltTimeAtLocationMinutesEditText: EditText): Boolean {
        // The whole check needs a chosen location; if locationInfo or its location is null the
        // block is skipped and the toast below is shown instead.
        selectedShippedFrom.locationInfo?.location?.let {
            if (!StringUtils.isNullOrEmpty(shippedFromNameEditText.text.toString()))
                selectedShippedFrom.locationInfo?.name = shippedFromNameEditText.text.toString()
            else {
                addConsignmentMVPView.setErrorEditText(shippedFromNameEditText, R.string.error_shipped_from_location_name, null)
                return false
            }

            // Hours and minutes must both be filled, even with 0, before they are combined; for
            // example 1 hour and 30 minutes gives a halt of 90 minutes.
            if (StringUtils.isNullOrEmpty(shippedFromAllowedHaltTimeAtLocationHRSEditText.text.toString())) {
                addConsignmentMVPView.setErrorEditText(shippedFromAllowedHaltTimeAtLocationHRSEditText, R.string.error_halt_time_invalid_HRS, "Shipped From")
                return false
            }

            if (StringUtils.isNullOrEmpty(shippedFromAllowedHaltTimeAtLocationMinutesEditText.text.toString())) {
                addConsignmentMVPView.setErrorEditText(shippedFromAllowedHaltTimeAtLocationMinutesEditText, R.string.error_halt_time_invalid_Minutes, "Shipped From")
                return false
            }

            selectedShippedFrom.allowedOnLocationHaltMinutes = getTimeInMinutes(shippedFromAllowedHaltTimeAtLocationHRSEditText, shippedFromAllowedHaltTimeAtLocationMinutesEditText)

            // Radius must be a positive whole number. A blank or 0 value shows the radius error,
            // and text that is not an integer makes toInt throw NumberFormatException instead of
            // showing an error.
            if (!StringUtils.isNullOrEmpty(shippedFromRadiusEditText.text.toString()) && shippedFromRadiusEditText.text.toString().toInt() > 0)
                selectedShippedFrom.radiusMeters = shippedFromRadiusEditText.text.toString().toInt()
            else {
                addConsignmentMVPView.setErrorEditText(shippedFromRadiusEditText, R.string.error_shipped_from_radius_invalid, null)
                return false
            }

            // Parking radius has the same rule as radius.
            if (!StringUtils.isNullOrEmpty(shippedFromParkingRadiusEditText.text.toString()) && shippedFromParkingRadiusEditText.text.toString().toInt() > 0)
                selectedShippedFrom.parkingRadiusMeters = shippedFromParkingRadiusEditText.text.toString().toInt()
            else {
                addConsignmentMVPView.setErrorEditText(shippedFromParkingRadiusEditText, R.string.error_shipped_from_parking_radius_invalid, null)
                return false
            }

            // The parking radius must not be smaller than the location radius
            if (selectedShippedFrom.radiusMeters <= selectedShippedFrom.parkingRadiusMeters) {
                // Only reached when radius is not larger than parking radius; for example radius
                // 100 and parking 150 pass, while radius 200 and parking 150 go to the
                // parking-radius error below.
                if (StringUtils.isNullOrEmpty(shippedFromContactNameEditText.text.toString())) {
                    addConsignmentMVPView.setErrorEditText(shippedFromContactNameEditText, R.string.error_shipped_from_contact_name, null)
                    return false
                }

                // The mobile is trimmed before the format check; a blank mobile gives its own
                // "required" error.
                if (!StringUtils.isNullOrEmpty(shippedFromMobileNumberEditText.text.toString())) {
                    if (!Utilities.isValidateMobileNumber(shippedFromMobileNumberEditText.text.toString().trim())) {
                        addConsignmentMVPView.setErrorEditText(shippedFromMobileNumberEditText, R.string.error_valid_mobile_number, null)
                        return false
                    }
                } else {
                    addConsignmentMVPView.setErrorEditText(shippedFromMobileNumberEditText, R.string.error_shipped_from_mobile_number, null)
                    return false
                }
            } else {
                // A location radius larger than the parking radius puts the error on the parking
                // radius field.
                addConsignmentMVPView.setErrorEditText(shippedFromParkingRadiusEditText, R.string.error_parking_radius_grater_than_radius, null)
                return false
            }
        } ?: run {
            // Shown when no location has been chosen for the origin.
            addConsignmentMVPView.showToast(R.string.error_shipped_from_location_invalid)
            return false
        }
        return true
    }

    /**
     * Checks the destination like the origin, in a different order: name, radii, contact, then
     * distance, halt time and travel time from the previous stop. Accepted values are written into
     * selectedShippedTo as it goes.
     */
    private fun validateShippedToDetails(shippedToNameEditText: EditText, shippedToRadiusEditText: EditText, shippedToParkingRadiusEditText: EditText,
                                         shippedToContactNameEditText: EditText, shippedToMobileNumberEditText: EditText,
                                         shippedToDistanceFromPreviousPoint: EditText, shippedToStandardTimeFromPreviousPointHRS: EditText,
                                         shippedToStandardTimeFromPreviousPointMinutes: EditText, shippedToAllowedHaltTimeAtLocationHRSEditText: EditText,
                                         shippedToAllowedHaltTimeAtLocationMinutesEditText: EditText): Boolean {
        // Without a chosen location for the destination, only the toast at the end is shown.
        selectedShippedTo.locationInfo?.location?.let {
            if (!StringUtils.isNullOrEmpty(shippedToNameEditText.text.toString()))
                selectedShippedTo.locationInfo?.name = shippedToNameEditText.text.toString()
            else {
                addConsignmentMVPView.setErrorEditText(shippedToNameEditText, R.string.error_location_name, "Shipped To")
                return false
            }

            // Both radii must be positive integers, and radius must not be larger than parking
            // radius, as for the origin.
            if (!StringUtils.isNullOrEmpty(shippedToRadiusEditText.text.toString()) && shippedToRadiusEditText.text.toString().toInt() > 0)
                selectedShippedTo.radiusMeters = shippedToRadiusEditText.text.toString().toInt()
            else {
                addConsignmentMVPView.setErrorEditText(shippedToRadiusEditText, R.string.error_radius_invalid, "Shipped To")
                return false
            }

            if (!StringUtils.isNullOrEmpty(shippedToParkingRadiusEditText.text.toString()) && shippedToParkingRadiusEditText.text.toString().toInt() > 0)
                selectedShippedTo.parkingRadiusMeters = shippedToParkingRadiusEditText.text.toString().toInt()
            else {
                addConsignmentMVPView.setErrorEditText(shippedToParkingRadiusEditText, R.string.error_parking_radius_invalid, "Shipped To")
                return false
            }

            // Contact name and a mobile number in a valid format are required here, as for the
            // origin.
            if (selectedShippedTo.radiusMeters <= selectedShippedTo.parkingRadiusMeters) {
                if (StringUtils.isNullOrEmpty(shippedToContactNameEditText.text.toString())) {
                    addConsignmentMVPView.setErrorEditText(shippedToContactNameEditText, R.string.error_contact_name, "Shipped To")
                    return false
                }

                if (!StringUtils.isNullOrEmpty(shippedToMobileNumberEditText.text.toString())) {
                    if (!Utilities.isValidateMobileNumber(shippedToMobileNumberEditText.text.toString().trim())) {
                        addConsignmentMVPView.setErrorEditText(shippedToMobileNumberEditText, R.string.error_valid_mobile_number, null)
                        return false
                    }
                } else {
                    addConsignmentMVPView.setErrorEditText(shippedToMobileNumberEditText, R.string.error_mobile_number, "Shipped To")
                    return false
                }

            } else {
                addConsignmentMVPView.setErrorEditText(shippedToParkingRadiusEditText, R.string.error_parking_radius_grater_than_radius, null)
                return false
            }
            // Distance from the previous stop is a Float and must be above 0, so "12.5" is
            // accepted and "0" is refused.
            if (!StringUtils.isNullOrEmpty(shippedToDistanceFromPreviousPoint.text.toString()) && shippedToDistanceFromPreviousPoint.text.toString().toFloat() > 0) {
                selectedShippedTo.kmsFromPreviousPoint = shippedToDistanceFromPreviousPoint.text.toString().toFloat()
            } else {
                addConsignmentMVPView.setErrorEditText(shippedToDistanceFromPreviousPoint, R.string.error_distance_from_previous_point, "Shipped To")
                return false
            }

            // Halt time needs both parts filled and is stored as hours times 60 plus minutes.
            if (StringUtils.isNullOrEmpty(shippedToAllowedHaltTimeAtLocationHRSEditText.text.toString())) {
                addConsignmentMVPView.setErrorEditText(shippedToAllowedHaltTimeAtLocationHRSEditText, R.string.error_halt_time_invalid_HRS, "Shipped To")
                return false
            }

            if (StringUtils.isNullOrEmpty(shippedToAllowedHaltTimeAtLocationMinutesEditText.text.toString())) {
                addConsignmentMVPView.setErrorEditText(shippedToAllowedHaltTimeAtLocationMinutesEditText, R.string.error_halt_time_invalid_Minutes, "Shipped To")
                return false
            }

            // The halt time is stored before the travel time fields are checked, so it stays set
            // even if they fail.
            selectedShippedTo.allowedOnLocationHaltMinutes = getTimeInMinutes(shippedToAllowedHaltTimeAtLocationHRSEditText, shippedToAllowedHaltTimeAtLocationMinutesEditText)

            // Travel time from the previous stop follows the same two-part rule; for example 2
            // hours and 15 minutes gives 135 minutes.
            if (StringUtils.isNullOrEmpty(shippedToStandardTimeFromPreviousPointHRS.text.toString())) {
                addConsignmentMVPView.setErrorEditText(shippedToStandardTimeFromPreviousPointHRS, R.string.error_standard_travel_time_invalid_HRS, "Shipped To")
                return false
            }

            if (StringUtils.isNullOrEmpty(shippedToStandardTimeFromPreviousPointMinutes.text.toString())) {
                addConsignmentMVPView.setErrorEditText(shippedToStandardTimeFromPreviousPointMinutes, R.string.error_standard_travel_time_invalid_Minutes, "Shipped To")
                return false
            }

            selectedShippedTo.travelTimeFromPreviousPointMinutes = getTimeInMinutes(shippedToStandardTimeFromPreviousPointHRS, shippedToStandardTimeFromPreviousPointMinutes)
        } ?: run {
            // Shown when the destination has no chosen location.
            addConsignmentMVPView.showToast(R.string.error_shipped_to_location_invalid)
            return false
        }
        return true
    }

    /**
     * An empty list passes. Each point whose location is set is read from its own inflated view by
     * id, and the values are written into that point's locationAssoc. The section title text from
     * the view is passed with each error so it names the point.
     */
    private fun validateIntermediatePointData(intermediatePoints: List<IntermediatePointData>): Boolean {
        if (intermediatePoints.isNotEmpty()) {
            for (data: IntermediatePointData in intermediatePoints) {
                // A point with no location fails the whole check with a toast naming its section.
                if (data.locationAssoc.locationInfo?.location != null) {
                    // Points without an inflated view are skipped
                    data.view?.let { view ->
                        val title = view.findViewById<TextView>(R.id.section_title_text_view).text.toString()
                        // Each value sits in a shared edit-text id inside a container with its own
                        // id, so the container id selects the field.
                        val shippedFromNameEditText = view.findViewById<ViewGroup>(R.id.intermediate_name_search_container).findViewById<EditText>(R.id.edit_text)
                        val shippedFromRadiusEditText = view.findViewById<ViewGroup>(R.id.intermediate_distance_from_previous_point_container).findViewById<EditText>(R.id.edit_text)
                        // The variable named shippedFromDistanceEditText reads the radius
                        // container and the one named shippedFromRadiusEditText reads the distance
                        // container; below, the first fills radiusMeters and the second fills
                        // kmsFromPreviousPoint.
                        val shippedFromDistanceEditText = view.findViewById<ViewGroup>(R.id.intermediate_radius_container).findViewById<EditText>(R.id.edit_text)
                        val shippedFromParkingRadiusEditText = view.findViewById<ViewGroup>(R.id.intermediate_parking_radius_container).findViewById<EditText>(R.id.edit_text)
                        val shippedFromContactNameEditText = view.findViewById<ViewGroup>(R.id.contact_name_container).findViewById<EditText>(R.id.edit_text)
                        val shippedFromMobileNumberEditText = view.findViewById<ViewGroup>(R.id.mobile_number_container).findViewById<EditText>(R.id.edit_text)
                        val allowedTimeAtShoppedFromHRSEditText = view.findViewById<ViewGroup>(R.id.allowed_halt_time_at_location_container).findViewById<EditText>(R.id.hrs_edit_text)
                        val allowedTimeAtShoppedFromMinutesEditText = view.findViewById<ViewGroup>(R.id.allowed_halt_time_at_location_container).findViewById<EditText>(R.id.mins_edit_text)

                        val standardTravelTimeFromPreviousPointHRSEditText = view.findViewById<ViewGroup>(R.id.standard_travel_time_from_previous_point_container).findViewById<EditText>(R.id.hrs_edit_text)
                        val standardTravelTimeFromPreviousPointMinutesEditText = view.findViewById<ViewGroup>(R.id.standard_travel_time_from_previous_point_container).findViewById<EditText>(R.id.mins_edit_text)
                        // The name is required and written into the point's location info.
                        if (!StringUtils.isNullOrEmpty(shippedFromNameEditText.text.toString()))
                            data.locationAssoc.locationInfo?.name = shippedFromNameEditText.text.toString()
                        else {
                            addConsignmentMVPView.setErrorEditText(shippedFromNameEditText, R.string.error_location_name, title)
                            return false
                        }
                        // Radius and parking radius must be positive integers, with the same
                        // radius-not-larger-than-parking rule as the origin.
                        if (!StringUtils.isNullOrEmpty(shippedFromDistanceEditText.text.toString()) && shippedFromDistanceEditText.text.toString().toInt() > 0)
                            data.locationAssoc.radiusMeters = shippedFromDistanceEditText.text.toString().toInt()
                        else {
                            addConsignmentMVPView.setErrorEditText(shippedFromDistanceEditText, R.string.error_radius_invalid, title)
                            return false
                        }
                        if (!StringUtils.isNullOrEmpty(shippedFromParkingRadiusEditText.text.toString()) && shippedFromParkingRadiusEditText.text.toString().toInt() > 0)
                            data.locationAssoc.parkingRadiusMeters = shippedFromParkingRadiusEditText.text.toString().toInt()
                        else {
                            addConsignmentMVPView.setErrorEditText(shippedFromParkingRadiusEditText, R.string.error_parking_radius_invalid, title)
                            return false
                        }
                        // With both contact fields blank the point keeps no contact user;
                        // otherwise a user and phone are created when missing and filled from the
                        // fields.
                        if (data.locationAssoc.radiusMeters <= data.locationAssoc.parkingRadiusMeters) {
                            // Contact details are optional, but name and mobile must be given together
                            if (StringUtils.isNullOrEmpty(shippedFromContactNameEditText.text.toString()) && StringUtils.isNullOrEmpty(shippedFromMobileNumberEditText.text.toString())) {
                                // locationInfo is not null here, because this branch runs only
                                // when locationInfo.location was not null.
                                data.locationAssoc.locationInfo!!.consignmentUser = null
                            } else {
                                if (!StringUtils.isNullOrEmpty(shippedFromContactNameEditText.text.toString())) {
                                    if (StringUtils.isNullOrEmpty(shippedFromMobileNumberEditText.text.toString())) {
                                        addConsignmentMVPView.setErrorEditText(shippedFromMobileNumberEditText, R.string.error_contact_number_required, title)
                                        return false
                                    }
                                    // An existing contact user is reused, so only its name
                                    // changes.
                                    if (data.locationAssoc.locationInfo?.consignmentUser == null)
                                        data.locationAssoc.locationInfo?.consignmentUser = ConsignmentUser()
                                    data.locationAssoc.locationInfo!!.consignmentUser!!.name = shippedFromContactNameEditText.text.toString()
                                }
                                if (!StringUtils.isNullOrEmpty(shippedFromMobileNumberEditText.text.toString())) {
                                    if (StringUtils.isNullOrEmpty(shippedFromContactNameEditText.text.toString())) {
                                        addConsignmentMVPView.setErrorEditText(shippedFromContactNameEditText, R.string.error_contact_name_required, title)
                                        return false
                                    }
                                    // Unlike the origin and destination checks, this mobile is not
                                    // trimmed before the format check.
                                    if (!Utilities.isValidateMobileNumber(shippedFromMobileNumberEditText.text.toString())) {
                                        addConsignmentMVPView.setErrorEditText(shippedFromMobileNumberEditText, R.string.error_valid_mobile_number, null)
                                        return false
                                    }
                                    // A missing user or phone is created before mobile1 is set, so
                                    // a point that had no contact gets a new one.
                                    if (data.locationAssoc.locationInfo?.consignmentUser == null)
                                        data.locationAssoc.locationInfo?.consignmentUser = ConsignmentUser()
                                    if (data.locationAssoc.locationInfo?.consignmentUser!!.phone == null)
                                        data.locationAssoc.locationInfo?.consignmentUser!!.phone = Phone()
                                    data.locationAssoc.locationInfo?.consignmentUser!!.phone!!.mobile1 = shippedFromMobileNumberEditText.text.toString()
                                }
                            }
                        } else {
                            addConsignmentMVPView.setErrorEditText(shippedFromParkingRadiusEditText, R.string.error_parking_radius_grater_than_radius, null)
                            return false
                        }

                        // Distance from the previous stop must be a Float above 0.
                        if (!StringUtils.isNullOrEmpty(shippedFromRadiusEditText.text.toString()) && shippedFromRadiusEditText.text.toString().toFloat() > 0)
                            data.locationAssoc.kmsFromPreviousPoint = shippedFromRadiusEditText.text.toString().toFloat()
                        else {
                            addConsignmentMVPView.setErrorEditText(shippedFromRadiusEditText, R.string.error_distance_from_previous_point, title)
                            return false
                        }

                        if (StringUtils.isNullOrEmpty(allowedTimeAtShoppedFromHRSEditText.text.toString())) {
                            addConsignmentMVPView.setErrorEditText(allowedTimeAtShoppedFromHRSEditText, R.string.error_halt_time_invalid_HRS, title)
                            return false
                        }

                        if (StringUtils.isNullOrEmpty(allowedTimeAtShoppedFromMinutesEditText.text.toString())) {
                            addConsignmentMVPView.setErrorEditText(allowedTimeAtShoppedFromMinutesEditText, R.string.error_halt_time_invalid_Minutes, title)
                            return false
                        }
                        // Hours times 60 plus minutes, computed in Int and then widened to Long;
                        // for example 1 and 45 give 105.
                        data.locationAssoc.allowedOnLocationHaltMinutes = (allowedTimeAtShoppedFromHRSEditText.text.toString().toInt() * 60 + allowedTimeAtShoppedFromMinutesEditText.text.toString().toInt()).toLong()

                        if (StringUtils.isNullOrEmpty(standardTravelTimeFromPreviousPointHRSEditText.text.toString())) {
                            addConsignmentMVPView.setErrorEditText(standardTravelTimeFromPreviousPointHRSEditText, R.string.error_standard_travel_time_invalid_HRS, title)
                            return false
                        }

                        if (StringUtils.isNullOrEmpty(standardTravelTimeFromPreviousPointMinutesEditText.text.toString())) {
                            addConsignmentMVPView.setErrorEditText(standardTravelTimeFromPreviousPointMinutesEditText, R.string.error_standard_travel_time_invalid_Minutes, title)
                            return false
                        }
                        // Travel time from the previous stop is combined the same way.
                        data.locationAssoc.travelTimeFromPreviousPointMinutes = (standardTravelTimeFromPreviousPointHRSEditText.text.toString().toInt() * 60 + standardTravelTimeFromPreviousPointMinutesEditText.text.toString().toInt()).toLong()
                    }
                } else {
                    // The section title comes from the point's view, which must not be null here
                    // or the !! throws.
                    addConsignmentMVPView.showToast("${data.view!!.findViewById<TextView>(R.id.section_title_text_view).text} location not available.")
                    return false
                }
            }
        }
        return true
    }

    /**
     * Returns false at the first missing or bad field and true when all three pass. The run block
     * only groups the steps; every return leaves the function.
     */
    private fun validateConsignor(consignorShortNameEditText: EditText, consignorNameEditText: EditText, consignorMobileEditText: EditText): Boolean {
        run {
            // With no consignor picked from search or from a lane, a new user is created so the
            // typed values have an object to go into.
            if (selectedConsignor == null)
                selectedConsignor = ConsignmentUser()

            // Short name and name are required and are written at once, so a later mobile failure
            // leaves them set.
            if (!StringUtils.isNullOrEmpty(consignorShortNameEditText.text.toString()))
                selectedConsignor!!.shortName = consignorShortNameEditText.text.toString()
            else {
                addConsignmentMVPView.setErrorEditText(consignorShortNameEditText, R.string.error_consignor_short_name_required, null)
                return false
            }

            if (!StringUtils.isNullOrEmpty(consignorNameEditText.text.toString()))
                selectedConsignor!!.name = consignorNameEditText.text.toString()
            else {
                addConsignmentMVPView.setErrorEditText(consignorNameEditText, R.string.error_consignor_name_required, null)
                return false
            }

            // The mobile is trimmed for the format check but stored as typed; a missing Phone is
            // created first.
            if (!StringUtils.isNullOrEmpty(consignorMobileEditText.text.toString())) {
                if (Utilities.isValidateMobileNumber(consignorMobileEditText.text.toString().trim())) {
                    if (selectedConsignor!!.phone == null)
                        selectedConsignor!!.phone = Phone()
                    selectedConsignor!!.phone!!.mobile1 = consignorMobileEditText.text.toString()
                } else {
                    addConsignmentMVPView.setErrorEditText(consignorMobileEditText, R.string.error_valid_mobile_number, null)
                    return false
                }
            } else {
                addConsignmentMVPView.setErrorEditText(consignorMobileEditText, R.string.error_consignor_mobile1_required, null)
                return false
            }
            return true
        }
    }

    /**
     * Same checks as validateConsignor, applied to selectedConsignee with the consignee error
     * messages.
     */
    private fun validateConsignee(consigneeShortNameEditText: EditText, consigneeNameEditText: EditText, consigneeMobileEditText: EditText): Boolean {
        run {
            // Created when no consignee was picked and the lane gave none.
            if (selectedConsignee == null)
                selectedConsignee = ConsignmentUser()

            if (!StringUtils.isNullOrEmpty(consigneeShortNameEditText.text.toString()))
                selectedConsignee!!.shortName = consigneeShortNameEditText.text.toString()
            else {
                addConsignmentMVPView.setErrorEditText(consigneeShortNameEditText, R.string.error_consignee_short_name_required, null)
                return false
            }

            if (!StringUtils.isNullOrEmpty(consigneeNameEditText.text.toString()))
                selectedConsignee!!.name = consigneeNameEditText.text.toString()
            else {
                addConsignmentMVPView.setErrorEditText(consigneeNameEditText, R.string.error_consignee_name_required, null)
                return false
            }

            if (!StringUtils.isNullOrEmpty(consigneeMobileEditText.text.toString())) {
                if (Utilities.isValidateMobileNumber(consigneeMobileEditText.text.toString().trim())) {
                    if (selectedConsignee!!.phone == null)
                        selectedConsignee!!.phone = Phone()
                    selectedConsignee!!.phone!!.mobile1 = consigneeMobileEditText.text.toString()
                } else {
                    addConsignmentMVPView.setErrorEditText(consigneeMobileEditText, R.string.error_valid_mobile_number, null)
                    return false
                }
            } else {
                addConsignmentMVPView.setErrorEditText(consigneeMobileEditText, R.string.error_consignee_mobile1_required, null)
                return false
            }
        }
        // Reached only when the block above did not return false.
        return true
    }

    /**
     * An item whose type does not match the search is ignored.
     */
    override fun itemSelected(searchFor: Enums.FilterSearchType, item: Parcelable) {
        // A pick from the search screen, routed by what was searched for; LANE also fills both end
        // stops and their users from the lane.
        item?.let {
            when (searchFor) {
                Enums.FilterSearchType.LANE -> {
                    if (it is Lane) {
                        selectedLane = it
                        // The lane's own first and last LocationAssoc objects become the end
                        // stops, so later edits and validation change them in place. first() and
                        // last() throw NoSuchElementException if the lane has no locations, and a
                        // one-stop lane makes both ends the same object.
                        selectedShippedFrom = selectedLane!!.locationsAssocs.first()
                        // The end stops' users may be null, in which case the consignor and
                        // consignee validators create new ones.
                        selectedConsignor = selectedShippedFrom.locationInfo?.consignmentUser
                        selectedShippedTo = selectedLane!!.locationsAssocs.last()
                        selectedConsignee = selectedShippedTo.locationInfo?.consignmentUser
                        addConsignmentMVPView.setSelectedLaneData(selectedLane!!)
                    }
                }

                Enums.FilterSearchType.CONSIGNOR -> {
                    if (it is ConsignmentUser) {
                        selectedConsignor = it
                        addConsignmentMVPView.setConsignorData(selectedConsignor!!)
                    }
                }
                Enums.FilterSearchType.CONSIGNEE -> {
                    if (it is ConsignmentUser) {
                        selectedConsignee = it
                        addConsignmentMVPView.setConsigneeData(selectedConsignee!!)
                    }
                }
                Enums.FilterSearchType.DRIVER -> {
                    if (it is Driver) {
                        selectedDriver = it
                        addConsignmentMVPView.updateDriverDetails(selectedDriver)
                    }
                }
                Enums.FilterSearchType.VEHICLE -> {
                    if (it is Vehicle) {
                        selectedVehicle = it
                        addConsignmentMVPView.updateVehicleDetails(selectedVehicle)
                        // Picking a vehicle also asks the server for its driver, which may replace
                        // selectedDriver when the response arrives.
                        getDriverForVehicle(selectedVehicle!!.id)
                    }
                }
                else -> {

                }
            }

        }
    }

    /**
     * Stores which time is being edited so the following dateSet and timeSet calls update the
     * right field. The dialog opens at the stored value, or at the current time if that value is 0
     * or less.
     */
    override fun dateSelectionClicked(dateFor: Enums.EXPECTED_TIME_OF) {
        dateSelectedType = dateFor
        when (dateFor) {
            Enums.EXPECTED_TIME_OF.ARRIVAL_AT_ORIGIN -> {
                // Each branch gives its own title and initial value for the same date dialog.
                addConsignmentMVPView.showDateSelectDialog(R.string.consignment_expected_time_of_arrival_at_origin, if (arrivalTimeAtOriginDateAndTime <= 0) DateUtils.currentTime() else arrivalTimeAtOriginDateAndTime)
            }
            Enums.EXPECTED_TIME_OF.DEPARTURE_FROM_ORIGIN -> {
                addConsignmentMVPView.showDateSelectDialog(R.string.consignment_expected_date_and_time_of_departure_from_origin, if (departureFromOriginDateAndTime <= 0) DateUtils.currentTime() else departureFromOriginDateAndTime)
            }
            Enums.EXPECTED_TIME_OF.REPORTING_AT_DESTINATION -> {
                addConsignmentMVPView.showDateSelectDialog(R.string.consignment_expected_date_and_time_of_reporting_at_destination, if (reportingAtDestinationDateAndTime <= 0) DateUtils.currentTime() else reportingAtDestinationDateAndTime)
            }
        }
    }

    /**
     * Second step of picking a time: keeps the picked day and then opens the time dialog, which
     * calls timeSet.
     */
    override fun dateSet(year: Int, month: Int, dayOfMonth: Int) {
        // Calendar uses the device's default time zone, and its MONTH field counts from 0, so the
        // month must come in that form, as date pickers give it.
        val calendar = Calendar.getInstance()
        calendar[Calendar.YEAR] = year
        calendar[Calendar.MONTH] = month
        calendar[Calendar.DAY_OF_MONTH] = dayOfMonth
        // Time of day is cleared so that timeSet can add the picked hour and minute to midnight.
        calendar[Calendar.HOUR_OF_DAY] = 0
        calendar[Calendar.MINUTE] = 0
        calendar[Calendar.SECOND] = 0
        calendar[Calendar.MILLISECOND] = 0

        // Stored for timeSet; a time set without a date first uses 0 or the last picked day as its
        // base.
        selectedDateInMillis = calendar.timeInMillis
        when (dateSelectedType) {
            Enums.EXPECTED_TIME_OF.ARRIVAL_AT_ORIGIN -> {
                // The time dialog opens at the current stored value, or at the current time when
                // that value is unset.
                addConsignmentMVPView.showTimeSelectDialog(R.string.date_time, if (arrivalTimeAtOriginDateAndTime <= 0) DateUtils.currentTime() else arrivalTimeAtOriginDateAndTime)
            }
            Enums.EXPECTED_TIME_OF.DEPARTURE_FROM_ORIGIN -> {
                addConsignmentMVPView.showTimeSelectDialog(R.string.date_time, if (departureFromOriginDateAndTime <= 0) DateUtils.currentTime() else departureFromOriginDateAndTime)
            }
            Enums.EXPECTED_TIME_OF.REPORTING_AT_DESTINATION -> {
                addConsignmentMVPView.showTimeSelectDialog(R.string.date_time, if (reportingAtDestinationDateAndTime <= 0) DateUtils.currentTime() else reportingAtDestinationDateAndTime)
            }
        }
    }

    /**
     * Last step of picking a time: stores the combined value in the field chosen by
     * dateSelectedType and shows it in the view.
     */
    override fun timeSet(hourOfDay: Int, minute: Int) {
        // The picked day's midnight plus the offset Utilities.getHourAndMinuteTimeInMillis returns
        // for the hour and minute.
        val dateInMillis = selectedDateInMillis + Utilities.getHourAndMinuteTimeInMillis(hourOfDay, minute)
        when (dateSelectedType) {
            Enums.EXPECTED_TIME_OF.ARRIVAL_AT_ORIGIN -> {
                arrivalTimeAtOriginDateAndTime = dateInMillis
            }
            Enums.EXPECTED_TIME_OF.DEPARTURE_FROM_ORIGIN -> {
                departureFromOriginDateAndTime = dateInMillis
            }
            Enums.EXPECTED_TIME_OF.REPORTING_AT_DESTINATION -> {
                reportingAtDestinationDateAndTime = dateInMillis
            }

        }
        // The view gets the same type and value so it can fill the matching time field.
        addConsignmentMVPView.setDate(dateSelectedType, dateInMillis)
    }

    /**
     * This is set directly, with no driver lookup.
     */
    override fun vehicleSelected(vehicle: Vehicle) {
        selectedVehicle = vehicle
    }

    /**
     * Sets the driver directly, as vehicleSelected does for the vehicle.
     */
    override fun driverSelected(driver: Driver) {
        selectedDriver = driver
    }

    /**
     * Does nothing until an arrival time is set. Otherwise the reporting time becomes arrival plus
     * trip duration plus the origin's halt time, replacing any time picked by hand.
     */
    override fun calculateReportingTimeAtDestination(totalTripDurationInMinutes: Long) {
        if (arrivalTimeAtOriginDateAndTime != 0L) {
            // Minutes become milliseconds by times 60 times 1000; for example 120 minutes adds
            // 7,200,000 ms, and an origin halt of 30 minutes adds 1,800,000 ms more.
            reportingAtDestinationDateAndTime = arrivalTimeAtOriginDateAndTime + (totalTripDurationInMinutes * 60 * 1000)
            if (selectedShippedFrom.allowedOnLocationHaltMinutes != 0L) {
                reportingAtDestinationDateAndTime += (selectedShippedFrom.allowedOnLocationHaltMinutes * 60 * 1000)
            }
            addConsignmentMVPView.setDate(Enums.EXPECTED_TIME_OF.REPORTING_AT_DESTINATION, reportingAtDestinationDateAndTime)
        }
    }

    /**
     * Only LocationInfo objects are passed to the view; any other Parcelable is dropped.
     */
    override fun locationSelected(locationInfo: Parcelable) {
        if (locationInfo is LocationInfo) {
            addConsignmentMVPView.updateSelectedLocationUI(locationInfo)
        }
    }

    /**
     * Returns the live object, not a copy, so the view's changes to it are seen by validation and
     * routing.
     */
    override fun getShippedFromLocationAssoc(): LocationAssoc {
        return selectedShippedFrom
    }

    override fun getShippedToLocationAssoc(): LocationAssoc {
        return selectedShippedTo
    }

    /**
     * Shows a cancellable progress dialog, then asks the client for the vehicle's drivers. On
     * success the first driver becomes selectedDriver; on failure the driver is cleared.
     */
    private fun getDriverForVehicle(vehicleID: String) {
        val client = GTApplication.getClient()
        // The listener reads abstractTask when cancel is pressed, so it cancels the task stored by
        // then, and only if that task is an AbstractCancellableTask.
        addConsignmentMVPView.showProgressDialog(R.string.loading, object : TaskCancelListener {
            override fun onCancel() {
                if (abstractTask is AbstractCancellableTask) {
                    (abstractTask as AbstractCancellableTask).cancel()
                    abstractTask = null
                }
            }
        })
        // GTApplication.getClient() is cast to GTClient; a client of another type makes this cast
        // throw ClassCastException.
        abstractTask = (client as GTClient).getDriverForVehicle(vehicleID, object : AsyncCallback {
            override fun onSuccess(resultObject: Any?) {
                addConsignmentMVPView.hideProgressDialog()
                if (resultObject is GetDriverForVehicleResponse) {
                    // as? gives null when results is not a MutableList; the element type is not
                    // checked at runtime because generics are erased.
                    val driverList = resultObject.data.results as? MutableList<Driver>
                    // An empty or missing list leaves any earlier driver selected and the view
                    // unchanged.
                    if (driverList != null && driverList.isNotEmpty()) {
                        selectedDriver = driverList[0]
                        addConsignmentMVPView.updateDriverDetails(selectedDriver)
                    }
                }
            }

            // The dialog and driver are only touched while a view is attached; a failure that
            // arrives after detach changes nothing.
            override fun onFailure(ex: Exception) {
                if (isViewAttached()) {
                    addConsignmentMVPView.hideProgressDialog()
                    selectedDriver = null
                    addConsignmentMVPView.updateDriverDetails(selectedDriver)
                }
            }
        })

    }

    /**
     * Builds the stop list origin, intermediate points, destination in order, skipping any stop
     * without a location, and asks the client for a route when at least two remain. The result
     * goes to the view.
     */
    override fun getRoute(intermediatePoints: List<IntermediatePointData>?) {
        val locationsAssoc = mutableListOf<LocationAssoc>()

        // The origin is added only when its location info and location are set.
        if (selectedShippedFrom.locationInfo != null && selectedShippedFrom.locationInfo!!.location != null)
            locationsAssoc.add(selectedShippedFrom)

        intermediatePoints?.forEach {
            if (it.locationAssoc.locationInfo != null && it.locationAssoc.locationInfo!!.location != null)
                locationsAssoc.add(it.locationAssoc)
        }

        if (selectedShippedTo.locationInfo != null && selectedShippedTo.locationInfo!!.location != null)
            locationsAssoc.add(selectedShippedTo)

        // At least two stops are needed; with fewer, no request is made and no dialog is shown.
        if (locationsAssoc.isNotEmpty() && locationsAssoc.size >= 2) {
            val client = GTApplication.getClient()
            addConsignmentMVPView.showProgressDialog(R.string.loading, object : TaskCancelListener {
                override fun onCancel() {
                    if (abstractTask is AbstractCancellableTask) {
                        (abstractTask as AbstractCancellableTask).cancel()
                        abstractTask = null
                    }
                }
            })
            // The list and a true flag go to GTClient.getRoute; the result is handled by the
            // callback below.
            abstractTask = (client as GTClient).getRoute(locationsAssoc, true, object : AsyncCallback {
                override fun onSuccess(resultObject: Any?) {
                    addConsignmentMVPView.hideProgressDialog()
                    if (resultObject is RouteResponse) {
                        // A response with no route hides the dialog and leaves the view's route as
                        // it was.
                        resultObject.route?.let {
                            addConsignmentMVPView.updateRouteData(it)
                        }
                    }
                }

                // On failure the dialog is hidden only if a view is still attached, and the view's
                // route is left as it was.
                override fun onFailure(ex: Exception) {
                    if (isViewAttached()) {
                        addConsignmentMVPView.hideProgressDialog()
                    }
                }
            })
        }
    }


    /**
     * A non-empty id means the consignment came from the server through selectedConsignment, so it
     * is updated; otherwise it is added as new.
     */
    private fun addOrUpdateConsignment(consignment: Consignment) {
        if (!StringUtils.isNullOrEmpty(consignment.id)) {
            updateConsignment(consignment)
        } else {
            addConsignment(consignment)
        }
    }

    /**
     * Results go to AddConsignmentCallback, which receives this presenter.
     */
    private fun addConsignment(consignment: Consignment) {
        val client = GTApplication.getClient()
        // The task is stored before the dialog is shown, so the cancel listener can already find
        // it.
        abstractTask = (client as GTClient).addConsignment(consignment, AddConsignmentCallback(this@AddConsignmentPresenterImpl))
        // Cancel only stops the request if the client returned an AbstractCancellableTask.
        addConsignmentMVPView.showProgressDialog(R.string.loading, object : TaskCancelListener {
            override fun onCancel() {
                if (abstractTask is AbstractCancellableTask) {
                    (abstractTask as AbstractCancellableTask).cancel()
                    abstractTask = null
                }
            }
        })
    }

    /**
     * Same as addConsignment, but shows the dialog first and passes results to
     * UpdateConsignmentCallback.
     */
    private fun updateConsignment(consignment: Consignment) {
        val client = GTApplication.getClient()
        addConsignmentMVPView.showProgressDialog(R.string.loading, object : TaskCancelListener {
            override fun onCancel() {
                if (abstractTask is AbstractCancellableTask) {
                    (abstractTask as AbstractCancellableTask).cancel()
                    abstractTask = null
                }
            }
        })
        // The listener above reads abstractTask when cancel is pressed, so it finds this task even
        // though the task is stored after the dialog is shown.
        abstractTask = (client as GTClient).updateConsignment(consignment, UpdateConsignmentCallback(this@AddConsignmentPresenterImpl))
    }

    /**
     * Loads an existing consignment for editing, so its stops, vehicle, driver, lane and times
     * fill the presenter state and the view.
     */
    override fun selectedConsignment(consignment: Consignment) {
        // The loaded object itself is kept, so save writes into it and its id makes
        // addOrUpdateConsignment choose an update.
        this.consignment = consignment

        // A null lane, driver or vehicle leaves any earlier pick in place instead of clearing it.
        if (consignment.lane != null) {
            selectedLane = consignment.lane
        }

        if (consignment.driverDuty?.driver != null) {
            selectedDriver = consignment.driverDuty!!.driver
            addConsignmentMVPView.updateDriverDetails(selectedDriver)
        }

        if (consignment.vehicle != null) {
            selectedVehicle = consignment.vehicle
            addConsignmentMVPView.updateVehicleDetails(selectedVehicle)
        }

        // The first and last stored stops become origin and destination; with a single stop both
        // refer to the same object.
        if (consignment.locationsAssocs.firstOrNull() != null) {
            selectedShippedFrom = consignment.locationsAssocs.first()
            addConsignmentMVPView.setShippedFromLocationData(selectedShippedFrom)
        }
        // The destination is taken only when the stored list has a last element.
        if (consignment.locationsAssocs.lastOrNull() != null) {
            selectedShippedTo = consignment.locationsAssocs.last()
            addConsignmentMVPView.setShippedToLocationData(selectedShippedTo)
        }

        // The times are copied even when 0, so a consignment stored without them still fails the
        // date checks on save.
        arrivalTimeAtOriginDateAndTime = consignment.scheduledStartDate
        addConsignmentMVPView.setDate(Enums.EXPECTED_TIME_OF.ARRIVAL_AT_ORIGIN, arrivalTimeAtOriginDateAndTime)

        reportingAtDestinationDateAndTime = consignment.scheduledEndDate
        addConsignmentMVPView.setDate(Enums.EXPECTED_TIME_OF.REPORTING_AT_DESTINATION, reportingAtDestinationDateAndTime)
    }

    /**
     * Adds hours times 60 and minutes, treating a blank part as 0; for example "2" and "15" give
     * 135, and "" and "45" give 45. Text that is not a whole number makes toLong throw
     * NumberFormatException.
     */
    override fun getTimeInMinutes(hrs: EditText, minutes: EditText): Long {
        var totalTimeInMinutes = 0L
        // Each part is checked on its own, so one blank part does not stop the other from being
        // counted.
        if (!StringUtils.isNullOrEmpty(hrs.text))
            totalTimeInMinutes += (hrs.text.toString().toLong() * 60)

        if (!StringUtils.isNullOrEmpty(minutes.text))
            totalTimeInMinutes += minutes.text.toString().toLong()

        return totalTimeInMinutes
    }

    /**
     * Only replaces the lane attached on save; unlike a lane pick in itemSelected, it does not
     * change the end stops or their users.
     */
    override fun updateLane(lane: Lane) {
        selectedLane = lane
    }
}
