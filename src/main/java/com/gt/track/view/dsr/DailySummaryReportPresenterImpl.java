/*
 * Drives the daily summary report screen: it keeps the chosen start and end timestamps, loads the
 * user's vehicle list when constructed, and on the go action validates the form and requests the
 * report through GTClient. Picking a bound takes three calls in order, fromDateClick or
 * toDateClick, then dateSet, then timeSet, which share the fromDateClicked flag and
 * selectedDateInMillis. Both network requests store their task in one field, so the progress
 * dialog's cancel action cancels whichever request is running. Results reach the view only while
 * isViewAttached returns true.
 */
package com.gt.track.view.dsr;

import com.gt.track.GTApplication;
import com.gt.track.R;
import com.gt.track.client.GTClient;
import com.gt.track.model.DailyReport;
import com.gt.track.model.NoDataReport;
import com.gt.track.model.response.GetDailyReportResponse;
import com.gt.track.utils.Utilities;
import com.gt.track.view.mvp.AbstractPresenter;

import framework.core.android.client.AbstractCancellableTask;
import framework.core.android.client.AbstractTask;
import framework.core.android.client.AsyncCallback;
import framework.core.android.client.IClient;
import framework.core.android.utils.StringUtils;

import java.util.Calendar;
import java.util.List;

