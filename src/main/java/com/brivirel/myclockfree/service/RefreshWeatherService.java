/*
 * Refreshes weather on the IntentService worker thread. onCreate builds one WeatherLocationUpdater
 * and sets up its location provider, then each intent calls updateWeather, forced only when the
 * boolean extra FORCE is true.
 */
package com.brivirel.myclockfree.service;

import android.app.IntentService;
import android.content.Intent;

public class RefreshWeatherService extends IntentService {

    public WeatherLocationUpdater updater;

    public RefreshWeatherService() {
        super(RefreshWeatherService.class.getName());
    }

    @Override
    public void onCreate() {
        super.onCreate();
        updater = new WeatherLocationUpdater(this);
        updater.initLocationProvider();
    }

    @Override
    public void onHandleIntent(Intent intent) {
        final boolean forceUpdate = intent != null && intent.getBooleanExtra("FORCE", false);
        updater.updateWeather(forceUpdate);
    }

}
