/*
 * Drives the tracking map screen by fetching locations for the selected vehicles through the app
 * client and pushing results into the view. A one-off fetch shows a cancellable progress dialog.
 * Live tracking runs its first fetch on a single-thread executor, each successful live fetch
 * resets the view's countdown, and the countdown built in startTimer queues the next fetch on that
 * executor when it finishes. Live tracking ends when the time since its recorded start passes a
 * threshold, or when stopGettingVehicleData shuts the executor down. The network observer
 * registered in the constructor is removed only in onDetach.
 */
package com.gt.track.view.trackit;

import android.os.CountDownTimer;

import com.gt.track.GTApplication;
import com.gt.track.R;
import com.gt.track.client.GTClient;
import com.gt.track.model.Vehicle;
import com.gt.track.model.response.GetVehicleLocationsResponse;
import com.gt.track.utils.Constants;
import com.gt.track.utils.Utilities;
import com.gt.track.view.mvp.AbstractPresenter;

import framework.core.android.client.AbstractCancellableTask;
import framework.core.android.client.AbstractTask;
import framework.core.android.client.AsyncCallback;
import framework.core.android.client.event.NetworkUpdateObserver;
import framework.core.android.utils.DateUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.concurrent.ScheduledThreadPoolExecutor;

public class TrackItPresenterImpl<V extends ITrackItMvpView> extends AbstractPresenter<V> implements
        ITrackItPresenter<V> {

    private ITrackItMvpView trackItMvpView;
    private ScheduledThreadPoolExecutor threadPoolExecutor;
    private AbstractTask abstractTask;
    private CountDownTimer countDownTimer;
    private List<Vehicle> vehicles = new ArrayList<>();
    private long liveTrackUpdateInterval;
    private boolean isLiveTrack;

    /**
     * Reads the stored interval, which is in seconds because startTimer multiplies it by 1000, and
     * subscribes to network events; without a client the interval stays 0 and no observer is
     * added.
     */
    TrackItPresenterImpl(ITrackItMvpView trackItMvpView) {
        this.trackItMvpView = trackItMvpView;
        GTClient client = (GTClient) GTApplication.getClient();
        if (client != null) {
            liveTrackUpdateInterval = client.getLiveTrackUpdateInterval();
            client.getEventHub().addObserver(networkUpdateObserver);
        }
    }

    @Override
    public void onMenuItemClicked(int menuItemId) {
        if (menuItemId == R.id.refresh) {
            getVehicleData();
        } else if (menuItemId == R.id.timer) {
            trackItMvpView.showTimeIntervalEditDialog(liveTrackUpdateInterval);
        } else if (menuItemId == R.id.layer) {
            trackItMvpView.showMapTypeSelectionDialog();
        }
    }

    @Override
    public void startGettingVehicleData(boolean isLiveTrack, List<Vehicle> vehicles) {
        // The flag must be set before the first fetch so getVehicleData takes the live path, with
        // no progress dialog.
        this.isLiveTrack = isLiveTrack;
        // Copies the caller's list instead of keeping it, so later changes to that list do not
        // reach the fetch.
        setVehicleList(vehicles);
        startLiveTrackThread();
    }

    @Override
    public void stopGettingVehicleData() {
        // After stopping, the client's last update time replaces the waiting state in the view.
        stopLiveTrackThread();
        GTClient client = (GTClient) GTApplication.getClient();
        if (client != null) {
            long lastVehicleUpdateTimestamp = client.getLastVehicleUpdateTimestamp();
            String updatedTime = Utilities.getLongDateTime12HourFormat(lastVehicleUpdateTimestamp);
            trackItMvpView.updateLastUpdatedTime(false, updatedTime);
        }
    }

    @Override
    public void setVehicleList(List<Vehicle> vehicles) {
        this.vehicles.clear();
        this.vehicles.addAll(vehicles);
    }

    /**
     * Each run performs exactly one fetch; repeats come from the countdown's onFinish, not from
     * executor scheduling.
     */
    private class LiveTrackRunnable implements Runnable {
        @Override
        public void run() {
            getVehicleData();
        }
    }

    private void startLiveTrackThread() {
        GTClient client = (GTClient) GTApplication.getClient();
        if (client != null) {
            // The start time recorded here is what onSuccess measures against the live-track
            // threshold.
            client.updateLiveTrackStartTime(DateUtils.currentTime());
        }
        // A new executor is made per start; it runs only the first fetch at once.
        threadPoolExecutor = new ScheduledThreadPoolExecutor(1);
        threadPoolExecutor.execute(new LiveTrackRunnable());
    }

    private void stopLiveTrackThread() {
        if (threadPoolExecutor != null && !threadPoolExecutor.isShutdown()) {
            threadPoolExecutor.purge();
            // Once shut down, the isShutdown checks in the countdown's onFinish fail, which ends
            // the fetch loop.
            threadPoolExecutor.shutdown();
        }
        isLiveTrack = false;
        stopTimer();
        GTClient client = (GTClient) GTApplication.getClient();
        if (client != null) {
            client.updateLiveTrackStartTime(0);
        }
    }

    @Override
    public void getVehicleData() {
        final GTClient client = (GTClient) GTApplication.getClient();
        if (client != null) {
            if (isLiveTrack) {
                // Live mode passes true with no time so the view shows a waiting state instead of
                // a timestamp; one-off mode shows a progress dialog instead.
                trackItMvpView.updateLastUpdatedTime(true, null);
            }
            if (!isLiveTrack) {
                // Dismissing the dialog cancels the request in flight, but only when the task
                // supports cancelling, and then forgets the task.
                trackItMvpView.showProgressDialog(R.string.loading, () -> {
                    if (abstractTask instanceof AbstractCancellableTask) {
                        ((AbstractCancellableTask) abstractTask).cancel();
                        abstractTask = null;
                    }
                });
            }

            // Both callbacks check isViewAttached first, so results arriving after detach are
            // dropped.
            abstractTask = client.getSelectedVehicleLocations(vehicles, new AsyncCallback() {
                @Override
                public void onSuccess(Object o) {
                    if (isViewAttached()) {
                        trackItMvpView.hideProgressDialog();
                        if (isLiveTrack) {
                            long currentTime = DateUtils.currentTime();
                            long liveTrackStartTime = client.getLiveTrackStartTime();
                            // Example: if the response arrives more than the threshold after the
                            // recorded start, live tracking stops and the stopped dialog shows;
                            // otherwise the view's countdown is stopped and started again.
                            long diff = currentTime - liveTrackStartTime;
                            // 10 minutes complete
                            if (diff > Constants.LIVE_TRACK_START_TIME_THRESHOLD) {
                                stopGettingVehicleData();
                                trackItMvpView.showLiveTrackStoppedDialog();
                            } else {
                                // Reset timer
                                trackItMvpView.stopTimer();
                                trackItMvpView.startTimer();
                            }
                        } else {
                            String updatedTime = Utilities.getLongDateTime12HourFormat(
                                    client.getLastVehicleUpdateTimestamp());
                            trackItMvpView.updateLastUpdatedTime(false, updatedTime);
                        }
                        if (o instanceof GetVehicleLocationsResponse) {
                            GetVehicleLocationsResponse response = (GetVehicleLocationsResponse) o;
                            List<Vehicle> vehicleList = response.getData()
                                    .getResults();
                            // An empty result leaves the current vehicles and the map untouched.
                            if (!vehicleList.isEmpty()) {
                                // Vehicles missing from the response are matched with contains, so
                                // through Vehicle.equals, and are removed from the view's list.
                                for (Vehicle oldVehicle : vehicles) {
                                    if (!vehicleList.contains(oldVehicle)) {
                                        trackItMvpView.removeVehicleFromList(oldVehicle);
                                    }
                                }

                                for (Vehicle vehicle : vehicleList) {
                                    vehicle.setSelected(true);
                                }
                                // The field now refers to the response list itself, so later
                                // setVehicleList calls clear and refill that list.
                                vehicles = vehicleList;
                                trackItMvpView.renderMapData(vehicles);
                            }
                        }
                    }
                }

                @Override
                public void onFailure(Exception e) {
                    if (isViewAttached()) {
                        trackItMvpView.hideProgressDialog();
                        trackItMvpView.showErrorDialog(e);
                    }
                }
            });
        }
    }

    private NetworkUpdateObserver networkUpdateObserver = new NetworkUpdateObserver() {
        @Override
        public void update(Observable o, Object arg) {
            // The event argument must be a Boolean network state, or the cast fails.
            boolean networkOn = (boolean) arg;
            if (networkOn) {
                // Show enable live track button if it has been disabled.
                trackItMvpView.enableLiveTrack(true);
            } else {
                // While live, the view is asked to stop tracking; otherwise only the live-track
                // button is disabled.
                if (isLiveTrack) {
                    trackItMvpView.stopLiveTrack();
                } else {
                    // Disable live track button if network not available.
                    trackItMvpView.enableLiveTrack(false);
                }
            }
        }
    };

    @Override
    public void startTimer() {
        // The countdown runs for the interval plus one second and ticks each second. Example:
        // interval 30 gives 31000 ms, and integer division truncates the remaining time, so 29950
        // ms left shows as 29.
        countDownTimer = new CountDownTimer((liveTrackUpdateInterval + 1) * 1000, 1000) {

            public void onTick(long millisUntilFinished) {
                trackItMvpView.updatingInSeconds(millisUntilFinished / 1000);
            }

            public void onFinish() {
                if (threadPoolExecutor != null && !threadPoolExecutor.isShutdown()) {
                    threadPoolExecutor.execute(new LiveTrackRunnable());
                }
            }
        };
        countDownTimer.start();
    }

    @Override
    public void stopTimer() {
        // Nulling the field makes a repeated call do nothing.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    @Override
    public void updateLiveTrackInterval(long interval) {
        final GTClient client = (GTClient) GTApplication.getClient();
        // The value is kept only when a client exists, and it takes effect the next time
        // startTimer builds a countdown.
        if (client != null) {
            liveTrackUpdateInterval = interval;
            client.updateLiveTrackUpdateInterval(interval);
        }
    }

    @Override
    public long getLiveTrackInterval() {
        return liveTrackUpdateInterval;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Undoes the observer registration from the constructor, so network events no longer reach
        // this presenter.
        GTClient client = (GTClient) GTApplication.getClient();
        if (client != null) {
            client.getEventHub().deleteObserver(networkUpdateObserver);
        }
    }
}
