/*
 * Drives the trip history screen: it keeps the chosen start and end instants, takes the user
 * through a date dialog and then a time dialog for either bound, validates the request and asks
 * the app client for the vehicle's historical locations, passing the returned trip legs to the
 * view. On creation it seeds the range with today's bounds and requests the vehicle list. If the
 * client holds no waypoints yet, it also requests them. Dialog callbacks must arrive in the order
 * click, dateSet, timeSet, because fromDateClicked and selectedDateInMillis carry state between
 * them. abstractTask holds the latest request, so the progress dialog's cancel action can stop it.
 */
package com.gt.track.view.triphistory;

import com.gt.track.GTApplication;
import com.gt.track.R;
import com.gt.track.client.GTClient;
import com.gt.track.model.TripLeg;
import com.gt.track.model.Waypoint;
import com.gt.track.model.response.GetHistoricalLocationsResponse;
import com.gt.track.model.response.GetUserWaypointsResponse;
import com.gt.track.utils.Utilities;
import com.gt.track.view.mvp.AbstractPresenter;

import framework.core.android.client.AbstractCancellableTask;
import framework.core.android.client.AbstractTask;
import framework.core.android.client.AsyncCallback;
import framework.core.android.client.IClient;
import framework.core.android.logger.Log;
import framework.core.android.logger.LoggerConfig;
import framework.core.android.utils.StringUtils;

import java.util.Calendar;
import java.util.List;

