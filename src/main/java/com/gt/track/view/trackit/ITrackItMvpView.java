/*
 * Contract the tracking map screen offers its presenter: drawing vehicles on the map, dropping
 * vehicles from its list, showing the stopped, interval-edit and map-type dialogs, running and
 * resetting the refresh countdown, and enabling or ending live tracking.
 */
package com.gt.track.view.trackit;

import com.gt.track.model.Vehicle;
import com.gt.track.view.mvp.IMvpView;

import java.util.List;

public interface ITrackItMvpView extends IMvpView {
    void renderMapData(List<Vehicle> vehicles);

    void removeVehicleFromList(Vehicle vehicle);

    void showLiveTrackStoppedDialog();

    void showTimeIntervalEditDialog(long interval);

    void showMapTypeSelectionDialog();

    void startTimer();

    void updatingInSeconds(long seconds);

    void stopTimer();

    void enableLiveTrack(boolean enableLiveTrack);

    void stopLiveTrack();

    void updateLastUpdatedTime(boolean isWaiting, String lastUpdatedTime);
}
