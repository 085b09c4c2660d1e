package com.gt.track.view.alerts;

import com.gt.track.view.mvp.IMvpPresenter;

import java.util.List;

/**
 * MVP Presenter for the alerts screen.
 */
public interface IAlertsPresenter<V extends IAlertsMvpView> extends IMvpPresenter<V> {
    // Get the alerts from server.
    void getAlerts();

    // Button to move to the next page is clicked.
    void nextButtonClicked();

    // Button to move to the previous page is clicked.
    void previousButtonClicked();

    // Change the max page value.
    void updateResultPerPage(int maxResult);

    // List Item click.
    void onListItemClicked(Object object);

    // From date UI clicked.
    void fromDateClick();

    // To date UI clicked.
    void toDateClick();

    // Date set.
    void dateSet(int year, int month, int dayOfMonth);

    // Time set.
    void timeSet(int hourOfDay, int minute);

    // Apply filter button clicked.
    void applyFilterButtonClicked(String vehicleName, String alertType);

    // Remove Filter button clicked.
    void removeFilterButtonClicked();

    // Remove filter
    void removeFilter();

    // Select vehicle view clicked.
    void selectVehicleViewClicked();

    // Select alert view clicked.
    void selectAlertViewClicked();

    // Update the selected vehicles.
    void updateSelectedVehicles(List<String> selectedVehicleName);
}
