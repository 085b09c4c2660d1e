package com.gt.track.view.alerts;

import com.gt.track.model.Alert;
import com.gt.track.view.mvp.IMvpView;

import java.util.List;

/**
 * MVP View for the alerts screen.
 */
public interface IAlertsMvpView extends IMvpView {
    // Finish the activity
    void finishActivity();

    // Set the From Time value.
    void updateFromTime(String time);

    // Set the To Time value.
    void updateToTime(String time);

    // Display the alerts.
    void setAlertsData(List<Alert> alertList);

    // Set no data view.
    void setNoDataView();

    // Set the pagination view.
    void setPaginationView(int currentPage, int totalPage, boolean showPrevious, boolean showNext);

    // Show the time selection dialog.
    void showTimeSelectDialog(int title, long currentTime);

    // Show the date selection dialog.
    void showDateSelectDialog(int title, long currentTime);

    // Change the bottom sheet state.
    void changeBottomSheetState();

    // Invalidate the options menu.
    void invalidateMenu(boolean disable);

    // Confirm user to remove filter.
    void confirmRemoveFilter();

    // Show alert info dialog.
    void showAlertInfoDialog(Alert alert);

    // Show the location on the native map.
    @Override
    void showLocationOnNativeMap(double latitude, double longitude, String label);

    // Update alert list.
    void updateAlertList(List<String> alerts);

    // Update vehicle selection.
    void updateVehicleSelection(List<String> vehiclesNames, List<String> selectedVehicleNames);

    // Show select vehicle dialog.
    void showSelectVehicleDialog(List<String> vehicles, List<String> selectedVehicles);

    // Show select alert type dialog.
    void showSelectAlertDialog(List<String> alerts);
}
