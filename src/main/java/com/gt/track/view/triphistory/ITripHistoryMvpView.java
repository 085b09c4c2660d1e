/*
 * Lists the calls the trip history screen takes from its presenter: opening date and time pickers,
 * showing the chosen from and to times and vehicle numbers, choosing a map type, drawing trip
 * legs, toggling the table view and clearing data.
 */
package com.gt.track.view.triphistory;

import com.gt.track.model.TripLeg;
import com.gt.track.view.mvp.IMvpView;

import java.util.List;

public interface ITripHistoryMvpView extends IMvpView {
	void loadTableViewActivity(String ordinal);

	void showDateSelectDialog(int requestCode, long minDate);

	void showTimeSelectDialog(int requestCode, long time);

	void updateFromTime(String fromTime);

	void updateToTime(String toTime);

	void updateVehicleList(List<String> vehicleNumbers);

	void showMapTypeSelectionDialog();

	void showTripRouteOnMap(List<TripLeg> legs);

	void showTableView(boolean isVisible);

	void clearData();
}
