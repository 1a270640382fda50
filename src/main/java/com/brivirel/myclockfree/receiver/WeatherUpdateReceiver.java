/*
 * Refreshes the app's service state on a weather-update broadcast, but only while the weather
 * display setting is on; otherwise it returns with no effect.
 */
package com.brivirel.myclockfree.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.brivirel.myclockfree.ClockApplication;

public class WeatherUpdateReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if(!ClockApplication.findDatabase().isShowWeather()) return;
        ClockApplication.getInstance().updateServiceState();
    }
}
