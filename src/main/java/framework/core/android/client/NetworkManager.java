/*
 * Tracks device connectivity through the Android ConnectivityManager and pushes changes to an
 * observable. init registers a broadcast receiver for connectivity-change intents. Each such
 * intent makes the receiver recompute isOnline and notify the observable's observers with that
 * boolean. The query methods read the active network directly, so they work whether or not
 * monitoring has started. stopMonitoringConnection unregisters the receiver and resets the flag,
 * so a later init would register again.
 */
package framework.core.android.client;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import framework.core.android.client.event.CFObservable;
import framework.core.android.logger.Log;
import framework.core.android.logger.LoggerConfig;
import framework.core.android.utils.StringUtils;

import java.util.concurrent.atomic.AtomicBoolean;

public class NetworkManager implements ContextAware {

    private Context context;

    private CFObservable networkUpdateObserver;

    private ConnectionMonitor connectionMonitor;
    /**
     * Set after registration is attempted, even when registration threw and the exception was only
     * printed.
     */
    private AtomicBoolean isInitialised = new AtomicBoolean();

    public NetworkManager(Context context, CFObservable networkUpdateObserver) {
        this.context = context;
        this.networkUpdateObserver = networkUpdateObserver;
        connectionMonitor = new ConnectionMonitor();
    }

    public void init() {
        if (!isInitialised.get()) {
            startMonitoringConnection();
            isInitialised.set(true);
        }
        // Logged on every call, including repeat calls that skip registration.
        Log.i(LoggerConfig.logTag(), "Network Manager initialised!");
    }

    @Override
    public Context getContext() {
        return context;
    }

    @Override
    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * Registration failures, such as a null context, are caught and printed rather than thrown, so
     * init still completes.
     */
    private synchronized void startMonitoringConnection() {
        try {
            IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
            context.registerReceiver(connectionMonitor, filter);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.i(LoggerConfig.logTag(), "Started network monitoring!");
    }

    private synchronized void stopMonitoringConnection() {
        try {
            context.unregisterReceiver(connectionMonitor);
        } catch (Exception e) {
            e.printStackTrace();
        }
        isInitialised.set(false);
        Log.i(LoggerConfig.logTag(), "Stopped network monitoring!");
    }

    /**
     * A null context yields false. Otherwise the device counts as online only when an active
     * network exists and reports itself connected.
     */
    public boolean isOnline() {
        if (getContext() != null) {
            NetworkInfo activeNetwork = getActiveNetworkInfo();
            if (activeNetwork != null && activeNetwork.isConnected()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Unlike isOnline, this does not check the context, so a non-null context must be set before
     * calling it.
     */
    public NetworkInfo getActiveNetworkInfo() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        return connectivityManager.getActiveNetworkInfo();
    }

    /**
     * Needs both a connected active network and the Wi-Fi type, so a connected mobile network
     * returns false here.
     */
    public boolean isWifiConneted() {
        NetworkInfo activeNetwork = getActiveNetworkInfo();
        return activeNetwork != null && activeNetwork.isConnected() &&
                activeNetwork.getType() == ConnectivityManager.TYPE_WIFI;
    }

    public boolean isDataNetworkConneted() {
        NetworkInfo activeNetwork = getActiveNetworkInfo();
        return activeNetwork != null && activeNetwork.isConnected() &&
                activeNetwork.getType() == ConnectivityManager.TYPE_MOBILE;
    }

    private class ConnectionMonitor extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            Log.i(LoggerConfig.logTag(), "Network Manager Received Network changed event from " +
                    "System!");
            String action = intent.getAction();
            // Intents with a null or empty action are ignored, and of the rest only the
            // connectivity action is acted on.
            if (!StringUtils.isNullOrEmpty(action)) {
                switch (action) {
                    case ConnectivityManager.CONNECTIVITY_ACTION:
                        // The status is recomputed from the current active network rather than
                        // read from the intent, so observers get the state at the time of
                        // delivery.
                        boolean isOnline = isOnline();
                        if (networkUpdateObserver != null) {
                            networkUpdateObserver.setChanged();
                            networkUpdateObserver.notifyObservers(isOnline);
                        }
                        break;
                }
            }
        }
    }
}
