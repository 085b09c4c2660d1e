/*
 * Presenter contract for the same screen: one-off or live fetching of locations for a chosen
 * vehicle list, menu handling, the refresh countdown, and reading or changing the live-track
 * interval the presenter keeps.
 */
package com.gt.track.view.trackit;

import com.gt.track.model.Vehicle;
import com.gt.track.view.mvp.IMvpPresenter;

import java.util.List;

public interface ITrackItPresenter<V extends ITrackItMvpView> extends IMvpPresenter<V> {
    void getVehicleData();

    @Override
    void onMenuItemClicked(int menuItemId);

    void startGettingVehicleData(boolean liveTrack, List<Vehicle> vehicles);

    void stopGettingVehicleData();

    void setVehicleList(List<Vehicle> vehicleList);

    void startTimer();

    void stopTimer();

    void updateLiveTrackInterval(long interval);

    long getLiveTrackInterval();
}
