package com.gt.track.view.vehiclelist;

import com.gt.track.model.Note;
import com.gt.track.model.OutputSensor;
import com.gt.track.model.Vehicle;
import com.gt.track.model.VehicleLoadMetadata;
import com.gt.track.utils.Enums;
import com.gt.track.view.mvp.IMvpView;

import java.util.List;

/**
 * Screen contract for the vehicle list. Presenters typed by IVehicleListPresenter call these
 * methods, so each one must be safe to call whenever the presenter holds this view.
 */
public interface IVehicleListMvpView extends IMvpView {

    /**
     * Redraws the list from the given vehicles in the layout named by type. The same enum is
     * passed to changeViewChangerImageButtonBackground, so the button image can match the layout.
     */
    void refreshVehicleList(List<Vehicle> vehicleList, Enums.ListViewType type);

    /**
     * Updates change view button background image
     *
     * @param type view type
     */
    void changeViewChangerImageButtonBackground(Enums.ListViewType type);

    /**
     * Updates last updated time
     *
     * @param lastUpdatedTime last updated time
     */
    void updateLastUpdatedTime(String lastUpdatedTime);

    /**
     * Enable or disable menus
     *
     * @param enable enable/disable boolean
     */
    void enableMenu(boolean enable);

    /**
     * Load trip history screen
     *
     */
    void loadTripHistoryActivity(Vehicle vehicle);

    /**
     * Load vehicle load metadata activity
     *
     */
    void loadVehicleLoadMetadataActivity(VehicleLoadMetadata vehicleLoadMetadata);


    /**
     * Update output control view
     *
     * @param outputSensor vehicle output sensor data
     */
    void updateOutputControlView(OutputSensor outputSensor, Vehicle vehicle);

    /**
     * Disable swipe to refresh
     */
    void disableSwipeRefresh();

    /**
     * Enable swipe to refresh
     */
    void enableSwipeRefresh();

    /**
     * Enable Disable view changer button
     * @param enable true or false
     */
    void enableViewChangerImageButton(boolean enable);

    /**
     * Hide Swipe Refresh Layout
     */
    void hideSwipeRefresh();

    /**
     * Show no data view
     */
    void setNoDataView();

    /**
     * Show new app in app update Dialog
     */
    void showNewAppVersionAvailableDialog(String apkPath);

    /**
     * Load create consignment screen
     */
    void loadCreateTagActivity(Vehicle vehicle);

    /**
     * Show location on native maps
     * @param latitude
     * @param longitude
     * @param label
     */
    @Override
    void showLocationOnNativeMap(double latitude, double longitude, String label);

    /**
     * load track it screen
     * @param shouldUseNativeApp
     * @param vehicle
     */
    void loadTrackItActivity(boolean shouldUseNativeApp, Vehicle vehicle);

    /**
     * load temperature report
     * @param vehicle
     */
    void loadTemperatureReport(Vehicle vehicle);

    /**
     * load daily summary report
     * @param vehicle
     */
    void loadDailySummaryReport(Vehicle vehicle);

    /**
     * share vehicle data
     * @param vehicle
     */
    void shareVehicleData(Vehicle vehicle);

    /**
     * Closes the screen that hosts this view.
     */
    void finishActivity();

    /**
     * show note edit dialog
     * @param vehicle
     * @param selectedNote
     */
    void showNoteEditDialog(Vehicle vehicle, Note selectedNote);

    /**
     * show note delete confirmation dialog
     * @param vehicle
     * @param selectedNote
     */
    void showNoteDeleteConfirmationDialog(Vehicle vehicle, Note selectedNote);

    /**
     * Hides the search bar on the list screen.
     */
    void hideSearchBar();
}
