/*
 * Keeps the process-wide context, API key and forecast server URL in static fields, which are read
 * through the getters. init() must run before anything calls getContext(). It sets these fields,
 * starts the connectivity, remote and time helpers, then schedules a widget refresh.
 */
package com.brivirel.weather;

import android.app.Application;
import android.content.Context;
import android.os.Handler;

import com.brivirel.weather.remote.ConnectivityMonitor;
import com.brivirel.weather.remote.RemoteManager;
import com.brivirel.weather.time.TimeManager;
import com.brivirel.weather.widget.weather.WeatherWidgetRefresher;

public class WeatherApp extends Application  {

    public static Context appContext;
    public static String appKey;
    /**
     * Base URL of the forecast server (forecast feed and weather-live id lookup), without a
     * trailing slash.
     */
    public static String forecastApiUrl = "https://forecast-api.example";

    public static void init(Context context, String apiKey) {
        appContext = context;
        appKey = apiKey;

        ConnectivityMonitor.getInstance();
        RemoteManager.init(appContext);
        TimeManager.init(appContext);

        // Handler() binds to the calling thread's Looper, so init() needs a thread that has one.
        // The refresh runs on that thread 5 seconds later.
        Handler mainHandler = new Handler();
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                WeatherWidgetRefresher.refresh(getAppContext());
            }
        }, 5000);
    }

    public static Context getAppContext() {
        return appContext;
    }

    public static Context getContext() {
        return appContext;
    }

    public static String getAppKey() {
        return appKey;
    }
}
