/*
 * Drives the add or edit worksheet screen: it loads the lists the form picks from, turns the
 * user's picks into model objects and date-times, and sends the finished worksheet to the server.
 * Building the presenter starts a chain of requests: vehicles, then drivers, then waypoints. Each
 * step starts only from the previous step's success, and the form is reloaded only when all three
 * lists are non-empty. A load failure closes the screen as cancelled once its error dialog is
 * dismissed. Every request is kept in one shared task field, which the progress dialog's cancel
 * action cancels. Date-times are picked in two steps: a begin or end click picks the target,
 * dateSet fixes the day, and timeSet adds the time and stores the result.
 */
package com.gt.track.view.worksheet;

import android.app.Activity;

import com.gt.track.GTApplication;
import com.gt.track.R;
import com.gt.track.client.GTClient;
import com.gt.track.exception.DriverAssignmentNotFoundException;
import com.gt.track.model.Driver;
import com.gt.track.model.Vehicle;
import com.gt.track.model.Waypoint;
import com.gt.track.model.Worksheet;
import com.gt.track.model.response.CheckDriverVehicleAssignmentResponse;
import com.gt.track.model.response.EditWorksheetResponse;
import com.gt.track.model.response.GetAllDriversResponse;
import com.gt.track.model.response.GetEnrolledVehiclesResponse;
import com.gt.track.utils.Constants;
import com.gt.track.utils.Enums;
import com.gt.track.utils.Utilities;
import com.gt.track.view.mvp.AbstractPresenter;

