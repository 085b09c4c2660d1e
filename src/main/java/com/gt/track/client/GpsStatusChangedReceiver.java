/*
 * Reacts to location-provider change broadcasts by reading whether the GPS and network providers
 * are enabled, then passes that to observers of the GPS_SWITCH event on the application's client.
 * Broadcasts with another action do nothing. A missing LocationManager or client also leads to
 * nothing, and a missing observer only leads to a log line. Any exception raised while notifying
 * is printed and swallowed.
 */
package com.gt.track.client;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;

import com.gt.track.GTApplication;

import framework.core.android.client.IClient;
import framework.core.android.client.event.CFObservable;
import framework.core.android.client.event.EventType;
import framework.core.android.logger.Log;
import framework.core.android.utils.StringUtils;

public class GpsStatusChangedReceiver extends BroadcastReceiver {

    private static final String LOG_TAG = "GpsStatusChangedReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        // The null and empty checks come before equals, so a broadcast with no action is ignored
        // instead of throwing.
        if(intent != null && !StringUtils.isNullOrEmpty(intent.getAction()) && intent.getAction().equals("android.location.PROVIDERS_CHANGED")) {
            LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            if(locationManager != null) {
                boolean isGpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
                boolean isNwkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

                Log.i(LOG_TAG, "**** Is Gps Enabled: " + isGpsEnabled);
                Log.i(LOG_TAG, "**** Is Network Enabled: " + isNwkEnabled);

                // True when either provider is enabled and false only when both are off. For
                // example, GPS off with network on gives true.
                Boolean allLocationProvidersDisabled = isGpsEnabled || isNwkEnabled;

                // Exceptions from fetching the client or notifying observers are printed and
                // swallowed, so the receiver always returns normally.
                try {
                    IClient client = GTApplication.getClient();
                    if(client != null) {
                        CFObservable observerGpsSwitch = client.getEventHub().getObservableForEvents(EventType.GPS_SWITCH);
                        // Observers are notified only when at least one is registered; otherwise
                        // the miss is only logged.
                        if(observerGpsSwitch != null && observerGpsSwitch.countObservers() > 0) {
                            Log.i(LOG_TAG, "Found GPS Switch Observable");
                            observerGpsSwitch.setChanged();
                            observerGpsSwitch.notifyObservers(allLocationProvidersDisabled);
                        }
                        else {
                            Log.i(LOG_TAG, "Could not find GPS Switch Observable");
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
