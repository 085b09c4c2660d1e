/*
 * Declares what the consignment screen's presenter must offer its IAddConsignmentMVPView. This
 * covers starting a search and taking the picked item, and recording driver, vehicle, lane and
 * location choices. It also covers collecting a date and then a time for an expected time,
 * building a route through intermediate points, and saving the whole form.
 */
package com.gt.track.view.add_consignment

import android.os.Parcelable
import android.widget.EditText

import com.gt.track.model.Consignment
import com.gt.track.model.Driver
import com.gt.track.model.Lane
import com.gt.track.model.LocationAssoc
import com.gt.track.model.Vehicle
import com.gt.track.utils.Enums
import com.gt.track.view.mvp.IMvpPresenter

/**
 * Presenter interface for AddConsignment screen operations.
 */
interface IAddConsignmentPresenter<V : IAddConsignmentMVPView> : IMvpPresenter<V> {
    fun searchContainerClickedFor(searchFor: Enums.FilterSearchType)
    /**
     * The picked item arrives as a bare Parcelable, and searchFor names the kind of search that
     * produced it.
     */
    fun itemSelected(searchFor: Enums.FilterSearchType, locationAssoc: Parcelable)
    fun getShippedFromLocationAssoc(): LocationAssoc
    fun getShippedToLocationAssoc(): LocationAssoc
    fun driverSelected(driver: Driver)
    fun vehicleSelected(vehicle: Vehicle)

    /**
     * Add or update standard_consignment.
     */
    fun addUpdateConsignment(consignment: Consignment)


    fun dateSelectionClicked(dateFor: Enums.EXPECTED_TIME_OF)

    /**
     * dateSet and timeSet carry no EXPECTED_TIME_OF, so the expected time they fill is not passed
     * with them; it is the one named in dateSelectionClicked.
     */
    fun dateSet(year: Int, monthOfYear: Int, dayOfMonth: Int)
    fun timeSet(hourOfDay: Int, minute: Int)

    /**
     * Get time in minutes that user entered set in filed of editTextHourOfDay and editTextMinutes.
     *
     * @param editTextHourOfDay EditText containing hour data.
     * @param editTextMinutes   EditText containing minute data.
     * @return time in minutes.
     */
    fun getTimeInMinutes(editTextHourOfDay: EditText, editTextMinutes: EditText): Long

    fun selectedConsignment(consignment: Consignment)

    /**
     * The list may be null here, unlike the list that saveButtonClicked requires.
     */
    fun getRoute(intermediatePoints: List<IntermediatePointData>?)

    fun calculateReportingTimeAtDestination(totalTripDuration: Long)
    /**
     * Receives the form's EditText widgets themselves rather than their text. It also receives
     * trip totals already worked out, in minutes and kilometres.
     */
    fun saveButtonClicked(editTextConsignmentNoteNumber: EditText, editTextConsignmentName: EditText, editTextShippedFromName: EditText, editTextShippedFromRadius: EditText, editTextShippedFromParkingRadius: EditText, editTextShippedFromContactName: EditText, editTextShippedFromContactPhone: EditText, editTextShippedFromAllowedHaltHRS: EditText, editTextShippedFromAllowedHaltMinutes: EditText, editTextShippedToName: EditText, editTextShippedToStandardTime: EditText, editTextShippedToRadius: EditText, editTextShippedToParkingRadius: EditText, editTextShippedToContactName: EditText, editTextShippedToContactPhone: EditText, editTextStandardTimeFromPointHRS: EditText, editTextStandardTimeFromPointMinutes: EditText, editTextShippedToAllowedHaltHRS: EditText, editTextShippedToAllowedHaltMinutes: EditText, editTextConsignorCode: EditText, editTextConsignorName: EditText, editTextConsignorMobile: EditText, editTextConsigneeCode: EditText, editTextConsigneeName: EditText, editTextConsigneeMobile: EditText, editTextAverageSpeed: EditText, editTextFleetSupervisorEmail: EditText, editTextFleetSupervisorMobile: EditText, intermediatePointsDistanceInKM: List<IntermediatePointData>, totalTripDurationAndHaltTimeInMinutes: Long, totalTripDistanceInKMS: Float)
    fun locationSelected(locationAssoc: Parcelable)

    fun updateLane(lane: Lane)
}
