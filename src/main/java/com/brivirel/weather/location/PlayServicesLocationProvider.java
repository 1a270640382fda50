/*
 * Gets device location through the Play Services fused location API, over a GoogleApiClient that
 * onResume connects and onPause disconnects. requestLocation checks permission and waits up to one
 * second on a ConnectionWaiter thread if the client is still connecting. It then runs a
 * LocationRequester thread that asks for a high-accuracy fix and blocks until the first fix or its
 * timeout. Each helper loops on its own Looper while the caller joins its thread, and the current
 * helper is kept in a field so onPause can quit its loop.
 */
package com.brivirel.weather.location;

import android.content.Context;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.brivirel.weather.support.LocationPermissions;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.FusedLocationProviderApi;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;

import java.util.concurrent.locks.ReentrantLock;

public class PlayServicesLocationProvider extends AbstractLocationProvider {
    public GoogleApiClient client;
    public Context context;
    public LocationRequester locationRequester;
    public ConnectionWaiter connectionWaiter;

    /**
     * Held around the connected check plus the request or removal of updates, and around
     * disconnect, so a disconnect cannot fall between the check and the call.
     */
    public ReentrantLock lock = new ReentrantLock();

    /**
     * Blocks its thread until the client reports connected, failed or suspended, or until
     * timeoutMs passes; it does not start the connection itself.
     */
    public class ConnectionWaiter implements Runnable, GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {
        public GoogleApiClient client;
        public Looper looper;
        public long timeoutMs;

        public ConnectionWaiter(GoogleApiClient client, long timeoutMs) {
            super();
            this.client = client;
            this.timeoutMs = timeoutMs;
        }

        public void quitLooper() {
            if (looper != null)
                looper.quit();
        }

        @Override
        public void onConnected(@Nullable Bundle connectionHint) {
            quitLooper();
        }

        @Override
        public void onConnectionFailed(@NonNull ConnectionResult result) {
            quitLooper();
        }

        @Override
        public void onConnectionSuspended(int cause) {
            quitLooper();
        }

        @Override
        public void run() {
            if (client.isConnected())
                return;

            if (Looper.myLooper() == null)
                Looper.prepare();
            looper = Looper.myLooper();

            final Runnable timer = new Runnable() {
                @Override
                public void run() {
                    quitLooper();
                }
            };
            Handler handler = new Handler();
            handler.postDelayed(timer, timeoutMs);

            // These are registered after the timer is posted and looper is set, so a callback that
            // fires at once still finds a loop to quit.
            client.registerConnectionCallbacks(this);
            client.registerConnectionFailedListener(this);

            Looper.loop();

            client.unregisterConnectionCallbacks(this);
            client.unregisterConnectionFailedListener(this);
            
            handler.removeCallbacks(timer);

        }

    }

    public class LocationRequester implements Runnable, LocationListener {
        public Location location;
        public Looper looper;
        public long timeoutMs;

        public LocationRequester(long timeoutMs) {
            this.timeoutMs = timeoutMs;
        }

        @Override
        public void onLocationChanged(Location location) {
            this.location = location;

            quitLooper();
        }

        public Location getLocation() {
            return location;
        }

        public void quitLooper() {
            if (looper != null)
                looper.quit();
        }

        @Override
        public void run() {
            // Without a location permission, no request is made and location stays null.
            if (!isLocationAvailable())
                return;

            LocationRequest req = LocationRequest.create().setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);

            if (Looper.myLooper() == null)
                Looper.prepare();

            looper = Looper.myLooper();

            lock.lock();
            // onPause may have disconnected since requestLocation checked, so the check is
            // repeated under the lock before registering.
            if (!client.isConnected()) {
                lock.unlock();
                return;
            }

            FusedLocationProviderApi api = LocationServices.FusedLocationApi;
            api.requestLocationUpdates(client, req, LocationRequester.this);
            lock.unlock();

            final Runnable timer = new Runnable() {
                @Override
                public void run() {
                    quitLooper();
                }
            };
            Handler handler = new Handler();
            handler.postDelayed(timer, timeoutMs);

            Looper.loop();
            handler.removeCallbacks(timer);

            // Removal is attempted only while the client is still connected, under the same lock
            // that disconnect takes.
            lock.lock();
            if (client.isConnected()) {
                api.removeLocationUpdates(client, LocationRequester.this);
            }
            lock.unlock();
        }
    }

    public PlayServicesLocationProvider(Context context) {
        client = new GoogleApiClient.Builder(context)
                .addApi(LocationServices.API)
                .build();

        this.context = context;
    }

    public final boolean isLocationAvailable() {
        // Either coarse or fine location permission is enough.
        return LocationPermissions.hasCoarseLocation(context) || LocationPermissions.hasFineLocation(context);
    }

    @Override
    public Location requestLocation(long maxAge) {
        if (!isLocationAvailable())
            return null;

        // The wait happens only if a connection attempt is in progress; afterwards the client is
        // checked again, and null is returned if it is still not connected.
        if (!client.isConnected())
            waitForConnection();

        if (!client.isConnected())
            return null;

        return requestFreshLocation(maxAge);
    }

    @Override
    public Location getRecentLocation(long maxAge) {
        Location location = null;

        if (isLocationAvailable()) {
            if (client.isConnected()) {
                // This never waits for a connection: a disconnected client, a missing permission
                // or a fix older than maxAge all give null.
                location = LocationServices.FusedLocationApi.getLastLocation(client);
                if (isStale(location, maxAge)) {
                    location = null;
                }
            }
        }

        return location;
    }

    public final void waitForConnection() {
        if (!client.isConnecting())
            return;

        // Wait on a separate thread with its own looper
        connectionWaiter = new ConnectionWaiter(client, 1000);
        // The waiter was built with 1000 ms, the most this call blocks for a connection.
        Thread thread = new Thread(connectionWaiter);
        thread.start();

        try {
            thread.join();
        } catch (InterruptedException e) {
            connectionWaiter.quitLooper();
            Thread.currentThread().interrupt();
        }

        // Cleared so that onPause no longer reaches a finished waiter.
        connectionWaiter = null;
    }

    public final Location requestFreshLocation(long maxAge) {
        if (!client.isConnected())
            return null;

        // Request on a separate thread with its own looper and wait for it
        locationRequester = new LocationRequester(maxAge);

        // maxAge becomes the listening timeout in milliseconds, so 60000 waits up to a minute.
        Thread thread = new Thread(locationRequester);
        thread.start();

        try {
            thread.join();
        } catch (InterruptedException e) {
            locationRequester.quitLooper();
            Thread.currentThread().interrupt();
        }

        Location loc = locationRequester.getLocation();
        locationRequester = null;
        return loc;
    }

    @Override
    public void onPause() {
        // The fields are copied to locals because the requesting thread may set them to null at
        // the same time.
        ConnectionWaiter waiter = connectionWaiter;
        if (waiter != null) {
            waiter.quitLooper();
        }

        LocationRequester requester = locationRequester;
        if (requester != null) {
            requester.quitLooper();
        }

        if (client.isConnected() || client.isConnecting()) {
            lock.lock();
            client.disconnect();
            lock.unlock();
        }
    }

    @Override
    public void onResume() {
        // Starts the asynchronous connection that waitForConnection later waits on.
        client.connect();
    }
}
