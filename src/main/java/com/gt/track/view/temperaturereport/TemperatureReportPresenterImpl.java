/*
 * Drives the temperature report screen. On construction it sets the range to the start and end of
 * today, shows both ends in the view and requests the analog vehicles, whose sensors fill
 * vehicleSensorMap. The date and time pickers work as a pair: fromDateClick or toDateClick chooses
 * an end, dateSet stores midnight of the picked day, and timeSet adds the picked time and writes
 * fromDate or toDate. goButtonClick validates the inputs and then requests the report. Both
 * requests store their task in abstractTask, so the progress dialog's cancel action stops
 * whichever one is running.
 */
package com.gt.track.view.temperaturereport;

import com.gt.track.GTApplication;
import com.gt.track.R;
import com.gt.track.client.GTClient;
import com.gt.track.exception.GTException;
import com.gt.track.model.AnalogVehicle;
import com.gt.track.model.Sensor;
import com.gt.track.model.Temperature;
import com.gt.track.model.response.GetAnalogVehiclesResponse;
import com.gt.track.model.response.GetTemperatureReportResponse;
import com.gt.track.utils.Utilities;
import com.gt.track.view.mvp.AbstractPresenter;

import framework.core.android.client.AbstractCancellableTask;
import framework.core.android.client.AbstractTask;
import framework.core.android.client.AsyncCallback;
import framework.core.android.client.IClient;
import framework.core.android.exception.NetworkNotAvailableException;
import framework.core.android.utils.StringUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TemperatureReportPresenterImpl<V extends ITemperatureReportMvpView> extends AbstractPresenter<V> implements ITemperatureReportPresenter<V> {

    private ITemperatureReportMvpView temperatureReportMvpView;
    /**
     * selectedDateInMillis holds midnight of the day chosen in dateSet. timeSet adds the chosen
     * time to it, so dateSet must run before timeSet.
     */
    private long fromDate, toDate, selectedDateInMillis;
    /**
     * Set by fromDateClick and cleared by toDateClick. It tells dateSet and timeSet which end of
     * the range is being edited.
     */
    private boolean fromDateClicked;
    /**
     * Longest allowed span, in days. isValidInputData turns it into 31 × 86,400,000 =
     * 2,678,400,000 ms. Because the constant is a long, that product does not overflow.
     */
    private static final long REPORT_DAYS_LIMIT = 31;
    /**
     * Holds the latest request from getAnalogVehicles or getTemperatureReport. The progress
     * dialog's cancel action cancels it only when it is an AbstractCancellableTask.
     */
    private AbstractTask abstractTask;
    /**
     * Maps each registration number to its sensors. It is null until the first successful vehicle
     * load, and each later load rebuilds it.
     */
    private Map<String,List<Sensor>> vehicleSensorMap;
    private List<Temperature> temperatures;
    /**
     * Set only by onVehicleSelected and passed to the graph screen by onMenuItemClicked. It is
     * separate from the registration number that goButtonClick receives.
     */
    private String vehicleRegNo;

    TemperatureReportPresenterImpl(ITemperatureReportMvpView temperatureReportMvpView) {
        this.temperatureReportMvpView = temperatureReportMvpView;
        this.fromDate = Utilities.getCurrentDateStartTimestamp();
        temperatureReportMvpView.updateFromTime(Utilities.getShortDateTime12HourFormat(fromDate));
        this.toDate = Utilities.getCurrentDateEndTimestamp();
        temperatureReportMvpView.updateToTime(Utilities.getShortDateTime12HourFormat(toDate));
        // The default range is shown before the vehicle request starts, so the date fields are
        // filled even if that request fails.
        getAnalogVehicles();
    }

    @Override
    public void fromDateClick() {
        this.fromDateClicked = true;
        temperatureReportMvpView.showDateSelectDialog(R.string.alert_title_from_date_and_time, fromDate);
    }

    @Override
    public void toDateClick() {
        fromDateClicked = false;
        temperatureReportMvpView.showDateSelectDialog(R.string.alert_title_to_date_and_time, toDate);
    }

    @Override
    public void dateSet(int year, int month, int day) {
        // Zeroing every field below the day makes the stored value midnight of the chosen day in
        // the device's default time zone. The month goes straight into Calendar.MONTH, which
        // counts from 0.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month);
        calendar.set(Calendar.DAY_OF_MONTH, day);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        selectedDateInMillis = calendar.getTimeInMillis();

        // The time dialog opens with the current fromDate or toDate as its starting value, not
        // with the newly chosen day.
        if (fromDateClicked) {
            temperatureReportMvpView.showTimeSelectDialog(R.string.alert_title_from_date_and_time, fromDate);
        } else {
            temperatureReportMvpView.showTimeSelectDialog(R.string.alert_title_to_date_and_time, toDate);
        }
    }

    @Override
    public void timeSet(int hour, int minute) {
        long hourAndMinuteTimeInMillis = Utilities.getHourAndMinuteTimeInMillis(hour,minute);
        // The day comes from dateSet and the offset from the chosen hour and minute. The sum is
        // shown in the view and becomes the new end of the range.
        long selectedDateTimeInMillis = selectedDateInMillis + hourAndMinuteTimeInMillis;
        String selectedDateTime = Utilities.getShortDateTime12HourFormat(selectedDateTimeInMillis);
        if(fromDateClicked){
            temperatureReportMvpView.updateFromTime(selectedDateTime);
            fromDate = selectedDateTimeInMillis;
        }else {
            temperatureReportMvpView.updateToTime(selectedDateTime);
            toDate = selectedDateTimeInMillis;
        }
    }

    @Override
    public void onVehicleSelected(String vehicleRegNo) {
        this.vehicleRegNo = vehicleRegNo;
        // The names are listed in the order the vehicle response gave the sensors. This needs
        // vehicleSensorMap to be loaded first.
        List<Sensor> selectedVehicleSensors = vehicleSensorMap.get(vehicleRegNo);
        List<String> selectedVehicleSensorNames = new ArrayList<>();
        for (Sensor sensor : selectedVehicleSensors)
            selectedVehicleSensorNames.add(sensor.getName());
        temperatureReportMvpView.updateSensorList(selectedVehicleSensorNames);
    }

    @Override
    public void goButtonClick(String vehicleRegNo, String selectedSensor, String timeIntervalStr) {
        // If any check fails, a toast has already been shown and no request is sent.
        if(!isValidInputData(vehicleRegNo, timeIntervalStr))
            return;
        getTemperatureReport(vehicleRegNo, selectedSensor, timeIntervalStr);
    }

    @Override
    public void onMenuItemClicked(int itemId) {
        if(itemId == R.id.graph_view)
            temperatureReportMvpView.loadGraphActivity(vehicleRegNo);
    }

    /**
     * Checks run in a fixed order and only the first failure is reported. fromDate may not be
     * later than now, but toDate may reach the end of today. Equal ends are rejected. A
     * non-numeric interval string makes parseInt throw NumberFormatException. Example: from day 1
     * 00:00 to day 8 00:00 is 604,800,000 ms, which is within 31 days and needs an interval of at
     * least 10.
     */
    private boolean isValidInputData(String vehicleRegNo, String timeIntervalStr) {

        if(StringUtils.isNullOrEmpty(timeIntervalStr)) {
            temperatureReportMvpView.showToast(R.string.error_invalid_time_interval);
            return false;
        }

        if(fromDate > System.currentTimeMillis()){
            temperatureReportMvpView.showToast(R.string.error_future_start_date);
            return false;
        }
        if(toDate > Utilities.getCurrentDateEndTimestamp()){
            temperatureReportMvpView.showToast(R.string.error_future_end_date);
            return false;
        }
        if(fromDate > toDate || toDate-fromDate==0) {
            temperatureReportMvpView.showToast(R.string.error_invalid_start_date);
            return false;
        }

        if((toDate - fromDate)> (REPORT_DAYS_LIMIT * 24 * 60 * 60 * 1000)) {
            temperatureReportMvpView.showToast(R.string.error_invalid_temperature_report_period);
            return false;
        }

        if(StringUtils.isNullOrEmpty(vehicleRegNo)){
            temperatureReportMvpView.showToast(R.string.error_select_vehicle);
            return false;
        }

        // The minimum interval rises with the span, so longer ranges need coarser intervals.
        int timeInterval = getMinimumTimeIntervalForSelectedDateRange(fromDate,toDate);
        if(Integer.parseInt(timeIntervalStr)< timeInterval){
            temperatureReportMvpView.showToast(Utilities.getFormattedString(R.string.error_invalid_time_interval_for_date_range,timeInterval));
            return false;
        }


        return true;
    }
    private void getTemperatureReport(String vehicleRegNo,String selectedSensor,String timeIntervalStr) {
        // Nothing happens when no client is available.
        IClient client = GTApplication.getClient();
        if (client != null) {
            int timeInterval = Integer.parseInt(timeIntervalStr);
            // The sensor ID is -1 when no sensor of the vehicle has the chosen name.
            int sensorId = getSensorID(vehicleRegNo,selectedSensor);
            // Cancelling the dialog cancels the running request and drops the reference to it.
            temperatureReportMvpView.showProgressDialog(R.string.loading, () -> {
                if (abstractTask instanceof AbstractCancellableTask) {
                    ((AbstractCancellableTask) abstractTask).cancel();
                    abstractTask = null;
                }
            });
            abstractTask = ((GTClient) client).getTemperatureReport(vehicleRegNo,fromDate, toDate,timeInterval,sensorId, new AsyncCallback() {
                @Override
                public void onSuccess(Object response) {
                    // The view is updated only while it is still attached. The result is kept in
                    // temperatures and the graph option is shown.
                    if (isViewAttached()) {
                        temperatureReportMvpView.hideProgressDialog();
                        if (response instanceof GetTemperatureReportResponse) {
                            temperatures = ((GetTemperatureReportResponse) response).getTemperatures();
                            temperatureReportMvpView.showGraphView(true);
                            temperatureReportMvpView.showTemperatureReport(temperatures);
                        }
                    }
                }

                @Override
                public void onFailure(Exception e) {
                    if (isViewAttached()) {
                        temperatureReportMvpView.hideProgressDialog();
                        // The view data is cleared only after the user dismisses the error dialog.
                        temperatureReportMvpView.showErrorDialog(e, dialog -> temperatureReportMvpView.clearData());
                    }
                }
            });
        }
    }

    private void getAnalogVehicles() {
        IClient client = GTApplication.getClient();
        if (client != null) {
            temperatureReportMvpView.showProgressDialog(R.string.loading, () -> {
                if (abstractTask instanceof AbstractCancellableTask) {
                    ((AbstractCancellableTask) abstractTask).cancel();
                    abstractTask = null;
                }
            });
            abstractTask = ((GTClient) client).getAnalogVehicles( new AsyncCallback() {
                @Override
                public void onSuccess(Object response) {
                    temperatureReportMvpView.hideProgressDialog();
                    // A response of any other type hides the dialog and changes nothing else.
                    if (response instanceof GetAnalogVehiclesResponse) {
                        List<AnalogVehicle> analogVehicles = ((GetAnalogVehiclesResponse) response).getAnalogVehicles();
                        List<String> vehicleNames = new ArrayList<>();
                        // If a registration number appears twice, the later vehicle's sensors
                        // replace the earlier ones, but the name is still listed twice.
                        vehicleSensorMap = new HashMap<>();
                        for(AnalogVehicle vehicle : analogVehicles){
                            String vehicleName = vehicle.getVehicleRegNo();
                            vehicleSensorMap.put(vehicleName, vehicle.getSensors());
                            vehicleNames.add(vehicleName);
                        }

                        // An empty response leaves the vehicle list the view already has.
                        if(!vehicleNames.isEmpty())
                            temperatureReportMvpView.updateVehicleList(vehicleNames);

                    }
                }

                @Override
                public void onFailure(Exception e) {
                    temperatureReportMvpView.hideProgressDialog();
                    // Network loss shows a fixed message, a GTException shows its own message, and
                    // any other exception is passed to the view as it is.
                    if (e instanceof NetworkNotAvailableException) {
                        temperatureReportMvpView.showErrorMessage(R.string.error_network_connection);
                    } else if (e instanceof GTException) {
                        GTException gtException = (GTException) e;
                        temperatureReportMvpView.showErrorMessage(gtException.getMessage());
                    } else {
                        temperatureReportMvpView.showErrorMessage(e);
                    }
                }
            });
        }
    }

    private int getSensorID(String vehicleRegNo, String sensorName){
        List<Sensor> sensors = vehicleSensorMap.get(vehicleRegNo);

        // The name match ignores case and the first match wins. Example: "temp1" matches a sensor
        // named "TEMP1".
        for(Sensor sensor : sensors){
            if(sensor.getName().equalsIgnoreCase(sensorName))
                return sensor.getId();
        }

        return -1;
    }

    // Thresholds are 20, 10, 5 and 1 days in milliseconds
    private int getMinimumTimeIntervalForSelectedDateRange(long fromDate, long toDate) {
        // Returns 30 above 20 days, 15 above 10 days, 10 above 5 days and 5 above 1 day. Each
        // upper bound is inclusive, so exactly 10 days (864,000,000 ms) gives 10. Otherwise it
        // returns 0, which any non-negative interval passes.
        int minInterval = 0;
        long timeInMillis = toDate - fromDate;
        if(timeInMillis > 1728000000L)
            minInterval = 30;
        else if(timeInMillis > 864000000L
                && timeInMillis <= 1728000000L)
            minInterval = 15;
        else if(timeInMillis > 432000000L
                && timeInMillis <= 864000000L)
            minInterval = 10;
        else if(timeInMillis > 86400000L
                && timeInMillis <= 432000000L)
            minInterval = 5;

        return minInterval;
    }

}
