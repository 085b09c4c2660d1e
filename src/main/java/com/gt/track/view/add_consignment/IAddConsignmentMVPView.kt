package com.gt.track.view.add_consignment

import android.widget.EditText

import com.gt.track.model.Consignment
import com.gt.track.model.ConsignmentUser
import com.gt.track.model.Driver
import com.gt.track.model.Lane
import com.gt.track.model.LocationAssoc
import com.gt.track.model.LocationInfo
import com.gt.track.model.Route
import com.gt.track.model.Vehicle
import com.gt.track.utils.Enums
import com.gt.track.view.mvp.IMvpView

/**
 * View interface for AddConsignment screen operations.
 */
interface IAddConsignmentMVPView : IMvpView {

    /**
     * The search type decides which kind of item the search screen picks.
     */
    fun launchSearchScreen(searchFor: Enums.FilterSearchType)

    fun setShippedFromLocationData(shippedFromLocationAssoc: LocationAssoc)

    fun setShippedToLocationData(shippedToLocationAssoc: LocationAssoc)

    fun setConsignorData(consignor: ConsignmentUser)

    fun setConsigneeData(consignee: ConsignmentUser)

    /**
     * Shows the DatePicker dialog for date selection.
     * @param titleId Resource id which represents the title of the dialog.
     * @param time    Time stamp preselected in the dialog.
     */
    fun showDateSelectDialog(titleId: Int, time: Long)

    /**
     * Show time selection dialog.
     * @param titleId Resource id which represents the title of the dialog.
     * @param time    Time stamp preselected in the dialog.
     */
    fun showTimeSelectDialog(titleId: Int, time: Long)

    /**
     * The type says which expected time the timestamp is stored for.
     */
    fun setDate(type : Enums.EXPECTED_TIME_OF, dateTimeStamp: Long)
    fun updateDriverDetails(driver: Driver?)

    fun updateVehicleDetails(vehicle: Vehicle?)

    /**
     * Submit standard_consignment to create confirmation.
     * @param consignment Object representing consignment
     */
    fun submitConfirmation(consignment: Consignment)

    /**
     * The add and update callbacks call this when their success message dialog is dismissed.
     */
    fun finishActivity()

    /**
     * Set error to EditText component.
     * @param editText      View component for which error should be shown.
     * @param resourceID    Error message id.
     * @param titleString   Error message if not null, takes preference over resourceID.
     */
    fun setErrorEditText(editText: EditText, resourceID: Int, titleString: String?)
    /**
     * Lane may be null, so implementations must accept a missing lane.
     */
    fun setSelectedLaneData(lane: Lane?)
    /**
     * Route may be null, so implementations must accept a missing route.
     */
    fun updateRouteData(route: Route?)
    fun updateSelectedLocationUI(locationInfo: LocationInfo)
}
