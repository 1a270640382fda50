package com.brivirel.weather.remote;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.SystemClock;

import com.brivirel.weather.UserSettings;

/**
 * Schedules the background weather updates: an alarm sends ACTION_PERIODIC to
 * WeatherDataUpdateReceiver once the user's update interval has passed, and each finished update
 * sets the next one.
 */
public final class RemoteManager {

    public static final String ACTION_UPDATE = "com.brivirel.weather.action.UPDATE";
    public static final String ACTION_FORCE = "com.brivirel.weather.action.FORCE";
    public static final String ACTION_MAIN_SCREEN = "com.brivirel.weather.action.MAIN_SCREEN";
    public static final String ACTION_PERIODIC = "com.brivirel.weather.action.PERIODIC";
    public static final String ACTION_CHECK = "com.brivirel.weather.action.CHECK";
    public static final String ACTION_WIDGET_UPDATE = "com.brivirel.weather.action.WIDGET_UPDATE";
    /** Broadcast after the stored forecasts were updated. */
    public static final String ACTION_DATA_UPDATED = "com.brivirel.weather.action.DATA_UPDATED";
    public static final String EXTRA_FORCE = "force";

    public static final String PREFS = "com.brivirel.kfweather.remote";
    public static final String KEY_LAST_SUCCESS = "last_success";

    public static void init(Context context) {
        scheduleUpdate(context);
    }

    /**
     * Sets the alarm for the next periodic update, one update interval from now; an alarm set
     * before is replaced.
     */
    public static void scheduleUpdate(Context context) {
        Intent intent = new Intent(context, WeatherDataUpdateReceiver.class).setAction(ACTION_PERIODIC);
        PendingIntent operation = PendingIntent.getBroadcast(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.set(AlarmManager.ELAPSED_REALTIME,
                SystemClock.elapsedRealtime() + UserSettings.getInstance().getUpdateIntervalMillis(), operation);
    }

    /**
     * True while the last successful update is younger than the update interval.
     */
    public static boolean shouldSkipCheck(Context context) {
        long lastSuccess = prefs(context).getLong(KEY_LAST_SUCCESS, 0L);
        return System.currentTimeMillis() - lastSuccess < UserSettings.getInstance().getUpdateIntervalMillis();
    }

    public static void onUpdateSucceeded(Context context) {
        prefs(context).edit().putLong(KEY_LAST_SUCCESS, System.currentTimeMillis()).apply();
        scheduleUpdate(context);
    }

    /** The next periodic update tries again. */
    public static void onUpdateFailed(Context context) {
        scheduleUpdate(context);
    }

    public static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