import framework.core.android.client.AbstractCancellableTask;
import framework.core.android.client.AbstractTask;
import framework.core.android.client.AsyncCallback;
import framework.core.android.client.IClient;
import framework.core.android.utils.DateUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class AddWorksheetPresenterImpl<V extends IAddWorksheetMvpView> extends AbstractPresenter<V> implements IAddWorksheetPresenter<V> {
    /**
     * Starts empty and is replaced by whatever the vehicle response returns, which can be null, so
     * readers check for null as well as for empty.
     */
    private List<Vehicle> enrolledVehicles = new ArrayList<>();
    private List<Driver> drivers = new ArrayList<>();
    /**
     * Tells dateSet and timeSet whether the open picker flow is for the begin time (true) or the
     * end time (false); the last begin or end click sets it.
     */
    private boolean beginDateClicked;
    /**
     * Begin and end instants in epoch millis, where 0 means unset and makes the pickers open at
     * the current time; beginDate is also the lower bound an end time is checked against.
     */
    private long beginDate;
    private long endDate;
    /**
     * Midnight of the day chosen in dateSet, kept until timeSet adds the hour and minute to it.
     */
    private long selectedDateInMillis;
    /**
     * Holds the most recent request; each load step and each action overwrites it, so cancelling
     * the progress dialog cancels whichever request is in flight, if it is cancellable.
     */
    private AbstractTask abstractTask;
    private IAddWorksheetMvpView addWorksheetMvpView;

    /**
     * Loading starts here, so the view must already be able to show dialogs when the presenter is
     * built.
     */
    AddWorksheetPresenterImpl(IAddWorksheetMvpView addWorksheetMvpView) {
        this.addWorksheetMvpView = addWorksheetMvpView;
        getEnrolledVehicles();
    }

    /**
     * Shows registration numbers in list order; nothing is shown while the list is null or empty.
     */
    @Override
    public void searchVehicleClicked() {
        if (enrolledVehicles != null && !enrolledVehicles.isEmpty()) {
            List<String> vehicles = new ArrayList<>();
            for (Vehicle vehicle : enrolledVehicles) {
                vehicles.add(vehicle.getRegNo());
            }
            addWorksheetMvpView.showSearchableList(vehicles, R.string.select_vehicle);
        }
    }

    /**
     * The local list has the same name as the field, so the loop reads this.drivers and fills the
     * local list with driver names.
     */
    @Override
    public void searchDriverClicked() {
        if (drivers != null && !drivers.isEmpty()) {
            List<String> drivers = new ArrayList<>();
            for (Driver driver : this.drivers) {
                drivers.add(driver.getName());
            }
            addWorksheetMvpView.showSearchableList(drivers, R.string.search_driver);
        }
    }

    /**
     * Waypoint names come from the client's cache, not from a field, and the list is shown only
     * when at least one name was found.
     */
    @Override
    public void searchFromSiteClicked() {
        List<String> waypoints = new ArrayList<>();
        IClient client = GTApplication.getClient();
        if (client != null) {
            GTClient gtClient = (GTClient) client;
            if (!gtClient.getWaypoints().isEmpty()) {
                for (Waypoint waypoint : gtClient.getWaypoints()) {
                    waypoints.add(waypoint.getWpName());
                }
            }
        }
        if (!waypoints.isEmpty()) {
            addWorksheetMvpView.showSearchableList(waypoints, R.string.select_from_site);
        }
    }

    /**
     * Unlike the from-site search, this shows the list even when it is empty or no client exists.
     */
    @Override
    public void searchToSiteClicked() {
        List<String> waypoints = new ArrayList<>();
        IClient client = GTApplication.getClient();
        if (client != null) {
            GTClient gtClient = (GTClient) client;
            if (!gtClient.getWaypoints().isEmpty()) {
                for (Waypoint waypoint : gtClient.getWaypoints()) {
                    waypoints.add(waypoint.getWpName());
                }
            }
        }
        addWorksheetMvpView.showSearchableList(waypoints, R.string.select_to_site);
    }

    /**
     * Stores the passed value as the begin time, so passing 0 also clears it, then opens the date
     * picker at that time or at now when it is 0.
     */
    @Override
    public void beginDateClicked(long currentEpochTime) {
        beginDateClicked = true;
        beginDate = currentEpochTime;
        if (currentEpochTime == 0) {
            addWorksheetMvpView.showDateSelectDialog(R.string.alert_title_begin_date, DateUtils.currentTime());
        } else {
            addWorksheetMvpView.showDateSelectDialog(R.string.alert_title_begin_date, currentEpochTime);
        }
    }

    /**
     * Mirrors the begin flow for the end time; if the end time is later rejected, endDate keeps
     * the value stored here.
     */
    @Override
    public void endDateClicked(long currentEpochTime) {
        beginDateClicked = false;
        endDate = currentEpochTime;
        if (currentEpochTime == 0) {
            addWorksheetMvpView.showDateSelectDialog(R.string.alert_title_end_date, DateUtils.currentTime());
        } else {
            addWorksheetMvpView.showDateSelectDialog(R.string.alert_title_end_date, currentEpochTime);
        }
    }

    /**
     * Calendar.getInstance starts from the current time in the default time zone, and the sets
     * below overwrite the date and time-of-day fields, so the result is local midnight of the
     * chosen day; month is zero-based as in Calendar, so 0 is January.
     */
    @Override
    public void dateSet(int year, int month, int day) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month);
        calendar.set(Calendar.DAY_OF_MONTH, day);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        selectedDateInMillis = calendar.getTimeInMillis();
        // The time picker opens at the stored begin or end time, or at now when that value is 0.
        if (beginDateClicked) {
            if (beginDate == 0) {
                addWorksheetMvpView.showTimeSelectDialog(R.string.alert_title_begin_time, DateUtils.currentTime());
            } else {
                addWorksheetMvpView.showTimeSelectDialog(R.string.alert_title_begin_time, beginDate);
            }
        } else {
            if (endDate == 0) {
                addWorksheetMvpView.showTimeSelectDialog(R.string.alert_title_end_time, DateUtils.currentTime());
            } else {
                addWorksheetMvpView.showTimeSelectDialog(R.string.alert_title_end_time, endDate);
            }
        }
    }

    /**
     * The result is the stored midnight plus the offset Utilities gives for the hour and minute,
     * so dateSet must run first; otherwise selectedDateInMillis is 0 or still holds an earlier
     * day.
     */
    @Override
    public void timeSet(int hour, int minute) {
        long selectedTimeInMillis = selectedDateInMillis + Utilities.getHourAndMinuteTimeInMillis(hour, minute);
        String formattedTime = Utilities.getShortDateTime12HourFormat(selectedTimeInMillis);
        if (beginDateClicked) {
            addWorksheetMvpView.updateBeginTime(formattedTime, selectedTimeInMillis);
            beginDate = selectedTimeInMillis;
        } else {
            // An end before the begin is rejected without touching the view's end field or
            // endDate, and equal times pass; when no begin time is set, beginDate is 0 and any
            // later instant passes.
            if (beginDate > selectedTimeInMillis) {
                addWorksheetMvpView.showErrorMessage(R.string.error_invalid_begin_date);
            } else {
                addWorksheetMvpView.updateEndTime(formattedTime, selectedTimeInMillis);
                endDate = selectedTimeInMillis;
            }
        }
    }

    /**
     * Returns the first vehicle whose registration number matches regardless of case, or null when
     * none does.
     */
    @Override
    public Vehicle vehicleSelected(String regNo) {
        Vehicle vehicle = null;
        for (Vehicle tmpVehicle : enrolledVehicles) {
            if (tmpVehicle.getRegNo().equalsIgnoreCase(regNo)) {
                vehicle = tmpVehicle;
                break;
            }
        }
        return vehicle;
    }

    /**
     * Each driver whose name matches regardless of case starts its own assignment check, so two
     * drivers with the same name send two requests.
     */
    @Override
    public void driverSelected(String driverName, Vehicle selectedVehicle) {
        for (Driver driver : drivers) {
            if (driver.getName().equalsIgnoreCase(driverName)) {
                checkDriverVehicleAssignment(driver, selectedVehicle);
            }
        }
    }

    /**
     * Keeps the driver when isAssigned is true and clears the driver field when it is false.
     */
    @Override
    public void driverConfirmation(Driver driver, boolean isAssigned) {
        if (isAssigned) {
            addWorksheetMvpView.setDriverDetails(driver);
        } else {
            addWorksheetMvpView.setDriverDetails(null);
        }
    }

    /**
     * Returns the first cached waypoint whose name matches regardless of case, or null when none
     * does or no client exists.
     */
    @Override
    public Waypoint siteSelected(String waypointName) {
        IClient client = GTApplication.getClient();
        if (client != null) {
            GTClient gtClient = (GTClient) client;
            for (Waypoint waypoint : gtClient.getWaypoints()) {
                if (waypoint.getWpName().equalsIgnoreCase(waypointName)) {
                    return waypoint;
                }
            }
        }
        return null;
    }

    /**
     * Odometer start is required for every status except CREATED, and odometer end only for END;
     * the parsed status is returned to the caller.
     */
    @Override
    public Enums.Status statusValueChange(String statusName) {
        Enums.Status status = Enums.Status.getStatusFromName(statusName);
        addWorksheetMvpView.setOdometerStartMandatory(status != Enums.Status.CREATED);
        addWorksheetMvpView.setOdometerEndMandatory(status == Enums.Status.END);
        return status;
    }

    /**
     * Parsing is left to FuelUnit, and the view is not updated.
     */
    @Override
    public Enums.FuelUnit fuelUnitValueChange(String unitName) {
        return Enums.FuelUnit.getUnitFromValue(unitName);
    }

    @Override
    public void remarkValueChanged(String remark) {
        // The remark limit is REMARK_CHARACTER_LENGTH characters. For example, 240 characters
        // leaves "10". A 260-character remark is cut to the first 250, shows "0", and raises the
        // overflow error.
        int numberOfRemainingChars = Constants.REMARK_CHARACTER_LENGTH - remark.length();
        // The view gets true for enableWatcher only on the truncating path below, together with
        // "0" as the remaining count.
        if (numberOfRemainingChars >= 0) {
            addWorksheetMvpView.setRemarkData(String.valueOf(numberOfRemainingChars), remark, false);
        } else {
            // subSequence(0, limit) keeps exactly the first REMARK_CHARACTER_LENGTH characters;
            // the remark must be non-null, since its length is read first.
            String limitedRemark = remark.subSequence(0, Constants.REMARK_CHARACTER_LENGTH).toString();
            addWorksheetMvpView.setRemarkData(String.valueOf(0), limitedRemark, true);
            addWorksheetMvpView.showErrorMessage(R.string.error_overflow_remark_characters);
        }
    }

    /**
     * Closes with RESULT_CANCELED, the same code a failed load uses.
     */
    @Override
    public void cancelButtonClicked() {
        addWorksheetMvpView.finishActivity(Activity.RESULT_CANCELED);
    }

    /**
     * selectedVehicle must be non-null, since its id is read at once. On success the response body
     * is ignored, a fixed message is shown and the screen closes with RESULT_OK. On failure the
     * screen stays open with an error dialog, and without a client nothing happens.
     */
    @Override
    public void addWorksheet(Worksheet worksheet, Vehicle selectedVehicle) {
        IClient client = GTApplication.getClient();
        if (client != null) {
            // Cancelling the dialog cancels the stored task only if it is cancellable, then drops
            // the reference.
            addWorksheetMvpView.showProgressDialog(R.string.loading, () -> {
                if (abstractTask instanceof AbstractCancellableTask) {
                    ((AbstractCancellableTask) abstractTask).cancel();
                    abstractTask = null;
                }
            });
            abstractTask = ((GTClient) client).addWorksheet(selectedVehicle.getId(), worksheet, new AsyncCallback() {
                @Override
                public void onSuccess(Object response) {
                    addWorksheetMvpView.hideProgressDialog();
                    addWorksheetMvpView.showToast(R.string.alert_message_worksheet_created);
                    setResultOK();
                }

                @Override
                public void onFailure(Exception e) {
                    addWorksheetMvpView.hideProgressDialog();
                    addWorksheetMvpView.showErrorDialog(e);
                }
            });
        }
    }

    /**
     * On success the screen closes only when the response is an EditWorksheetResponse, and the
     * server's message is shown; any other response just hides the progress dialog.
     */
    @Override
    public void updateWorksheet(Worksheet worksheet) {
        IClient client = GTApplication.getClient();
        if (client != null) {
            addWorksheetMvpView.showProgressDialog(R.string.loading, () -> {
                if (abstractTask instanceof AbstractCancellableTask) {
                    ((AbstractCancellableTask) abstractTask).cancel();
                    abstractTask = null;
                }
            });
            abstractTask = ((GTClient) client).editWorksheet(worksheet, new AsyncCallback() {
                @Override
                public void onSuccess(Object response) {
                    addWorksheetMvpView.hideProgressDialog();
                    if (response instanceof EditWorksheetResponse) {
                        EditWorksheetResponse editWorksheetResponse = (EditWorksheetResponse) response;
                        addWorksheetMvpView.showToast(editWorksheetResponse.getMessage());
                        setResultOK();
                    }
                }

                @Override
                public void onFailure(Exception e) {
                    addWorksheetMvpView.hideProgressDialog();
                    addWorksheetMvpView.showErrorDialog(e);
                }
            });
        }
    }

    /**
     * First load step. Its progress dialog stays up through getAllDrivers and getWaypoints, which
     * open none of their own, and the step that ends the chain hides it.
     */
    private void getEnrolledVehicles() {
        IClient client = GTApplication.getClient();
        if (client != null) {
            addWorksheetMvpView.showProgressDialog(R.string.loading, () -> {
                if (abstractTask instanceof AbstractCancellableTask) {
                    ((AbstractCancellableTask) abstractTask).cancel();
                    abstractTask = null;
                }
            });
            abstractTask = ((GTClient) client).getEnrolledVehicles(new AsyncCallback() {
                @Override
                public void onSuccess(Object response) {
                    if (response instanceof GetEnrolledVehiclesResponse) {
                        enrolledVehicles = ((GetEnrolledVehiclesResponse) response).getEnrolledVehicles();
                        if (enrolledVehicles != null && !enrolledVehicles.isEmpty()) {
                            getAllDrivers();
                        } else {
                            addWorksheetMvpView.hideProgressDialog();
                            // An empty or null vehicle list stops the chain here, so drivers and
                            // waypoints are never requested.
                            addWorksheetMvpView.showNoDataDialog(R.string.error_no_vehicles_available);
                        }
                    }
                }

                @Override
                public void onFailure(Exception e) {
                    addWorksheetMvpView.hideProgressDialog();
                    // The screen closes as cancelled only when the error dialog is dismissed.
                    addWorksheetMvpView.showErrorDialog(e, dialog -> setResultCancelled());
                }
            });
        }
    }

    /**
     * Runs only after a non-empty vehicle list; an empty or null driver list stops the chain
     * before waypoints.
     */
    private void getAllDrivers() {
        IClient client = GTApplication.getClient();
        if (client != null) {
            abstractTask = ((GTClient) client).getAllDrivers(new AsyncCallback() {
                @Override
                public void onSuccess(Object response) {
                    if (response instanceof GetAllDriversResponse) {
                        GetAllDriversResponse getAllDriversResponse = (GetAllDriversResponse) response;
                        drivers = getAllDriversResponse.getDrivers();
                        if (drivers != null && !drivers.isEmpty()) {
                            getWaypoints();
                        } else {
                            addWorksheetMvpView.hideProgressDialog();
                            addWorksheetMvpView.showNoDataDialog(R.string.error_no_drivers_available);
                        }
                    }
                }

                @Override
                public void onFailure(Exception e) {
                    addWorksheetMvpView.hideProgressDialog();
                    addWorksheetMvpView.showErrorDialog(e, dialog -> setResultCancelled());
                }
            });
        }
    }

    /**
     * Last load step; reloadWorksheetData is called only from here, once vehicles, drivers and
     * waypoints are all non-empty.
     */
    private void getWaypoints() {
        IClient client = GTApplication.getClient();
        if (client != null) {
            GTClient gtClient = (GTClient) client;
            List<Waypoint> waypoints = gtClient.getWaypoints();
            // Waypoints cached on the client are reused. The server is asked only when the cache
            // is empty, and then for all of them: the value sent is the time of the last sync, so
            // 0, as the vehicle list sends it.
            if (waypoints != null && !waypoints.isEmpty()) {
                addWorksheetMvpView.hideProgressDialog();
                addWorksheetMvpView.reloadWorksheetData();
            } else {
                abstractTask = gtClient.getUserWaypoints(0L, new AsyncCallback() {
                    @Override
                    public void onSuccess(Object response) {
                        // The response object is not read; the check below reads the client's
                        // waypoint cache again after the request completes.
                        addWorksheetMvpView.hideProgressDialog();
                        GTClient gtClient = (GTClient) client;
                        List<Waypoint> waypoints = gtClient.getWaypoints();
                        if (waypoints != null && !waypoints.isEmpty()) {
                            addWorksheetMvpView.reloadWorksheetData();
                        } else {
                            addWorksheetMvpView.showNoDataDialog(R.string.error_no_waypoints_available);
                        }
                    }

                    @Override
                    public void onFailure(Exception e) {
                        addWorksheetMvpView.hideProgressDialog();
                        addWorksheetMvpView.showErrorDialog(e, dialog -> setResultCancelled());
                    }
                });
            }
        }
    }

    /**
     * Asks the server for the driver's current vehicle assignment, by driver id, and hides the
     * progress dialog on both paths.
     */
    private void checkDriverVehicleAssignment(Driver selectedDriver, Vehicle selectedVehicle) {
        IClient client = GTApplication.getClient();
        if (client != null) {
            addWorksheetMvpView.showProgressDialog(R.string.loading, () -> {
                if (abstractTask instanceof AbstractCancellableTask) {
                    ((AbstractCancellableTask) abstractTask).cancel();
                    abstractTask = null;
                }
            });
            abstractTask = ((GTClient) client).checkDriverVehicleAssignment(selectedDriver.getId(), new AsyncCallback() {
                @Override
                public void onSuccess(Object response) {
                    addWorksheetMvpView.hideProgressDialog();
                    if (response instanceof CheckDriverVehicleAssignmentResponse) {
                        CheckDriverVehicleAssignmentResponse checkDriverVehicleAssignmentResponse = (CheckDriverVehicleAssignmentResponse) response;
                        // Ids are compared regardless of case. A match means the driver is already
                        // on this vehicle and is set directly; otherwise a confirmation dialog
                        // shows the driver's current vehicle and the selected one.
                        if (selectedVehicle.getId().equalsIgnoreCase(checkDriverVehicleAssignmentResponse.getVehicle().getId())) {
                            addWorksheetMvpView.setDriverDetails(selectedDriver);
                        } else {
                            addWorksheetMvpView.showDriverAssignmentConfirmationDialog(
                                    selectedDriver, checkDriverVehicleAssignmentResponse.getVehicle().getRegNo(), selectedVehicle.getRegNo());
                        }
                    }
                }

                @Override
                public void onFailure(Exception e) {
                    addWorksheetMvpView.hideProgressDialog();
                    // This exception is treated as the driver having no assignment, so the driver
                    // is set without asking; any other failure leaves the driver unset and shows
                    // an error.
                    if (e instanceof DriverAssignmentNotFoundException) {
                        addWorksheetMvpView.setDriverDetails(selectedDriver);
                    } else {
                        addWorksheetMvpView.showErrorDialog(e);
                    }
                }
            });
        }
    }

    /**
     * Both helpers end the screen: OK after a successful save, CANCELED when a load step fails.
     */
    private void setResultOK() {
        addWorksheetMvpView.finishActivity(Activity.RESULT_OK);
    }

    private void setResultCancelled() {
        addWorksheetMvpView.finishActivity(Activity.RESULT_CANCELED);
    }

}
