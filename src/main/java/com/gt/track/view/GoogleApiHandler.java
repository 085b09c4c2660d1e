/*
 * Process-wide singleton that connects a GoogleApiClient and, once connected, reads the last known
 * location and then subscribes to fused location updates. Each update is stored and, if it passes
 * a filter (not mock, accuracy within 50), is sent to the registered listeners. One pending
 * AsyncCallback, set by init or connect, is completed at most once and then cleared. It gets
 * success when updates are requested, and failure on a SecurityException or a connection failure.
 * Callers get the instance with a context, call init or connect, and call disconnect to stop
 * updates.
 */
package com.gt.track.view;

import android.content.Context;
import android.location.Location;
import android.os.Bundle;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.Task;

import framework.core.android.client.AsyncCallback;
import framework.core.android.logger.Log;
import framework.core.android.logger.LoggerConfig;

import java.util.ArrayList;
import java.util.List;

public class GoogleApiHandler implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

    /**
     * 10 × 60 × 1000 = 600,000 ms, a ten-minute preferred update interval.
     */
    private static final long LOCATION_REQUEST_INTERVAL = 10 * 60 * 1000;
    /**
     * Updates are never delivered more often than every 5,000 ms.
     */
    private static final long LOCATION_REQUEST_FASTEST_INTERVAL = 5000;
    /**
     * Fixes whose accuracy radius exceeds this many metres are ignored.
     */
    private static final float ACCURACY_MAX_THRESHOLD = 50f;

    /**
     * Latest location received; it is assigned before the accuracy check, so it can hold a fix
     * that listeners never saw.
     */
    private Location location;

    private LocationRequest locationRequest;

    private GoogleApiClient googleApiClient;

    private FusedLocationProviderClient fusedLocationProviderClient;

    private LocationCallback locationCallback;

    /**
     * Pending caller to notify; it is nulled after its first success or failure.
     */
    private AsyncCallback callback;

    private static GoogleApiHandler instance;

    private List<OnLocationChangedListener> onLocationChangedListeners = new ArrayList<OnLocationChangedListener>();

    private GoogleApiHandler() { }

    /**
     * Setup uses the context from the first call only; later calls ignore their argument.
     */
    public static GoogleApiHandler getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleApiHandler();
            instance.setupIfNeeded(context);
        }
        return instance;
    }

    public void init(AsyncCallback listener) {
        try {
            Log.i(LoggerConfig.logTag(), "***** Initialising Google API Client *****");
            // Exceptions thrown while starting the connection go to the listener's onFailure
            // instead of propagating.
            connect(listener);
        } catch (Exception e) {
            e.printStackTrace();
            listener.onFailure(e);
        }
    }

    /**
     * Each member is built only if still null, so repeated setup changes nothing.
     */
    private void setupIfNeeded(Context appContext) {

        if (fusedLocationProviderClient == null) {
            fusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(appContext);
        }
        if (googleApiClient == null) {
            googleApiClient = new GoogleApiClient.Builder(appContext)
                    .addConnectionCallbacks(this)
                    .addOnConnectionFailedListener(this)
                    .addApi(LocationServices.API)
                    .build();
        }
        if (locationRequest == null) {
            locationRequest = LocationRequest.create()
                    .setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY)
                    .setInterval(LOCATION_REQUEST_INTERVAL)
                    .setFastestInterval(LOCATION_REQUEST_FASTEST_INTERVAL);
        }
        if (locationCallback == null) {
            // The batch's last location is the most recent, so it is the one kept.
            locationCallback = new LocationCallback() {
                @Override
                public void onLocationResult(LocationResult locationResult) {

                    List<Location> locations = locationResult.getLocations();
                    if (!locations.isEmpty()) {
                        location = locations.get(locations.size() - 1);
                    } else {
                        location = locationResult.getLastLocation();
                    }
                    // A fix with accuracy 30 passes; one with 80, or with no accuracy, is dropped
                    // without notifying.
                    if (location == null || location.isFromMockProvider() || !location.hasAccuracy() || !(location.getAccuracy() <= ACCURACY_MAX_THRESHOLD)) {
                        return;
                    }
                    Log.d(LoggerConfig.logTag(),
                            "#### Received New Location >> Lat: " + location.getLatitude() + " Lng: " + location.getLongitude());

                    notifyOnLocationChangeListeners(location);
                    // A pending connect callback is notified once and then cleared
                    if (callback != null) {
                        callback.onSuccess(null);
                        callback = null;
                    }
                }
            };
        }
    }

    public void connect(AsyncCallback callback) {
        // Replaces any earlier pending callback, which then never hears back.
        this.callback = callback;
        if (googleApiClient != null) {
            if (googleApiClient.isConnected()) {
                // When already connected, reconnecting makes onConnected run again, so the new
                // callback is still completed.
                googleApiClient.reconnect();
            } else {
                googleApiClient.connect();
            }
        }
        else {
            Log.i(LoggerConfig.logTag(), "***** Google API Client is NULL *****");
        }
    }

    public void disconnect() {
        if (googleApiClient != null
                && (googleApiClient.isConnecting() || googleApiClient.isConnected())) {
            if (fusedLocationProviderClient != null && locationCallback != null) {
                // Updates are removed before disconnecting, so the callback stops receiving fixes.
                fusedLocationProviderClient.removeLocationUpdates(locationCallback);
            }
            googleApiClient.disconnect();
        }
    }

    @Override
    public void onConnected(Bundle connectionHint) {
        Log.i(LoggerConfig.logTag(), "***** Location Service connected! *****");
        setLocation();
    }

    private void setLocation() {
        try {
            // Can throw SecurityException when location permission is missing; it is caught below
            // and reported as a failure.
            Task<Location> task = fusedLocationProviderClient.getLastLocation();
            if(task != null){
                task.addOnCompleteListener(task1 -> {
                    // A failed task keeps the previous location. A successful one may still yield
                    // null when the device has no last location.
                    location = task1.isSuccessful() ? task1.getResult() : location;
                    // Updates are requested only after the last-location lookup finishes, whether
                    // or not it succeeded.
                    requestLocationUpdates();
                });
            }
            else{
                requestLocationUpdates();
            }
        }
        catch (SecurityException e) {
            e.printStackTrace();
            notifyFailure(e);
        }
    }

    private void requestLocationUpdates() {
        try {
            // Updates are delivered on the looper of the thread making this call.
            fusedLocationProviderClient.requestLocationUpdates(locationRequest, locationCallback, Looper.myLooper());
            // Success is reported as soon as the request is issued; by the first fix the callback
            // is already null.
            if (callback != null) {
                callback.onSuccess(null);
                callback = null;
            }
        }
        catch (SecurityException e) {
            e.printStackTrace();
            notifyFailure(e);
        }
    }

    private void notifyFailure(Exception e) {
        if (callback != null) {
            // The callback is cleared before it is invoked, so a callback that calls connect again
            // keeps its new pending callback.
            AsyncCallback pending = callback;
            callback = null;
            pending.onFailure(e);
        }
    }

    @Override
    public void onConnectionSuspended(int cause) {
        // A suspension is only logged; the pending callback stays and no listener is told.
        if (cause == CAUSE_NETWORK_LOST) {
            Log.i(LoggerConfig.logTag(), "Location Service connection suspended due to CAUSE_NETWORK_LOST");
        }
        else if (cause == CAUSE_SERVICE_DISCONNECTED) {
            Log.i(LoggerConfig.logTag(), "Location Service connection suspended due to CAUSE_SERVICE_DISCONNECTED");
        }
    }

    @Override
    public void onConnectionFailed(ConnectionResult result) {
        Log.e(LoggerConfig.logTag(), "Location Service connection failed with result: " + result.getErrorMessage());
        notifyFailure(new Exception(result.getErrorMessage()));
    }

    public Location getLocation() {
        return location;
    }

    public LocationRequest getLocationRequest() {
        return locationRequest;
    }

    public boolean isConnected() {
        return googleApiClient != null ? googleApiClient.isConnected() : false;
    }

    public void addOnLocationChangedListener(OnLocationChangedListener listener) {
        // The same listener added twice is stored once.
        if (listener != null && onLocationChangedListeners != null && !onLocationChangedListeners.contains(listener)) {
            Log.d(LoggerConfig.logTag(), "Adding new location changed listener");
            onLocationChangedListeners.add(listener);
        }
    }

    public void removeOnLocationChangedListener(OnLocationChangedListener listener) {
        if (listener != null && onLocationChangedListeners != null && !onLocationChangedListeners.isEmpty() && onLocationChangedListeners.contains(listener)) {
            onLocationChangedListeners.remove(listener);
            Log.d(LoggerConfig.logTag(), "Removed location changed listener");
        }
    }

    public void removeAllOnLocationChangedListener() {
        if (onLocationChangedListeners != null && !onLocationChangedListeners.isEmpty()) {
            onLocationChangedListeners.clear();
        }
    }

    private void notifyOnLocationChangeListeners(Location location) {
        if (onLocationChangedListeners != null && !onLocationChangedListeners.isEmpty()) {
            Log.i(LoggerConfig.logTag(), "#### Notifying Listeners");
            // The loop runs over a copy, so a listener may remove itself, as the trip history
            // screen does once its map is centred.
            for (OnLocationChangedListener onLocationChangedListener : new ArrayList<>(onLocationChangedListeners)) {
                onLocationChangedListener.onLocationChanged(location);
            }
        }
    }
}