public class TripHistoryPresenterImpl<V extends ITripHistoryMvpView>
        extends AbstractPresenter<V>
        implements ITripHistoryPresenter<V> {

    /**
     * Longest allowed span between start and end, in days; goButtonClicked turns it into 3 × 1000
     * × 60 × 60 × 24 = 259,200,000 ms.
     */
    private static final long REPORT_DAYS_LIMIT = 3L;

    private ITripHistoryMvpView tripHistoryMvpView;
    private long fromDate;
    private long toDate;
    /**
     * True after fromDateClick and false after toDateClick; dateSet and timeSet read it to decide
     * which bound the picked value belongs to.
     */
    private boolean fromDateClicked;
    /**
     * Local midnight of the day picked in dateSet; timeSet adds the picked time of day to it, so
     * timeSet depends on dateSet having run first.
     */
    private long selectedDateInMillis;
    /**
     * Vehicle of the last successful history request, not of the last Go click; it stays null
     * until a request succeeds, and the table-view menu passes it on.
     */
    private String vehicleRegNo;
    /**
     * Latest request returned by the client, shared by the vehicle list and history requests; the
     * progress dialog's cancel action cancels it when it is an AbstractCancellableTask and then
     * clears it.
     */
    private AbstractTask abstractTask;


    /* ***************************** TripHistoryPresenterImpl ************************ */
    TripHistoryPresenterImpl(ITripHistoryMvpView tripHistoryMvpView) {
        this.tripHistoryMvpView = tripHistoryMvpView;
        // Default range is today: start and end timestamps from Utilities, each shown in the view
        // as soon as it is set.
        fromDate = Utilities.getCurrentDateStartTimestamp();
        tripHistoryMvpView.updateFromTime(Utilities.getShortDateTime12HourFormat(fromDate));

        toDate = Utilities.getCurrentDateEndTimestamp();
        tripHistoryMvpView.updateToTime(Utilities.getShortDateTime12HourFormat(toDate));

        // No requests are made when the application has no client.
        IClient client = GTApplication.getClient();
        if (client != null) {
            getVehicleNameList();
            // Waypoints are fetched only when the client has none cached; the vehicle list is
            // requested either way.
            if (((GTClient) client).getWaypoints() == null) {
                getUserWaypoints();
            }
        }
    }

    //Interface method implementation
    @Override
    public void fromDateClick() {
        // Records which bound is being edited before the date dialog opens, preset to that bound's
        // current value.
        fromDateClicked = true;
        tripHistoryMvpView.showDateSelectDialog(R.string.alert_title_from_date_and_time, fromDate);
    }

    @Override
    public void toDateClick() {
        fromDateClicked = false;
        tripHistoryMvpView.showDateSelectDialog(R.string.alert_title_to_date_and_time, toDate);
    }

    @Override
    public void dateSet(int year, int monthOfYear, int dayOfMonth) {
        // Calendar.getInstance uses the default time zone and Calendar.MONTH is zero-based, so
        // monthOfYear must be 0 for January; zeroing hour through millisecond gives local midnight
        // of the chosen day.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, monthOfYear);
        calendar.set(Calendar.DATE, dayOfMonth);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        selectedDateInMillis = calendar.getTimeInMillis();
        if (fromDateClicked) {
            tripHistoryMvpView.showTimeSelectDialog(R.string.alert_title_from_date_and_time, fromDate);
        } else {
            tripHistoryMvpView.showTimeSelectDialog(R.string.alert_title_to_date_and_time, toDate);
        }
    }

    @Override
    public void timeSet(int hourOfDay, int minute) {
        // The chosen hour and minute, converted by Utilities, are added to the midnight stored by
        // dateSet, so the stored bound is that day plus the chosen time of day.
        long timeInMillis = Utilities.getHourAndMinuteTimeInMillis(hourOfDay, minute);
        timeInMillis += selectedDateInMillis;
        String timeStr = Utilities.getShortDateTime12HourFormat(timeInMillis);
        // The label and the stored bound are updated together, so the view shows the value
        // goButtonClicked will validate.
        if (fromDateClicked) {
            tripHistoryMvpView.updateFromTime(timeStr);
            fromDate = timeInMillis;
        } else {
            tripHistoryMvpView.updateToTime(timeStr);
            toDate = timeInMillis;
        }
    }

    @Override
    public void goButtonClicked(String vehicleRegNo, String speedLimit) {
        // Checks run in this order and stop at the first failure, each with its own toast: vehicle
        // chosen, start not in the future, end not past the end of today, start before end, span
        // within the limit, speed limit a positive integer.
        if (StringUtils.isNullOrEmpty(vehicleRegNo)) {
            tripHistoryMvpView.showToast(R.string.error_select_vehicle);
            return;
        }
        if (fromDate > System.currentTimeMillis()) {
            tripHistoryMvpView.showToast(R.string.error_future_start_date);
            return;
        }
        // The end may lie later today, because it is compared with today's end timestamp rather
        // than with the current time.
        if (toDate > Utilities.getCurrentDateEndTimestamp()) {
            tripHistoryMvpView.showToast(R.string.error_future_end_date);
            return;
        }
        // Equal bounds are rejected too, so a zero-length range never reaches the client.
        if (fromDate >= toDate) {
            tripHistoryMvpView.showToast(R.string.error_invalid_start_date);
            return;
        }
        long days = REPORT_DAYS_LIMIT * 1000 * 60 * 60 * 24;
        // The limit is inclusive: a start of 10:00 on day 1 and an end of 10:00 on day 4 differ by
        // exactly 259,200,000 ms and pass, while one more minute fails.
        if (toDate - fromDate > days) {
            tripHistoryMvpView.showToast(R.string.error_invalid_trip_history_period);
            return;
        }
        // Text that is empty, not an int, zero or negative is rejected; for example "60" passes,
        // "abc" parses to 0 and "-5" is below 1.
        if (StringUtils.isNullOrEmpty(speedLimit)
                || parseSpeedLimit(speedLimit) <= 0) {
            tripHistoryMvpView.showToast(R.string.error_invalid_speed_limit);
            return;
        }
        if (fromDate > System.currentTimeMillis()) {
            tripHistoryMvpView.showToast(R.string.error_future_start_date);
            return;
        }
        if (toDate > Utilities.getCurrentDateEndTimestamp()) {
            tripHistoryMvpView.showToast(R.string.error_future_end_date);
            return;
        }
        // The request uses the stored bounds, and the speed limit is sent as the original text.
        getHistoricalLocations(vehicleRegNo, speedLimit, fromDate, toDate);
    }

    @Override
    public void onMenuItemClicked(int itemId) {
        if (itemId == R.id.table_view) {
            tripHistoryMvpView.loadTableViewActivity(vehicleRegNo);
        } else if (itemId == R.id.layer) {
            tripHistoryMvpView.showMapTypeSelectionDialog();
        }
    }

    /**
     * Parses the speed limit text, returning 0 when it is not a valid int.
     * */
    private static int parseSpeedLimit(String speedLimit) {
        // Integer.parseInt throws NumberFormatException for spaces, decimals and values outside
        // the int range, so " 60", "60.5" and "99999999999" all come back as 0 and fail the
        // caller's positive check.
        try {
            return Integer.parseInt(speedLimit);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * This method is used to get historical locations.
     * */
    private void getHistoricalLocations(final String vehicleRegNo, String speedLimit, long fromDate, long toDate) {
        final IClient client = GTApplication.getClient();
        if (client != null) {
            // The cancel action reads abstractTask when it runs, so it cancels whichever request
            // is current at that moment.
            tripHistoryMvpView.showProgressDialog(R.string.loading, () -> {
                if (abstractTask instanceof AbstractCancellableTask) {
                    ((AbstractCancellableTask) abstractTask).cancel();
                    abstractTask = null;
                }
            });
            // The returned task replaces any earlier one in abstractTask, including a vehicle list
            // request that is still pending.
            abstractTask = ((GTClient) client).getHistoricalLocations(vehicleRegNo, speedLimit, fromDate, toDate, new AsyncCallback() {
                @Override
                public void onSuccess(Object response) {
                    tripHistoryMvpView.hideProgressDialog();
                    // A response of another type only hides the dialog; the map, the table option
                    // and vehicleRegNo are left as they were.
                    if (response instanceof GetHistoricalLocationsResponse) {
                        List<TripLeg> tripLegList = ((GetHistoricalLocationsResponse) response).getTripLegs();
                        tripHistoryMvpView.showTripRouteOnMap(tripLegList);
                        tripHistoryMvpView.showTableView(true);
                        // vehicleRegNo is recorded only here, after the legs are shown, so the
                        // table view follows the data that was actually loaded.
                        TripHistoryPresenterImpl.this.vehicleRegNo = vehicleRegNo;
                    }
                }

                @Override
                public void onFailure(Exception e) {
                    tripHistoryMvpView.hideProgressDialog();
                    // The callback passed with the error clears the view's data.
                    tripHistoryMvpView.showErrorDialog(e, dialog -> tripHistoryMvpView.clearData());
                }
            });

            tripHistoryMvpView.showProgressDialog(R.string.loading, () -> {
                if (abstractTask instanceof AbstractCancellableTask) {
                    ((AbstractCancellableTask) abstractTask).cancel();
                    abstractTask = null;
                }
            });
        }
    }

    /**
     * This method is used to get vehicle names.
     * */
    private void getVehicleNameList() {
        final IClient client = GTApplication.getClient();
        if (client != null) {
            tripHistoryMvpView.showProgressDialog(R.string.loading, () -> {
                if (abstractTask instanceof AbstractCancellableTask) {
                    ((AbstractCancellableTask) abstractTask).cancel();
                    abstractTask = null;
                }
            });
            // onSuccess ignores the response object and reads the names back from the client,
            // updating the view only when the list is non-empty.
            abstractTask = ((GTClient) client).getUserVehicles(new AsyncCallback() {
                @Override
                public void onSuccess(Object response) {
                    tripHistoryMvpView.hideProgressDialog();
                    List<String> vehicleNameList = ((GTClient) client).getVehicleNames();
                    if (vehicleNameList != null && !vehicleNameList.isEmpty()) {
                        tripHistoryMvpView.updateVehicleList(vehicleNameList);
                    }
                }

                @Override
                public void onFailure(Exception e) {
                    // On failure the dialog is dismissed and the error is shown.
                    tripHistoryMvpView.hideProgressDialog();
                    tripHistoryMvpView.showErrorDialog(e);
                }
            });
        }
    }

    /**
     * This method is used to get user waypoints
     * */
    private void getUserWaypoints() {
        final IClient client = GTApplication.getClient();
        if (client != null) {
            ((GTClient) client).getUserWaypoints(0L, new AsyncCallback() {
                @Override
                public void onSuccess(Object response) {
                    if (response instanceof GetUserWaypointsResponse) {
                        List<Waypoint> waypoints = ((GetUserWaypointsResponse) response).getWaypoints();
                        if (waypoints != null && !waypoints.isEmpty()) {
                            Log.i(LoggerConfig.logTag(), "User waypoints available.");
                        } else {
                            Log.i(LoggerConfig.logTag(), "User waypoints not available.");
                        }
                    }
                }

                @Override
                public void onFailure(Exception e) {
                    Log.e(LoggerConfig.logTag(), e.getMessage());
                }
            });
        }
    }
}
