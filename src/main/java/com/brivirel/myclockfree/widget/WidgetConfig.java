/*
 * Stores one widget's display options in its own SharedPreferences file and reads them back, with
 * defaults for unset keys. loadDisplaySettings copies the app-wide display settings into that
 * file, after which the getters return the copied values; color and opacity are set separately
 * through their own setters. All writes use apply, so they show in memory at once and reach disk
 * asynchronously.
 */
package com.brivirel.myclockfree.widget;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;
import android.text.format.DateFormat;

import androidx.core.content.ContextCompat;

import com.brivirel.myclockfree.ClockApplication;
import com.brivirel.myclockfref.R;

/**
 * Just holds information about a specific widget. Every configuration is stored
 * using {@link SharedPreferences} and is different from the settings storage
 * used to keep shared widget configuration.
 */
public class WidgetConfig {

    /**
     * Joined with the widget ID to name the file, so widget 17 uses widget-config-17 and widgets
     * never share settings.
     */
    protected static final String PREFERENCES_KEY_PREFIX = "widget-config-";

    private static final String SHOW_NEXT_ALARM = "SHOW_NEXT_ALARM";
    private static final String IS_24_TIME_FORMAT = "IS_24_TIME_FORMAT";
    private static final String SHOW_DAY_OF_WEEK = "SHOW_DAY_OF_WEEK";
    private static final String SHOW_SECONDS = "SHOW_SECONDS";

    private static final String SHOW_COLOR = "SHOW_COLOR";
    private static final String SHOW_ALPHA_OPACITY = "SHOW_ALPHA_OPACITY";

    public final SharedPreferences preferences;
    public boolean is24Hour;

    public WidgetConfig(final Context ctx, final int appWidgetId) {
        this.preferences = ctx.getSharedPreferences(PREFERENCES_KEY_PREFIX
                + appWidgetId, Context.MODE_PRIVATE);

        // Snapshot of the system 24-hour setting at construction, used as the fallback when this
        // widget has stored no format.
        is24Hour = DateFormat.is24HourFormat(ctx);
    }

    public final int getDefaultColor() {
        Context context = ClockApplication.getAppContext();
        if (context == null) return -1;
        // The digital_blue color is only the fallback; a stored SHOW_COLOR still takes precedence
        // inside resolveColor.
        return resolveColor(ContextCompat.getColor(context, R.color.digital_blue));
    }

    // Maps legacy stored RGB values to the current color resources
    public final int resolveColor(int colorRef) {
        Context context = ClockApplication.getAppContext();
        if (context == null) return -1;
        // A stored color wins over colorRef. Positive values listed below become resource colors;
        // anything else, including the negative ints of opaque ARGB colors whose top bit is set,
        // is returned as stored.
        int color = preferences.getInt(SHOW_COLOR, colorRef);

        if (color > 0) {
            switch (color) {
                case 32733:
                    return ContextCompat.getColor(context, R.color.digital_blue);

                case 43008:
                    return ContextCompat.getColor(context, R.color.digital_green);

                case 16711680:
                    return ContextCompat.getColor(context, R.color.digital_red);

                case 16777215:
                    return ContextCompat.getColor(context, R.color.digital_white);

                case 16776960:
                    return ContextCompat.getColor(context, R.color.digital_yellow);
            }
        }
        return color;
    }

    public int getAlphaOpacity() {
        return preferences.getInt(SHOW_ALPHA_OPACITY, 250);
    }

    public final boolean is24HourFormat() {
        return preferences.getBoolean(IS_24_TIME_FORMAT, is24Hour);
    }

    public final boolean isShowDayOfWeek() {
        return preferences.getBoolean(SHOW_DAY_OF_WEEK, true);
    }

    public final boolean isShowNextAlarm() {
        return preferences.getBoolean(SHOW_NEXT_ALARM, true);
    }

    public final boolean isShowSeconds() {
        return preferences.getBoolean(SHOW_SECONDS, false);
    }

    public WidgetConfig loadDisplaySettings(final Context ctx) {
        SharedPreferences settings = PreferenceManager
                .getDefaultSharedPreferences(ctx);

        // Overwrites this widget's values; without a global choice, the format follows the system
        // 24-hour setting.
        set24HourFormat(settings.getBoolean("display_show_24", DateFormat.is24HourFormat(ctx)));

        setShowDayOfWeek(settings.getBoolean("display_show_day", true));
        // Seconds default to on only on versions before Android O (API 26).
        setShowSeconds(settings.getBoolean("display_show_seconds", Build.VERSION.SDK_INT < Build.VERSION_CODES.O ));
        setShowNextAlarm(settings.getBoolean("display_show_next_alarm", true));

        // Returns this so a caller can create, load and read in one chain.
        return this;
    }

    public final void set24HourFormat(final boolean is24Hour) {
        putBooleanPref(IS_24_TIME_FORMAT, is24Hour);
    }

    public final void setShowColor(int color) {
        preferences.edit().putInt(SHOW_COLOR, color).apply();
    }

    public final void putBooleanPref(final String pref, final boolean value) {
        preferences.edit().putBoolean(pref, value).apply();
    }

    public final void setShowDayOfWeek(final boolean bool) {
        putBooleanPref(SHOW_DAY_OF_WEEK, bool);
    }

    public final void setShowNextAlarm(final boolean bool) {
        putBooleanPref(SHOW_NEXT_ALARM, bool);
    }

    public void setAlphaOpacity(int alpha) {
        preferences.edit().putInt(SHOW_ALPHA_OPACITY, alpha).apply();
    }

    public final void setShowSeconds(boolean bool) {
        putBooleanPref(SHOW_SECONDS, bool);
    }
}