public class DailySummaryReportPresenterImpl<V extends IDailySummaryReportMvpView>
        extends AbstractPresenter<V> implements IDailySummaryReportPresenter<V> {

    /**
     * Held directly and used for every view call, including the calls made from the constructor.
     */
    private IDailySummaryReportMvpView dailySummaryReportMvpView;
    private long fromDate;
    private long toDate;
    /**
     * Set by fromDateClick and toDateClick, then read by dateSet and timeSet to decide which bound
     * they update.
     */
    private boolean fromDateClicked;
    /**
     * Midnight of the date picked in dateSet, in the default time zone; timeSet adds the chosen
     * time of day to it.
     */
    private long selectedDateInMillis;
    private List<String> vehicleNames;
    /**
     * The latest request started; each new request overwrites it, and it is cleared only when
     * cancelled from the progress dialog.
     */
    private AbstractTask abstractTask;

    /**
     * Maximum report span in days; isValidInputData converts it to milliseconds.
     */
    private static final long REPORT_DAYS_LIMIT = 31;

    DailySummaryReportPresenterImpl(IDailySummaryReportMvpView dailySummaryReportMvpView) {
        this.dailySummaryReportMvpView = dailySummaryReportMvpView;
        // get instance of current date to set default fromDate to be start of the current day and
        // default toDate to be end of the current day
        fromDate = Utilities.getCurrentDateStartTimestamp();
        toDate = Utilities.getCurrentDateEndTimestamp();
        dailySummaryReportMvpView.updateFromTime(Utilities.getShortDateTime12HourFormat(fromDate));
        dailySummaryReportMvpView.updateToTime(Utilities.getShortDateTime12HourFormat(toDate));
        // Starts the vehicle list load at once, so goButtonClick rejects the form until that load
        // has succeeded.
        getVehicleNameList();
    }

    @Override
    public void fromDateClick() {
        fromDateClicked = true;
        dailySummaryReportMvpView.showDateSelectDialog(R.string.alert_title_from_date_and_time,
                fromDate);
    }

    @Override
    public void toDateClick() {
        fromDateClicked = false;
        dailySummaryReportMvpView.showDateSelectDialog(R.string.alert_title_to_date_and_time,
                toDate);
    }

    @Override
    public void dateSet(int year, int monthOfYear, int dayOfMonth) {
        // Calendar.getInstance starts from the current moment, so every field below the day is
        // zeroed to get midnight; monthOfYear goes straight into Calendar.MONTH, which counts
        // January as 0.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, monthOfYear);
        calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        selectedDateInMillis = calendar.getTimeInMillis();
        // The time dialog opens on the current value of the bound being edited, while the new date
        // waits in selectedDateInMillis until timeSet.
        if (fromDateClicked) {
            dailySummaryReportMvpView.showTimeSelectDialog(
                    R.string.alert_title_from_date_and_time,
                    fromDate);
        } else {
            dailySummaryReportMvpView.showTimeSelectDialog(
                    R.string.alert_title_to_date_and_time,
                    toDate);
        }
    }

    @Override
    public void timeSet(int hourOfDay, int minute) {
        // Relies on dateSet having run first; otherwise selectedDateInMillis still holds an
        // earlier pick or 0.
        long dateTimeInMillis = selectedDateInMillis
                + Utilities.getHourAndMinuteTimeInMillis(hourOfDay, minute);
        String date = Utilities.getShortDateTime12HourFormat(dateTimeInMillis);
        // The label is updated and the bound stored without any checks; range checks wait until
        // goButtonClick.
        if (fromDateClicked) {
            dailySummaryReportMvpView.updateFromTime(date);
            fromDate = dateTimeInMillis;
        } else {
            dailySummaryReportMvpView.updateToTime(date);
            toDate = dateTimeInMillis;
        }
    }

    @Override
    public void goButtonClick(String vehicleId, String rangePosition, String outOfAreaDuration,
                              String movementSensitivity, String speedThreshold,
                              String choppyThreshold, String idlingThreshold) {
        if (StringUtils.isNullOrEmpty(vehicleId)) {
            dailySummaryReportMvpView.showToast(R.string.select_vehicle);
            return;
        }
        // Validation covers the range position, out-of-area duration, the date range and whether
        // vehicles have loaded.
        if (!isValidInputData(rangePosition, outOfAreaDuration)) {
            return;
        }
        // Minutes to seconds: an entry of 5 becomes 300.
        int validOutOfAreaDurationInSecs = Integer.parseInt(outOfAreaDuration) * 60;
        int validRangePosition = Integer.parseInt(rangePosition);
        int validMovementSensitivity = Integer.parseInt(movementSensitivity);
        int validSpeedThreshold = Integer.parseInt(speedThreshold);
        int validChoppyThreshold = Integer.parseInt(choppyThreshold);
        int validIdlingThreshold = Integer.parseInt(idlingThreshold);

        // The bounds come from this presenter's fields, set by the constructor or by timeSet, not
        // from the view.
        getDailyReport(vehicleId, fromDate, toDate, validOutOfAreaDurationInSecs, 180,
                validRangePosition, validMovementSensitivity, validSpeedThreshold,
                validChoppyThreshold, validIdlingThreshold);
    }

    private void getDailyReport(String vehicleId, long fromDate, long toDate,
                                int outOfAreaDurationInSecs, int interval, int rangePosition,
                                int movementSensitivity, int speedThreshold,
                                int choppyThreshold, int idlingThreshold) {
        // With no client the method returns silently: no dialog, no request, no message.
        IClient client = GTApplication.getClient();
        if (client != null) {
            // Cancelling the dialog cancels the task only when it is an AbstractCancellableTask,
            // and the reference is then dropped.
            dailySummaryReportMvpView.showProgressDialog(R.string.loading, () -> {
                if (abstractTask instanceof AbstractCancellableTask) {
                    ((AbstractCancellableTask) abstractTask).cancel();
                    abstractTask = null;
                }
            });
            // Assigned after the dialog is shown, so the cancel action acts on whatever task this
            // field holds when it runs.
            abstractTask = ((GTClient) client).getDailyReport(vehicleId, fromDate, toDate,
                    outOfAreaDurationInSecs, interval, rangePosition, movementSensitivity,
                    speedThreshold, choppyThreshold, idlingThreshold, new AsyncCallback() {

                        @Override
                        public void onSuccess(Object result) {
                            // Once the view is detached the callback does nothing, not even hiding
                            // the dialog.
                            if (isViewAttached()) {
                                dailySummaryReportMvpView.hideProgressDialog();
                                // The report lists are read from the client's getters rather than
                                // from result; any other result type just hides the dialog.
                                if(result instanceof GetDailyReportResponse){
                                    List<DailyReport> dailyReports
                                            = ((GTClient) client).getDailyReports();
                                    List<NoDataReport> noDataReports = ((GTClient) client).getNoDataReports();
                                    dailySummaryReportMvpView.showDailySummaryReport(dailyReports,
                                            noDataReports);
                                }
                            }
                        }

                        @Override
                        public void onFailure(Exception e) {
                            if (isViewAttached()) {
                                dailySummaryReportMvpView.hideProgressDialog();
                                dailySummaryReportMvpView.showErrorDialog(e);
                            }
                        }
                    });
        }
    }

    /**
     * The success callback here is the only place vehicleNames is assigned.
     */
    private void getVehicleNameList() {
        IClient client = GTApplication.getClient();
        if (client != null) {
            dailySummaryReportMvpView.showProgressDialog(R.string.loading, () -> {
                if (abstractTask instanceof AbstractCancellableTask) {
                    ((AbstractCancellableTask) abstractTask).cancel();
                    abstractTask = null;
                }
            });
            abstractTask = ((GTClient) client).getUserVehicles(new AsyncCallback() {

                @Override
                public void onSuccess(Object result) {
                    if (isViewAttached()) {
                        dailySummaryReportMvpView.hideProgressDialog();
                        vehicleNames = ((GTClient) client).getVehicleNames();
                        dailySummaryReportMvpView.updateVehicleList(vehicleNames);
                    }
                }

                @Override
                public void onFailure(Exception e) {
                    if (isViewAttached()) {
                        dailySummaryReportMvpView.hideProgressDialog();
                        dailySummaryReportMvpView.showErrorDialog(e);
                    }
                }
            });
        }
    }

    private boolean isValidInputData(String rangePosition, String outOfAreaDuration) {
        // Checks run in order and stop at the first failure, each with its own toast; blank
        // strings are caught by trim before parseInt is reached.
        if (rangePosition.trim().isEmpty() || Integer.parseInt(rangePosition) <= 0) {
            dailySummaryReportMvpView.showToast(R.string.error_invalid_speed_limit);
            return false;
        } else if (outOfAreaDuration.trim().isEmpty() || Integer.parseInt(outOfAreaDuration) <= 0) {
            dailySummaryReportMvpView.showToast(R.string.error_invalid_halt_limit);
            return false;
        } else if (fromDate > System.currentTimeMillis()) {
            dailySummaryReportMvpView.showToast(R.string.error_future_start_date);
            return false;
        } else if (toDate > Utilities.getCurrentDateEndTimestamp()) {
            dailySummaryReportMvpView.showToast(R.string.error_future_end_date);
            return false;
        } else if ((fromDate > toDate) || (toDate - fromDate == 0)) {
            dailySummaryReportMvpView.showToast(R.string.error_invalid_start_date);
            return false;
        } else if ((toDate - fromDate) > (REPORT_DAYS_LIMIT * 24 * 60 * 60 * 1000)) {
            dailySummaryReportMvpView.showToast(R.string.error_invalid_daily_summary_report_period);
            return false;
        } else if (vehicleNames == null) {
            dailySummaryReportMvpView.showToast(R.string.error_no_vehicles_available);
            return false;
        }
        return true;
    }
}
