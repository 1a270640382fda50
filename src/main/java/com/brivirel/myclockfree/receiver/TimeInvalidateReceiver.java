/*
 * After a time or locale broadcast, resets the cached time zone and language, then recomputes the
 * next alarm and the app's service state.
 */
package com.brivirel.myclockfree.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.brivirel.myclockfree.ClockApplication;
import com.brivirel.myclockfree.alarm.AlarmScheduler;
import com.brivirel.weather.config.LanguageSelector;

import java.util.TimeZone;

public class TimeInvalidateReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Passing null drops the cached default zone, so the next getDefault reads the system zone
        // again.
        TimeZone.setDefault(null);
        LanguageSelector.getInstance().detectLanguage();
        AlarmScheduler.getInstance().refreshNextAlarm();
        ClockApplication.getInstance().updateServiceState();
    }
}
