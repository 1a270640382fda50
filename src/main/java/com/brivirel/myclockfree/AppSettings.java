/*
 * Wraps the private "app_settings" SharedPreferences store in typed getters and setters, and adds
 * a few device queries: placed widgets, brightness, displays, keyguard, running services and
 * scheduled jobs. The constructor does four things. It registers a content observer on system
 * settings that refreshes the cached locale. It snapshots the alarm and music stream volumes. It
 * then resets the stored widget count and the widget seconds-tick flag from the widgets actually
 * placed. Among the generic setters, only setBooleanPref has a side effect: it refreshes or clears
 * notifications when the notifications flag changes. The observer stays registered on the content
 * resolver until unregisterSettingsObserver is called.
 */
package com.brivirel.myclockfree;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.KeyguardManager;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.ContentObserver;
import android.hardware.display.DisplayManager;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Vibrator;
import android.provider.Settings;
import android.text.format.DateFormat;
import android.util.DisplayMetrics;
import android.view.Display;

import androidx.annotation.RequiresApi;

import com.brivirel.myclockfree.service.AlarmService;
import com.brivirel.myclockfree.utils.AnalyticsEvents;
import com.brivirel.myclockfree.utils.AppUtils;
import com.brivirel.myclockfree.widget.ClockWidgetType;
import com.brivirel.myclockfree.widget.WidgetConfig;
import com.brivirel.myclockfref.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class AppSettings {

	/**
	 * Only the references of these lists are final, so their contents can still be changed through
	 * add or remove.
	 */
	public static final ArrayList<String> twelveHourCountries = new ArrayList<String>(Arrays.asList("US", "PR", "GU", "VI", "BS", "BZ", "KY", "PW"));
	public static final ArrayList<String> timeFormatCountries = new ArrayList<String>(Arrays.asList("US", "GB"));
	/**
	 * Used for resources, system services and the content resolver, and held for the life of this
	 * object, so whatever context is passed in stays reachable as long as the instance does.
	 */
	public final Context context;
	public final SharedPreferences prefs;
	/**
	 * Maps a stream constant to that stream's volume as read during construction; the map stays
	 * empty when the audio service lookup returns null.
	 */
	public HashMap<Integer, Integer> savedStreamVolumes;
	/**
	 * Starts as the default locale at construction and is replaced by the observer on each system
	 * settings change.
	 */
	public Locale locale;

	/**
	 * Called from SettingsObserver.onChange with the enclosing instance, so the observer writes
	 * the locale of the AppSettings that created it.
	 */
	public static void setLocale(AppSettings appSettings, Locale locale) {
		appSettings.locale = locale;
	}

	/**
	 * A non-static inner class, so each observer keeps a reference to its outer AppSettings, and
	 * through it to that object's context.
	 */
	public class SettingsObserver extends ContentObserver {

		public Context context;

		public SettingsObserver(final Context context, final Handler handler) {
			super(handler);
			this.context = context;
		}

		/**
		 * Defers to ContentObserver, whose base implementation returns false.
		 */
		@Override
		public boolean deliverSelfNotifications() {
			return super.deliverSelfNotifications();
		}

		/**
		 * Stores the current default Locale on every system settings change
		 */
		@Override
		public void onChange(final boolean selfChange, final Uri uri) {
			// The uri is ignored, so a change to any setting under Settings.System triggers the
			// same locale refresh.
			super.onChange(selfChange);
			setLocale(AppSettings.this, Locale.getDefault());
		}
	}

	public final SettingsObserver settingsObserver;

	/**
	 * new Handler() binds to the calling thread's Looper, so construction must happen on a thread
	 * that has one, and observer callbacks then run on that thread.
	 */
	public AppSettings(final Context context) {
		this.context = context;
		settingsObserver = new SettingsObserver(context, new Handler());
		// notifyForDescendants is true, so changes to individual setting URIs below
		// Settings.System also reach onChange.
		context.getContentResolver().registerContentObserver(Settings.System.CONTENT_URI, true, settingsObserver);
		prefs = context.getSharedPreferences("app_settings", Context.MODE_PRIVATE);
		// Sized for the two streams recorded below.
		savedStreamVolumes = new HashMap<Integer, Integer>(2);
		AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		if(am != null) {
			savedStreamVolumes.put(AudioManager.STREAM_ALARM, am.getStreamVolume(AudioManager.STREAM_ALARM));
			savedStreamVolumes.put(AudioManager.STREAM_MUSIC, am.getStreamVolume(AudioManager.STREAM_MUSIC));
		}
		locale = Locale.getDefault();

		// Overwrites any count accumulated by updateWidgetCount with the number of widget types
		// that have at least one placed instance, not the number of instances; two widgets of one
		// type store 1.
		prefs.edit().putInt("widget_enabled", getActiveWidgets(context).size()).apply();
		updateWidgetSecondsTick(context);
	}

	/**
	 * Queries AppWidgetManager live on each call, unlike hasWidgets, which reads the stored
	 * counter.
	 */
	public static boolean hasAnyWidget(final Context context) {
		return getActiveWidgets(context).size() > 0;
	}

	/**
	 * Walks every ClockWidgetType in enum order and asks AppWidgetManager for the ids bound to
	 * that type's provider class; each type is added at most once, and the list is empty when
	 * nothing is placed.
	 */
	public static ArrayList<ClockWidgetType> getActiveWidgets(final Context context) {
		final AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
		final ArrayList<ClockWidgetType> types = new ArrayList<>();
		for (ClockWidgetType type : ClockWidgetType.values()) {
			int ids[] = appWidgetManager.getAppWidgetIds(new ComponentName(context.getApplicationContext(), type.getWidgetProviderClass()));
			if (ids.length > 0) {
				types.add(type);
			}
		}
		return types;
	}

	/**
	 * Reads the brightness adjustment of the AUTO mode
	 *
	 * @param context current
	 * @return brightness 0..100, 80 when the setting is missing
	 */
	public static float getAutoBrightnessPercent(final Context context) {
		float brightness = 80f;
		try {
			// Maps the adjustment value linearly to a percent: -1 gives 0, 0 gives 50, and 0.6
			// gives (1 + 0.6) / 2 * 100 = 80.
			brightness = (1F + Settings.System.getFloat(context.getContentResolver(), "screen_auto_brightness_adj")) / 2F * 100F;
		} catch (Settings.SettingNotFoundException e) {
			e.printStackTrace();
		}
		return brightness;
	}

	/**
	 * Matches on the fully qualified class name against every entry the activity manager reports,
	 * and returns false when that list is null or empty.
	 */
	public boolean isServiceRunning(Class<?> serviceClass) {
		final ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		final List<ActivityManager.RunningServiceInfo> runningServices = manager.getRunningServices(Integer.MAX_VALUE);
		if (runningServices != null && !runningServices.isEmpty()) {
			for (ActivityManager.RunningServiceInfo service : runningServices) {
				if (serviceClass.getName().equals(service.service.getClassName())) {
					return true;
				}
			}
		}
		return false;
	}

	public int dpToPx(float dp) {
		// Scales by densityDpi / 160 and truncates toward zero; at 480 dpi, 10.5 dp gives 10.5 * 3
		// = 31.5, which is returned as 31.
		return (int) (dp * ((float) context.getResources().getDisplayMetrics().densityDpi / DisplayMetrics.DENSITY_DEFAULT));
	}

	/**
	 * Positions 0 to 4 give 10 to 50 minutes, 5 gives one hour and 6 gives the "always" string;
	 * any other position returns "-". The order matches sleepTimerIndexeToMinutes and
	 * minutesToIndex.
	 */
	public String getSleepTimerLabel(int position) {
		String label = "-";
		switch (position) {
			case 0:
				label = context.getResources().getQuantityString(R.plurals.plurals_minute, 10, 10);
				break;
			case 1:
				label = context.getResources().getQuantityString(R.plurals.plurals_minute, 20, 20);
				break;
			case 2:
				label = context.getResources().getQuantityString(R.plurals.plurals_minute, 30, 30);
				break;
			case 3:
				label = context.getResources().getQuantityString(R.plurals.plurals_minute, 40, 40);
				break;
			case 4:
				label = context.getResources().getQuantityString(R.plurals.plurals_minute, 50, 50);
				break;
			case 5:
				label = context.getResources().getQuantityString(R.plurals.plurals_hour, 1, 1);
				break;
			case 6:
				label = context.getResources().getString(R.string.settings_advanced_night_stand_always);
				break;
		}
		return label;
	}

	public CharSequence[] getSleepTimerLabels() {
		// Seven entries in index order, so a picker's selected position can be fed straight back
		// into sleepTimerIndexeToMinutes.
		return new CharSequence[]{getSleepTimerLabel(0), getSleepTimerLabel(1), getSleepTimerLabel(2), getSleepTimerLabel(3), getSleepTimerLabel(4), getSleepTimerLabel(5), getSleepTimerLabel(6)};
	}

	public int sleepTimerIndexeToSeconds(int index) {
		// Index 2 gives 30 minutes, which is 1800 seconds; index 6 and unknown indices give 0.
		return sleepTimerIndexeToMinutes(index) * 60;
	}

	/**
	 * Index 6 (the "always" entry) and every index outside 0 to 5 fall through to 0.
	 */
	public int sleepTimerIndexeToMinutes(int index) {
		switch (index) {
			case 0:
				return 10;
			case 1:
				return 20;
			case 2:
				return 30;
			case 3:
				return 40;
			case 4:
				return 50;
			case 5:
				return 60;
		}
		return 0;
	}

	/**
	 * Returns the stored nightstand interval for the charging or the battery state
	 *
	 * @param charging true - interval while charging, false - not charging
	 */
	public int getNightstandInterval(boolean charging) {
		// When no interval is stored for that power state, falls back to the prevent-locking
		// value. That value is an index produced by minutesToIndex, with defaults of 0 on battery
		// and 6 when charging, rather than a count of minutes.
		if (charging)
			return prefs.getInt("settings_adv_nightstand_power_interval", getPreventLockingPower());
		else return prefs.getInt("settings_adv_nightstand_battery_interval", getPreventLockingBattery());
	}

	public void setNightstandInterval(boolean charging, final int interval) {
		final SharedPreferences.Editor editor = prefs.edit();
		// The charging flag selects which of the two keys is written; the value is stored
		// unchanged.
		editor.putInt(charging ? "settings_adv_nightstand_power_interval" : "settings_adv_nightstand_battery_interval", interval);
		editor.apply();
	}

	/**
	 * Inverse of sleepTimerIndexeToMinutes for 10 to 60 in steps of ten; every other value, such
	 * as 0 or 45, maps to 6.
	 */
	public int minutesToIndex(int minutes) {
		switch (minutes) {
			case 10:
				return 0;
			case 20:
				return 1;
			case 30:
				return 2;
			case 40:
				return 3;
			case 50:
				return 4;
			case 60:
				return 5;
			default:
				return 6;
		}
	}

	public boolean isNextAlarmEnabled() {
		return prefs.getBoolean("settings_next_alarm", true);
	}

	public boolean isShowSeconds() {
		// Until settings_show_seconds is stored, this follows isKdShowSeconds, which itself
		// defaults to true.
		return prefs.getBoolean("settings_show_seconds", isKdShowSeconds());
	}

	public boolean isShowWeather() {
		return prefs.getBoolean("settings_show_weather", true);
	}

	public boolean isShowWeatherMore() {
		return prefs.getBoolean("settings_show_weather_more", true);
	}

	public boolean isShowWeekDay() {
		return prefs.getBoolean("settings_show_week_day", true);
	}

	public boolean isUse24HourFormat() {
		// Until a value is stored, this follows the system 24-hour setting as it stands at the
		// moment of each call.
		return prefs.getBoolean("settings_use_24h", DateFormat.is24HourFormat(context));
	}

	public boolean hasWidgets() {
		// The stored counter can be driven below zero by more removals than additions; that case
		// is treated as no widgets.
		int count = prefs.getInt("widget_enabled", 0);
		if (count < 0)
			count = 0;
		return count > 0;
	}

	/**
	 * Steps the stored counter by one per call and then recomputes the seconds-tick flag. The
	 * counter is replaced by the live type count whenever an AppSettings is constructed.
	 */
	public void updateWidgetCount(boolean added, Context context) {
		SharedPreferences.Editor editor = prefs.edit();
		int count = prefs.getInt("widget_enabled", 0);
		if (added)
			++count;
		else --count;
		editor.putInt("widget_enabled", count);
		editor.apply();
		updateWidgetSecondsTick(context);
	}
	/**
	 * Stores whether any placed widget shows seconds
	 */
	public void updateWidgetSecondsTick(Context context) {
		setBooleanPref("widgets_show_seconds_tick", hasWidgetShowingSeconds(context));
	}

	/**
	 * For each active widget type, fetches that type's ids again and loads a WidgetConfig per id,
	 * returning true at the first one that shows seconds; with no widgets placed it returns false.
	 */
	public boolean hasWidgetShowingSeconds(final Context context) {
		final AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
		final ArrayList<ClockWidgetType> widgets = getActiveWidgets(context);

		for (ClockWidgetType type : widgets) {
			final int ids[] = appWidgetManager.getAppWidgetIds(new ComponentName(context.getApplicationContext(), type.getWidgetProviderClass()));
			for (int id : ids) {
				WidgetConfig widgetConfig = new WidgetConfig(context, id);
				if (widgetConfig.isShowSeconds()) return true;
			}
		}
		return false;
	}

	public float getBrightness() {
		// The default argument is evaluated on every call, so the auto-brightness setting is read
		// even when a value is stored.
		float br = prefs.getFloat("settings_br_value", getAutoBrightnessPercent(ClockApplication.getAppContext()));
		// A stored negative value switches to the raw system SCREEN_BRIGHTNESS divided by 100; for
		// example, 128 returns 1.28. If that setting is missing, 80 is returned.
		if (br < 0) {
			int nativeBr;
			try {
				nativeBr = Settings.System.getInt(ClockApplication.getAppContext().getContentResolver(), Settings.System.SCREEN_BRIGHTNESS);
			} catch (Settings.SettingNotFoundException e) {
				e.printStackTrace();
				return 80f;
			}
			return nativeBr / 100F;
		}
		return br;
	}

	/**
	 * Stored as given; a negative value makes getBrightness read the system brightness instead.
	 */
	public void setBrightness(float br) {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putFloat("settings_br_value", br);
		editor.apply();
	}

	public boolean isMoveToChangeBrightness() {
		return prefs.getBoolean("settings_move_to_change_br", true);
	}

	public boolean isFlashEnabled() {
		return prefs.getBoolean("settings_adv_fl", true);
	}

	public boolean isShowBattery() {
		return prefs.getBoolean("settings_adv_show_battery", false);
	}

	public boolean isAutoSnooze() {
		return prefs.getBoolean("settings_adv_auto_snooze", false);
	}

	/**
	 * Hides a running pre-alarm snooze on the clock screen; off unless set.
	 */
	public boolean isSnoozeHidden() {
		return prefs.getBoolean("settings_adv_hide_snooze", false);
	}

	public boolean isNotifiesEnabled() {
		return prefs.getBoolean("settings_adv_notifies", true);
	}

	public boolean isCheckGotoSleep() {
		return prefs.getBoolean("settings_adv_check_goto_sleep", true);
	}

	public void setCheckGotoSleep(boolean enable) {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean("settings_adv_check_goto_sleep", enable);
		editor.apply();
	}

	public boolean isSavePixel() {
		return prefs.getBoolean("settings_adv_save_pixel", true);
	}

	public int getPreventLockingBattery() {
		return prefs.getInt("kd_prevent_locking_battery", 0);
	}

	public void setPreventLockingBattery(int val) {
		// Stores an index, not minutes: 30 is stored as 2, and any value outside the list is
		// stored as 6.
		setIntPref("kd_prevent_locking_battery", minutesToIndex(val));
	}

	public int getPreventLockingPower() {
		// The default 6 is the index of the "always" entry in the sleep timer labels.
		return prefs.getInt("kd_prevent_locking_power", 6);
	}

	public void setPreventLockingPower(int val) {
		setIntPref("kd_prevent_locking_power", minutesToIndex(val));
	}

	public int getRotationSetting() {
		// Values 0 to 3 line up with the labels from getRotationLabel.
		return prefs.getInt("settings_adv_rotation", 0);
	}

	public void setRotation(int val) {
		setIntPref("settings_adv_rotation", val);
	}

	public int getTimePickerType() {
		return prefs.getInt("settings_adv_time_picker_type", 1);
	}

	public int getCdTimerMediaId() {
		return prefs.getInt("cd_timer_media_id", 1);
	}

	public boolean isAlarmServiceRunning() {
		return isServiceRunning(AlarmService.class);
	}

	/**
	 * Stores a list of integers separated by ","
	 * @param key SharedPreferences key
	 * @param defaultList values to store
	 */
	public void setIntList(final String key, final ArrayList<Integer> defaultList) {
		// Writes a comma after every value, so [3, 7] becomes "3,7,". An empty list stores "",
		// which parseIntList reads back as an empty list rather than the default.
		final StringBuilder ret = new StringBuilder();
		for (int i = 0; i < defaultList.size(); i++) {
			ret.append(defaultList.get(i));
			ret.append(",");
		}
		setStringPref(key, ret.toString());
	}

	/**
	 * Duplicates are kept, in stored order.
	 */
	public ArrayList<Integer> getIntList(final String key, final ArrayList<Integer> defaultList) {
		return parseIntList(key, defaultList, false);
	}


	/**
	 * Parses stored list of integers which are separated by ","
	 * @param key SharedPreferences key
	 * @param defaultList returned when nothing is stored
	 * @param unique skip values already in the result
	 * @return parsed values
	 */
	public ArrayList<Integer> parseIntList(final String key, final ArrayList<Integer> defaultList, final boolean unique) {
		final ArrayList<Integer> ret = new ArrayList<>();
		String list = getStringPref(key, null);
		// The defaultList reference itself is returned only when no string is stored under the
		// key.
		if (list == null) return defaultList;
		final ArrayList<String> values = new ArrayList<>(Arrays.asList(list.split(",")));
		// Blank pieces, including the one after a trailing comma, are skipped, and non-numeric
		// pieces are logged and dropped. For "3, x,3,", unique gives [3], while non-unique gives
		// [3, 3].
		for (String value : values) {
			if (value.trim().length() > 0) {
				try {
					int id = Integer.parseInt(value.trim());
					// The uniqueness check is a linear scan of the values collected so far.
					if (!unique || !ret.contains(id)) ret.add(id);
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
			}
		}
		return ret;
	}

	public int getKdSnoozeDuration() {
		return prefs.getInt("kd_snooze_duration", 10);
	}

	public void setKdSnoozeDuration(int val) {
		setIntPref("kd_snooze_duration", val);
	}

	public boolean isKdShowSeconds() {
		return prefs.getBoolean("kd_show_seconds", true);
	}

	public void setKdShowSeconds(boolean val) {
		setBooleanPref("kd_show_seconds", val);
	}

	public boolean hasKey(String key) {
		return prefs.contains(key);
	}

	public boolean getBooleanPref(String key, boolean defaultValue) {
		return prefs.getBoolean(key, defaultValue);
	}

	/**
	 * Every boolean helper that calls this shares the notification side effect below, while
	 * methods that write through the editor directly, such as setCheckGotoSleep, do not.
	 */
	public void setBooleanPref(String key, boolean value) {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean(key, value);
		editor.apply();
		// The value is already written when this runs; turning notifications off clears the
		// scheduled alarm notification, turning them on refreshes all notifications, and every
		// other key has no further effect.
		switch (key) {
			case "settings_adv_notifies":
				if (!value)
					ClockApplication.findNotificationManager().clearScheduledAlarm();
				else ClockApplication.findNotificationManager().refreshNotifications();
				break;
		}
	}

	public String getStringPref(String key, String defaultValue) {
		return prefs.getString(key, defaultValue);
	}

	public long getLongPref(String key, long defaultValue) {
		return prefs.getLong(key, defaultValue);
	}

	public void setStringPref(String key, String value) {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(key, value);
		editor.apply();
	}

	public void setLongPref(String key, long value) {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putLong(key, value);
		editor.apply();
	}

	public void setIntPref(String key, int value) {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt(key, value);
		editor.apply();
	}

	public int getIntPref(String key, int defaultValue) {
		return prefs.getInt(key, defaultValue);
	}

	public long getAlarmSaveAttemptId() {
		return prefs.getLong("alarm_save_attempt_id", 0);
	}

	public void setAlarmSaveAttemptId(long id) {
		setLongPref("alarm_save_attempt_id", id);
	}

	public int getAlarmSaveAttempts() {
		return prefs.getInt("alarm_save_attempt", 0);
	}

	public void incrementAlarmSaveAttempt() {
		// A read-then-write increment that starts from 0 when the key is unset.
		setIntPref("alarm_save_attempt", getAlarmSaveAttempts() + 1);
	}

	public int getCleanLaunches() {
		return prefs.getInt("app_clean_launches", 0);
	}

	public void incrementCleanLaunches() {
		setIntPref("app_clean_launches", getCleanLaunches() + 1);
	}

	public void unregisterSettingsObserver() {
		// After this call the observer no longer fires, so locale stops following system changes.
		context.getContentResolver().unregisterContentObserver(settingsObserver);
	}

	/**
	 * @return true when the stored ads config timestamp is older than three hours
	 */
	public boolean shouldRefreshAds() {
		// BuildFlags.premiumBuild is declared false, so the time check below decides the result.
		if (BuildFlags.premiumBuild) {
			return true;
		} else {
			// Age in milliseconds of the stored timestamp. An unset timestamp reads as 0, so the
			// age equals the current epoch time and a refresh is due. A stored time 3.5 hours ago
			// returns true, while exactly 3 hours returns false.
			final long adsRcUpdatedTs = System.currentTimeMillis() - prefs.getLong("ads_rc_updated_ts_new", 0);
			return adsRcUpdatedTs > 3 * AlarmManager.INTERVAL_HOUR;
		}
	}

	public void updateAdsRcUpdatedTs(long ts) {
		setLongPref("ads_rc_updated_ts_new", ts);
	}

	public boolean isKeyguardLocked() {
		// Uses the application context from ClockApplication rather than the stored context.
		KeyguardManager km = (KeyguardManager) ClockApplication.getAppContext().getSystemService(Context.KEYGUARD_SERVICE);
		return km.inKeyguardRestrictedInputMode();
	}

	public int getOrientation() {
		return context.getResources().getConfiguration().orientation;
	}

	public boolean isLandscape() {
		return getOrientation() == Configuration.ORIENTATION_LANDSCAPE;
	}

	/**
	 * Check if any display is not switched off
	 *
	 * @return true if any display is ON
	 */
	public boolean isAnyDisplayOn() {
		DisplayManager dm = (DisplayManager) ClockApplication.getAppContext().getSystemService(Context.DISPLAY_SERVICE);
		for (Display d : dm.getDisplays()) {
			// Only STATE_OFF counts as off, so a display in any other state, such as dozing, makes
			// this return true.
			if (d.getState() != Display.STATE_OFF) return true;
		}
		return false;
	}

	@SuppressLint("NewApi")
	public boolean hasVibrator() {
		Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
		return vibrator.hasVibrator();
	}

	public long getSplashTimeout() {
		return getLongPref("splash_timeout", 4);
	}

	public void setSplashTimeout(long timeout) {
		setLongPref("splash_timeout", timeout);
	}

	/**
	 * Values 0 to 3 give the device-settings, portrait, landscape and portrait-180 labels; any
	 * other value returns "-".
	 */
	public String getRotationLabel(int rotation) {
		String returnVal = "-";
		switch (rotation) {
			case 0:
				returnVal = context.getResources().getString(R.string.use_device_settings);
				break;
			case 1:
				returnVal = context.getResources().getString(R.string.settings_advanced_rotation_portrait);
				break;
			case 2:
				returnVal = context.getResources().getString(R.string.settings_advanced_rotation_landscape);
				break;
			case 3:
				returnVal = context.getResources().getString(R.string.settings_advanced_rotation_portrait_180);
				break;
		}
		return returnVal;
	}

	public CharSequence[] getRotationLabels() {
		return new CharSequence[]{getRotationLabel(0), getRotationLabel(1), getRotationLabel(2), getRotationLabel(3)};
	}

	/**
	 * Maps a clock config id to its skin name
	 */
	public String getClockConfigName(int clockConfig) {
		// Ids without a case, including 5 (the default of getClockConfig), 7 and 8, fall through
		// to "digital blue".
		switch (clockConfig) {
			case 1:
				return "digital white";
			case 2:
				return "digital yellow";
			case 3:
				return "digital red";
			case 4:
				return "digital green";
			case 6:
				return "thinline";
			case 9:
				return "ultrasonic";
			default:
				return "digital blue";
		}
	}

	public int getCountdownTimerHour() {
		return prefs.getInt("countdown_timer_hour", 0);
	}

	public void setCountdownTimerHour(final int val) {
		final SharedPreferences.Editor editor = prefs.edit();
		editor.putInt("countdown_timer_hour", val);
		editor.apply();
	}

	public int getCountdownTimerMinute() {
		// With nothing stored, the countdown defaults to 0 h 5 min 0 s, which is 300 seconds.
		return prefs.getInt("countdown_timer_minute", 5);
	}

	public void setCountdownTimerMinute(final int val) {
		final SharedPreferences.Editor editor = prefs.edit();
		editor.putInt("countdown_timer_minute", val);
		editor.apply();
	}

	public int getCountdownTimerSeconds() {
		return prefs.getInt("countdown_timer_seconds", 0);
	}

	public void setCountdownTimerSeconds(int val) {
		final SharedPreferences.Editor editor = prefs.edit();
		editor.putInt("countdown_timer_seconds", val);
		editor.apply();
	}

	public int getCountdownTimerVolume() {
		return prefs.getInt("countdown_timer_volume", 30);
	}

	public void setCountdownTimerVolume(final int val) {
		final SharedPreferences.Editor editor = prefs.edit();
		editor.putInt("countdown_timer_volume", val);
		editor.apply();
	}

	/**
	 * Annotated as requiring API 26, so callers must guard calls made on older devices.
	 */
	@TargetApi(26)
	@RequiresApi(api = 26)
	public boolean isJobScheduled(int jobId) {
		JobScheduler jobScheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
		// Without a scheduler service, the job is reported as not scheduled.
		if (jobScheduler == null) return false;
		List<JobInfo> pendingJobs = jobScheduler.getAllPendingJobs();
		boolean hasBeenScheduled = false;
		for (JobInfo jobInfo : pendingJobs) {
			if (jobInfo.getId() == jobId) {
				hasBeenScheduled = true;
				break;
			}
		}
		return hasBeenScheduled;
	}

	/**
	 * @return True if the com.brivirel.myclock package is installed
	 */
	public final boolean isOtherAppInstalled() {
		return AppUtils.isPackageInstalled(ClockApplication.getAppContext(), "com.brivirel.myclock");
	}

	public boolean isSkinLogSendFlag() {
		return prefs.getBoolean("skin_log_send_flag", false);
	}

	public void setApplyLocationPermission(boolean need) {
		setBooleanPref("apply_location_permission", need);
	}

	public boolean isApplyLocationPermission() {
		return getBooleanPref("apply_location_permission", false);
	}

	public void markInstallSource() {
		setBooleanPref("INSTALL_SOURCE", true);
	}

	public void clearInstallSource() {
		setBooleanPref("INSTALL_SOURCE", false);
	}

	public boolean isInstallSource() {
		return getBooleanPref("INSTALL_SOURCE", false);
	}

	public boolean isBooleanFlagSet(final String key) {
		return getBooleanPref(key, false);
	}

	public void setHasPaidVersion(final boolean hasPaypalVersionFlag) {
		setBooleanPref("has_paid_version", hasPaypalVersionFlag);
	}

	public boolean isInAppPurchased() {
		return getBooleanPref("in_app_purchased", false);
	}

	public void setInAppPurchased(final boolean purchased) {
		setBooleanPref("in_app_purchased", purchased);
	}

	public boolean isLongSessionRegistered() {
		return getBooleanPref("is_long_session_registered", false);
	}

	public void markLongSessionRegistered() {
		setBooleanPref("is_long_session_registered", true);
	}

	/**
	 * Sets the skin log send flag
	 */
	public void markSkinLogSendFlag() {
		final SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean("skin_log_send_flag", true);
		editor.apply();
	}

	/**
	 * Clears the skin log send flag
	 */
	public void clearSkinLogSendFlag() {
		final SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean("skin_log_send_flag", false);
		editor.apply();
	}

	/**
	 * Builds the same key as permissionIdKey, so both setters below write one preference; id 3
	 * gives "permission_id_3".
	 */
	public static String permissionIdKeyFor(int permissionId) {
		return "permission_id_" + permissionId;
	}

	public boolean isPermissionGranted(int permissionId) {
		return getBooleanPref(permissionIdKeyFor(permissionId), false);
	}

	public void storePermissionGranted(int permissionId, boolean isActive) {
		setBooleanPref(permissionIdKeyFor(permissionId), isActive);
	}

	/**
	 * Logs the legacy analytics event before storing; storePermissionGranted stores the same key
	 * without logging.
	 */
	public void setPermissionGranted(int permissionId, boolean isActive) {
		AnalyticsEvents.logLegacyEvent(permissionId, isActive);
		setBooleanPref(permissionIdKey(permissionId), isActive);
	}

    public static String permissionIdKey(int permissionId) {
        return "permission_id_" + permissionId;
    }

	public boolean isUsePrealarmOption() {
		return getBooleanPref("use_prealarm_option", false);
	}

	public void setUsePrealarmOption() {
		setBooleanPref("use_prealarm_option", true);
	}

	public boolean isUseSleepTimerOption() {
		return getBooleanPref("use_sleep_timer_option", false);
	}

	public void enableSleepTimerOption() {
		setBooleanPref("use_sleep_timer_option", true);
	}

	public long getLastWeatherUpdateTs() {
		return prefs.getLong("last_weather_update_ts", 0);
	}

	public void setLastWeatherUpdateTs(long val) {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putLong("last_weather_update_ts", val);
		editor.apply();
	}

	public void setActivityNormalFinish() {
		setBooleanPref("activity_normal_finish", true);
	}

	public void clearActivityNormalFinish() {
		setBooleanPref("activity_normal_finish", false);
	}

	public boolean isActivityNormalFinish() {
		// Defaults to true when unset, so a launch with no stored flag counts as a normal finish.
		return getBooleanPref("activity_normal_finish", true);
	}

	public boolean isSleepTimerWhiteNoise() {
		return prefs.getBoolean("sleep_timer_white_noise", true);
	}

	public void setSleepTimerWhiteNoise(boolean val) {
		final SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean("sleep_timer_white_noise", val);
		editor.apply();
	}

	public boolean isSleepTimerRandomOrder() {
		return prefs.getBoolean("sleep_timer_random_order", false);
	}

	public void setSleepTimerRandomOrder(boolean val) {
		final SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean("sleep_timer_random_order", val);
		editor.apply();
	}

	public int getSleepTimerHour() {
		return prefs.getInt("sleep_timer_hour", 0);
	}

	public void setSleepTimerHour(final int val) {
		final SharedPreferences.Editor editor = prefs.edit();
		editor.putInt("sleep_timer_hour", val);
		editor.apply();
	}

	public int getSleepTimerMinute() {
		// With nothing stored, the sleep timer defaults to 0 h 14 min 0 s.
		return prefs.getInt("sleep_timer_minute", 14);
	}

	public void setSleepTimerMinute(final int val) {
		final SharedPreferences.Editor editor = prefs.edit();
		editor.putInt("sleep_timer_minute", val);
		editor.apply();
	}

	public int getSleepTimerSecond() {
		return prefs.getInt("sleep_timer_second", 0);
	}

	public void setSleepTimerSecond(final int val) {
		setIntPref("sleep_timer_second", val);
	}

	public int getSleepTimerVolume() {
		final int volume = prefs.getInt("sleep_timer_volume", 30);
		// Capped at 30 on both read and write: a stored 45 reads as 30. Values below 30, including
		// negative ones, pass through unchanged.
		return volume > 30 ? 30 : volume;
	}

	public void setSleepTimerVolume(final int val) {
		final SharedPreferences.Editor editor = prefs.edit();
		editor.putInt("sleep_timer_volume", val > 30 ? 30 : val);
		editor.apply();
	}

	public boolean isDefaultAlarmsSet() {
		return prefs.getBoolean("default_alarms_set", false);
	}

	public void setDefaultAlarmsSet(boolean val) {
		final SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean("default_alarms_set", val);
		editor.apply();
	}

	public int getClockConfig() {
		// The default 5 has no case of its own in getClockConfigName, so it maps to "digital
		// blue".
		return prefs.getInt("clock_config", 5);
	}

	public void setClockConfig(int val) {
		final SharedPreferences.Editor editor = prefs.edit();
		editor.putInt("clock_config", val);
		editor.apply();
		// Resets the skin log flag on every skin change, so isSkinLogSendFlag reads false until
		// markSkinLogSendFlag runs again.
		clearSkinLogSendFlag();
	}

	public boolean isSupported() {
		return true;
	}
}
