/*
 * Tracks whether the device has an active connected network and performs HTTP GETs through one
 * shared OkHttp client, refusing with IOException while offline. A lazily created process-wide
 * instance registers two broadcast receivers on the application context. One refreshes the
 * connected flag and posts a ConnectionEvent on the EventBus only when the state flips, syncing
 * time on reconnect; the other forwards system time and date changes to TimeHelper. A time sync
 * also runs once when the instance is first built.
 */
package com.brivirel.weather.remote;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import androidx.annotation.Nullable;

import com.brivirel.weather.WeatherApp;
import com.brivirel.weather.time.TimeHelper;
import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class ConnectivityMonitor {
    public static enum ConnectionEvent {
        NT_CONNECTED,
        NT_CONNECTION_LOST
    }

    public Context context;
    public final ConnectivityManager connectivityManager;
    /**
     * Read without locking by the request methods; volatile makes the receiver's writes visible to
     * them.
     */
    public volatile boolean connected;
    public OkHttpClient httpClient;
    public TimeChangeReceiver timeReceiver;
    public ConnectivityReceiver connectivityReceiver;
    public static volatile ConnectivityMonitor instance = null;
    public ConnectivityMonitor(Context context) {
        super();

        this.context = context;
        connectivityManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        connected = checkConnectivity();

        connectivityReceiver = new ConnectivityReceiver();
        this.context.registerReceiver(connectivityReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));

        // A 15 s connect timeout and a 12 s read timeout are shared by every request.
        httpClient = new OkHttpClient.Builder()
            .connectTimeout(15000, TimeUnit.MILLISECONDS)
            .readTimeout(12000, TimeUnit.MILLISECONDS)
            .build();

        timeReceiver = new TimeChangeReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_TIME_CHANGED);
		filter.addAction(Intent.ACTION_DATE_CHANGED);
        this.context.registerReceiver(timeReceiver, filter);
    }

    public static ConnectivityMonitor getInstance() {
        // Double-checked locking on the volatile field builds the monitor once, and syncTime runs
        // inside the lock, so it happens only on first creation.
        if (instance == null) {
            synchronized (ConnectivityMonitor.class) {
                if (instance == null) {
                    instance = new ConnectivityMonitor(WeatherApp.getContext());
                    instance.syncTime(); 
                }
            }
        }
        return instance;
    }

    public Response get(String url) throws Exception {
        return getWithHeaders(url, null);
    }

    public Response getWithHeaders(String url, @Nullable Map<String, String> headers) throws Exception {
        if (!connected) {
            // Fails fast from the cached flag without touching the network.
            throw new IOException();
        }

        Request.Builder builder = new Request.Builder()
            .url(url);
        if (headers != null && !headers.isEmpty()) {
            for (Map.Entry<String, String> next : headers.entrySet()) {
                // instanceof is false for null, so entries with a null key or value are skipped.
                if (next.getKey() instanceof String && next.getValue() instanceof String)
                    builder.addHeader(next.getKey(), next.getValue());
            }
        }
        Request request = builder.build();
        return httpClient.newCall(request).execute();
    }

    public String fetchBody(String url) throws Exception {
        if (!connected) {
            throw new IOException();
        }

        Request request = new Request.Builder()
            .url(url)
            .build();
        // The whole body is read into a String without checking the status code, so an error page
        // comes back as text.
        return httpClient.newCall(request).execute().body().string();
    }

    public boolean isConnected() {
        return connected;
    }

    public final boolean checkConnectivity() {
        NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
        // A network that is only connecting or suspended counts as offline.
        return (activeNetwork != null && activeNetwork.getState() == NetworkInfo.State.CONNECTED);
    }


	public final void syncTime() {
		TimeHelper.getInstance().sync();
	}

    public class ConnectivityReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            boolean c = checkConnectivity(); 
            // Repeated broadcasts with no change post nothing, so subscribers see one event per
            // transition.
            if (connected != c) {
                connected = c;
                EventBus.getDefault().post(
                        connected ? ConnectionEvent.NT_CONNECTED : ConnectionEvent.NT_CONNECTION_LOST);
                if (connected)
                    syncTime();
            }
        }
    }

	public class TimeChangeReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			TimeHelper.getInstance().onTimeChanged();
		}
	}
}
