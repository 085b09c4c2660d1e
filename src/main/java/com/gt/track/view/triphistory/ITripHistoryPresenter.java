/*
 * Takes the trip history screen's events: date field clicks, picked dates and times, and the go
 * button's map and table types.
 */
package com.gt.track.view.triphistory;

import com.gt.track.view.mvp.IMvpPresenter;

public interface ITripHistoryPresenter<V extends ITripHistoryMvpView> extends IMvpPresenter<V> {
	void dateSet(int year, int month, int day);

	void fromDateClick();

	void toDateClick();

	void timeSet(int hour, int min);

	void goButtonClicked(String mapType, String tableViewType);
}
