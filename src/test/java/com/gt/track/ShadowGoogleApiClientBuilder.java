/*
 * Replaces GoogleApiClient.Builder so that building a client yields DeviceClient, which connects
 * without Play services. The builder shadow collects callbacks from addConnectionCallbacks and
 * gives that same list to the client in build(). Callbacks registered later on the client join the
 * same list. connect() only posts work to the main looper, so callbacks run and the client reports
 * connected once that looper runs.
 */
package com.gt.track;

import android.os.Handler;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

import java.io.FileDescriptor;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Plays the device's part for a Play services API client: the client built connects as Play
 * services would, telling its connection callbacks on the main thread.
 */
@Implements(GoogleApiClient.Builder.class)
public class ShadowGoogleApiClientBuilder {

    /**
     * The builder being shadowed; addConnectionCallbacks returns it so chained builder calls keep
     * going on the real object.
     */
    @RealObject
    private GoogleApiClient.Builder realBuilder;

    /**
     * One list per builder, passed to the client by reference, so builder-added and
     * client-registered callbacks share it.
     */
    private final List<GoogleApiClient.ConnectionCallbacks> callbacks = new ArrayList<>();

    @Implementation
    protected GoogleApiClient.Builder addConnectionCallbacks(GoogleApiClient.ConnectionCallbacks callback) {
        callbacks.add(callback);
        return realBuilder;
    }

    @Implementation
    protected GoogleApiClient build() {
        return new DeviceClient(callbacks);
    }

    private static final class DeviceClient extends GoogleApiClient {
        private final List<ConnectionCallbacks> callbacks;
        private final Handler handler = new Handler(Looper.getMainLooper());
        /**
         * Set true only inside the posted runnable, so isConnected stays false between connect()
         * and the main looper running that post.
         */
        private boolean connected;

        DeviceClient(List<ConnectionCallbacks> callbacks) {
            this.callbacks = callbacks;
        }

        @Override
        public void connect() {
            handler.post(() -> {
                connected = true;
                // Iterating a copy lets a callback register or unregister callbacks inside
                // onConnected without a concurrent modification of the list.
                for (ConnectionCallbacks callback : new ArrayList<>(callbacks)) {
                    // No connection hint Bundle is supplied.
                    callback.onConnected(null);
                }
            });
        }

        @Override
        public void reconnect() {
            // Clearing the flag and posting again makes every callback receive onConnected a
            // second time.
            connected = false;
            connect();
        }

        @Override
        public void disconnect() {
            // Callbacks are not told of the disconnect, and a connect post still queued will set
            // the flag back to true when it runs.
            connected = false;
        }

        @Override
        public boolean isConnected() {
            return connected;
        }

        @Override
        public boolean isConnecting() {
            // Reports false even while a connect post is waiting on the main looper.
            return false;
        }

        @Override
        public ConnectionResult blockingConnect() {
            throw new UnsupportedOperationException();
        }

        @Override
        public ConnectionResult blockingConnect(long time, TimeUnit unit) {
            throw new UnsupportedOperationException();
        }

        @Override
        public boolean hasConnectedApi(Api<?> api) {
            // Every API counts as available exactly when the client is connected.
            return connected;
        }

        @Override
        public ConnectionResult getConnectionResult(Api<?> api) {
            // Any API yields SUCCESS when connected and API_UNAVAILABLE otherwise.
            return new ConnectionResult(connected ? ConnectionResult.SUCCESS : ConnectionResult.API_UNAVAILABLE);
        }

        @Override
        public PendingResult<Status> clearDefaultAccountAndReconnect() {
            throw new UnsupportedOperationException();
        }

        @Override
        public void stopAutoManage(FragmentActivity activity) {
        }

        @Override
        public void registerConnectionCallbacks(ConnectionCallbacks callback) {
            callbacks.add(callback);
        }

        @Override
        public boolean isConnectionCallbacksRegistered(ConnectionCallbacks callback) {
            return callbacks.contains(callback);
        }

        @Override
        public void unregisterConnectionCallbacks(ConnectionCallbacks callback) {
            callbacks.remove(callback);
        }

        /**
         * Failure listeners are not kept, since this client never reports a failed connection.
         */
        @Override
        public void registerConnectionFailedListener(OnConnectionFailedListener listener) {
        }

        @Override
        public boolean isConnectionFailedListenerRegistered(OnConnectionFailedListener listener) {
            // Always false, matching the fact that listeners are never stored.
            return false;
        }

        @Override
        public void unregisterConnectionFailedListener(OnConnectionFailedListener listener) {
        }

        @Override
        public void dump(String prefix, FileDescriptor fd, PrintWriter writer, String[] args) {
        }
    }
}
