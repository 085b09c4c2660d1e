/*
 * Callbacks the temperature report presenter uses to drive its screen: opening date and time
 * pickers, showing chosen times, filling vehicle and sensor choices, displaying readings, toggling
 * the graph option and clearing results.
 */
package com.gt.track.view.temperaturereport;

import com.gt.track.model.Temperature;
import com.gt.track.view.mvp.IMvpView;

import java.util.List;

public interface ITemperatureReportMvpView extends IMvpView {

    /**
     * millis is the current selection the picker opens on.
     */
    void showDateSelectDialog(int dialogTitleId, long millis);

    void showTimeSelectDialog(int dialogTitleId, long millis);

    void updateFromTime(String timeString);

    void updateToTime(String timeString);

    void updateVehicleList(List<String> list);

    void updateSensorList(List<String> list);

    void showTemperatureReport(List<Temperature> temperatureList);

    void showGraphView(boolean show);

    void loadGraphActivity(String vehicleRegNo);

    void clearData();

}
