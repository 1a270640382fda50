package com.brivirel.myclockfree.utils;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

import com.brivirel.myclockfree.ClockApplication;

import java.util.Locale;

/**
 * Battery state read from the sticky ACTION_BATTERY_CHANGED broadcast. When the system has not
 * sent it yet, the battery counts as not charging, not low, at level 0, with no status text.
 */
public final class BatteryUtils {

    /**
     * At or below this level, on battery power, the battery counts as low (the system's own
     * low-battery warning level).
     */
    public static final int LOW_LEVEL_PERCENT = 15;

    private BatteryUtils() {
    }

    private static Intent readBatteryState() {
        Context context = ClockApplication.getAppContext();
        if (context == null) {
            return null;
        }
        return context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
    }

    /**
     * Charging or full while plugged in.
     */
    public static boolean isCharging() {
        Intent state = readBatteryState();
        if (state == null) {
            return false;
        }
        int status = state.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
        return status == BatteryManager.BATTERY_STATUS_CHARGING || status == BatteryManager.BATTERY_STATUS_FULL;
    }

    /**
     * Level in percent of the battery's scale.
     */
    public static int getLevel() {
        Intent state = readBatteryState();
        if (state == null) {
            return 0;
        }
        int level = state.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
        int scale = state.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
        return scale > 0 ? level * 100 / scale : level;
    }

    public static boolean isLowBattery() {
        return readBatteryState() != null && !isCharging() && getLevel() <= LOW_LEVEL_PERCENT;
    }

    /**
     * The battery temperature, such as "31.5°C", or "" when the system reports none.
     */
    public static String getTemperatureText() {
        Intent state = readBatteryState();
        if (state == null || !state.hasExtra(BatteryManager.EXTRA_TEMPERATURE)) {
            return "";
        }
        // Reported in tenths of a degree Celsius.
        int tenths = state.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0);
        return String.format(Locale.getDefault(), "%.1f°C", tenths / 10f);
    }
}
