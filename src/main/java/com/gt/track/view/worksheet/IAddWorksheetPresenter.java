/*
 * User actions the add-worksheet screen reports to its presenter: search clicks, picks, date and
 * time choices, field changes, cancel, and create or edit. The select methods return the matching
 * model object, or null when nothing matches in the implementation shown.
 */
package com.gt.track.view.worksheet;

import com.gt.track.model.Driver;
import com.gt.track.model.Vehicle;
import com.gt.track.model.Waypoint;
import com.gt.track.model.Worksheet;
import com.gt.track.utils.Enums;
import com.gt.track.view.mvp.IMvpPresenter;

public interface IAddWorksheetPresenter<V extends IAddWorksheetMvpView> extends IMvpPresenter<V> {

    void searchVehicleClicked();

    void searchDriverClicked();

    void searchFromSiteClicked();

    void searchToSiteClicked();

    void beginDateClicked(long currentEpochTime);

    void endDateClicked(long currentEpochTime);

    /**
     * month is zero-based, as in Calendar.
     */
    void dateSet(int year, int month, int day);

    /**
     * Must follow dateSet, since the time is added to the day that dateSet stored.
     */
    void timeSet(int hour, int minute);

    Vehicle vehicleSelected(String regNo);

    void driverSelected(String driverName, Vehicle selectedVehicle);

    void driverConfirmation(Driver selectedDriver, boolean isAssigned);

    Waypoint siteSelected(String waypointName);

    Enums.Status statusValueChange(String statusName);

    Enums.FuelUnit fuelUnitValueChange(String selectedItem);

    void remarkValueChanged(String remark);

    void cancelButtonClicked();

    void addWorksheet(Worksheet worksheet, Vehicle selectedVehicle);

    void updateWorksheet(Worksheet worksheet);

}
