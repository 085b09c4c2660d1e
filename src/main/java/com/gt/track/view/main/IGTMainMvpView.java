package com.gt.track.view.main;

import com.gt.track.model.Vehicle;
import com.gt.track.model.VehicleLoadMetadata;
import com.gt.track.view.mvp.IMvpView;

/**
 * Contract the main presenter uses to drive the main screen. Launch methods accept a null vehicle
 * when there is no preselection.
 */
public interface IGTMainMvpView extends IMvpView {
    /*
        To load the initial fragment
     */
    void loadFragment();

    /*
        To load the login activity
     */
    void loadLoginActivity();

    /*
        To launch activity
     */
    void launchVehicleLoadMetadataActivity(VehicleLoadMetadata vehicleLoadMetadata);

    void launchCreateTagActivity(Vehicle vehicle);

    /*
        Method to launch the TrackItActivity and for desired vehicle type
     */
    void launchTrackItActivity(boolean trackSingleVehicle, Vehicle vehicle);

    void launchTripHistoryActivity(Vehicle vehicle);

    void launchDailySummaryActivity(Vehicle vehicle);

    void launchTemperatureReportActivity(Vehicle vehicle);

    void launchWorksheetsActivity();

    void launchTripManagementActivity();

    void launchNotesActivity();

    void launchAlertsActivity();

    void showLogoutConfirmationDialog();

    void finishActivity();
}
