/*
 * Actions the temperature report view forwards to its presenter: from/to field taps, date and time
 * picker results, vehicle selection and the request to run the report.
 */
package com.gt.track.view.temperaturereport;

import com.gt.track.view.mvp.IMvpPresenter;

public interface ITemperatureReportPresenter<V extends ITemperatureReportMvpView> extends IMvpPresenter<V> {

    /**
     * month arrives exactly as the date picker delivers it.
     */
    void dateSet(int year, int month, int dayOfMonth);

    void goButtonClick(String vehicleRegNo, String sensor, String timeInterval);

    void fromDateClick();

    void toDateClick();

    void timeSet(int hour, int minute);

    void onVehicleSelected(String vehicleRegNo);

}
