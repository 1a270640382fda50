/*
 * Sends usage events through the Facebook AppEventsLogger. Each method that sends an event creates
 * a fresh logger from the application context and logs a fixed event name with a Bundle of string
 * or int parameters. Alongside this it keeps process-wide static state: the current launch state,
 * the last state, a charge-mode flag and a running prealarm count. The state setters feed
 * getStateName, which turns state and charge mode into the label that logBannerShownForState
 * sends. incrementPrealarmCount accumulates a count until logPrealarmFired sends and resets it,
 * and capitalizeWords normalises skin names before logSkinUsed reports them.
 */
package com.brivirel.myclockfree.utils;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.brivirel.myclockfree.ClockApplication;
import com.brivirel.myclockfree.data.Alarm;
import com.brivirel.myclockfree.dismiss.DismissType;
import com.brivirel.myclockfree.fragments.CardDialogFragment;
import com.facebook.appevents.AppEventsLogger;

@SuppressWarnings("unused")
public class AnalyticsEvents {
	
	/**
	 * Launch-state codes held in state; only their identity matters, since getStateName and
	 * updateLastState compare against them.
	 */
	private static final int STATE_SIMPLE_LAUNCH = 1;
	private static final int STATE_RING_ALARM = 2;
	private static final int STATE_SILENCE = 3;
	private static final int STATE_ALREADY_LAUNCHED = 4;
	private static final int STATE_GENTLE_PREALARM = 5;
	
	/**
	 * Public and static, so any caller may change it; when true, getStateName reports charge mode
	 * for the simple-launch state and for any unknown state.
	 */
	public static boolean chargeMode = false;
	
	/**
	 * Current launch state code; it starts at 0, which matches no constant, so getStateName takes
	 * its default branch until a setter runs.
	 */
	public static int state;
	/**
	 * Copied from state by updateLastState, except when state holds STATE_ALREADY_LAUNCHED, which
	 * therefore never overwrites it.
	 */
	public static int lastState;
	/**
	 * Prealarms counted since the last logPrealarmFired, which sends this value and sets it back
	 * to zero.
	 */
	public static int prealarmCount = 0;

	/**
	 * Each setter below calls this right after assigning state, so lastState tracks state and only
	 * falls behind while state is STATE_ALREADY_LAUNCHED.
	 */
	public static void updateLastState() {
		if (state != STATE_ALREADY_LAUNCHED) {
			lastState = state;
		}
	}
	
	public static void setSimpleLaunchState() {
		state = STATE_SIMPLE_LAUNCH;
		updateLastState();
	}
	
	public static void setRingState() {
		state = STATE_RING_ALARM;
		updateLastState();
	}
	
	public static void setSnoozeState() {
		state = STATE_SILENCE;
		updateLastState();
	}
	
	public static void setGentlePrealarmState() {
		state = STATE_GENTLE_PREALARM;
		updateLastState();
	}
	
	public static void setChargeMode(boolean chargeModeEnabled) {
		chargeMode = chargeModeEnabled;
	}

	/**
	 * Example: after setSimpleLaunchState, the result is "By Charge Mode" with chargeMode true and
	 * "By Simple Launch" with it false; STATE_ALREADY_LAUNCHED maps to charge mode whatever the
	 * flag.
	 */
	public static String getStateName() {
		switch (state) {
		    case STATE_SIMPLE_LAUNCH:
			    if (chargeMode) {
				    return "By Charge Mode";
			    }
			    return "By Simple Launch";
		    case STATE_RING_ALARM:
			    return "By Ring Alarm";
		    case STATE_SILENCE:
			    return "By Snoozing";
		    case STATE_ALREADY_LAUNCHED:
			    return "By Charge Mode";
			case STATE_GENTLE_PREALARM:
				return "By Gentle PreAlarm";
		    default:
			    if (chargeMode) {
				    return "By Charge Mode";
			    }
			    return "By Other";
	    }
	}

	public static void logBatteryAlert() {
		AppEventsLogger logger = AppEventsLogger.newLogger(ClockApplication.getAppContext());
		logger.logEvent("Battery Alert", new Bundle());
	}

	public static void logSleepTimerStarted(String musicSource) {
		AppEventsLogger logger = AppEventsLogger.newLogger(ClockApplication.getAppContext());

		Bundle parameters = new Bundle();
		parameters.putString("Music Source", musicSource);
		logger.logEvent("Sleep Timer Started", parameters);
	}
	
	public static void logSessionDuration(long durationBucket) {
	}
	
	/**
	 * Sends the count built by incrementPrealarmCount, then zeroes it so the next event counts
	 * only later prealarms; for example, three increments send "Number of Prealarms" = 3 and leave
	 * the count at 0.
	 */
	public static void logPrealarmFired() {
		AppEventsLogger logger = AppEventsLogger.newLogger(ClockApplication.getAppContext());

		Bundle parameters = new Bundle();
		parameters.putInt("Number of Prealarms", prealarmCount);
		logger.logEvent("Gentle Prealarm Fired", parameters);

	    prealarmCount = 0;
		parameters.toString();
   }

	/**
	 * Reduces the alarm to four text labels; any dismiss type other than the MATH and SHAKE ids is
	 * reported as "Stop".
	 */
	public static void logAlarmSaved(Alarm a){

		AppEventsLogger logger = AppEventsLogger.newLogger(ClockApplication.getAppContext());

		String status = a.isActive() ? "Enabled" : "Disabled";
		String newOrEdited = a.isNew() ? "New" : "Edited";
		String gentlePrealarm = a.isPreAlarm() ? "Enabled" : "Disabled";
		String stopMethod = "Stop";
		if (a.getDismissType() == DismissType.MATH.id) {
			stopMethod = "Math";
		} else if (a.getDismissType() == DismissType.SHAKE.id) {
			stopMethod = "Shake";
		}

		Bundle parameters = new Bundle();

		parameters.putString("Status", status);
		parameters.putString("New Or Edited", newOrEdited);
		parameters.putString("Gentle Prealarm", gentlePrealarm);
		parameters.putString("Stop Method", stopMethod);

		logger.logEvent("Alarm Saved", parameters);
		parameters.toString();
	}

	public static void logAlarmValue(Alarm a, String alarmValueName) {
		String.valueOf(a.getId());
	}
	
	/**
	 * At most one flag is recorded: stoppedBeforeTime wins, alreadyLaunched adds "Fired" only when
	 * the timer was not stopped early, and when both are false only the duration is sent.
	 */
	public static void logTimerEvent(String timerEvent, boolean stoppedBeforeTime, boolean alreadyLaunched) {
		AppEventsLogger logger = AppEventsLogger.newLogger(ClockApplication.getAppContext());

		Bundle parameters = new Bundle();
		parameters.putString("Duration", timerEvent);
		if (stoppedBeforeTime) {
			parameters.putString("Stopped beforetime", "Yes");
		} else if (alreadyLaunched) {
			parameters.putString("Fired", "Yes");
		}
		logger.logEvent("Timer", parameters);
		parameters.toString();
	}
	
	/**
	 * Reports the banner with the source label that getStateName derives from the current state
	 * and charge mode.
	 */
	public static void logBannerShownForState() {
		String state = getStateName();
		logBannerShown(state);
	}
	
	public static void logBannerShown(String state) {
		AppEventsLogger logger = AppEventsLogger.newLogger(ClockApplication.getAppContext());

		Bundle parameters = new Bundle();
		parameters.putString("Source", state);
		logger.logEvent("Banner Shown", parameters);
	}

	public static void logAdsLoadedSession(long timeBucket, int interBatchNumber, int bannerBatchNumber) {
		String message = "onAdsLoadedPerSessionEvent sessionDuration == " + timeBucket +
				" cachedInterCount == " + interBatchNumber +
				" bannerLoadedCount == " + bannerBatchNumber;
	}

	/**
	 * Only showTheSeconds is converted, to Yes or No; the other settings are sent exactly as the
	 * caller formatted them.
	 */
	public static void logWidgetAdded(String skinName,
									  String backgroundColor,
									  boolean showTheSeconds,
									  String nextActiveAlarm,
									  String timeFormat,
									  String dateFormat) {

		AppEventsLogger logger = AppEventsLogger.newLogger(ClockApplication.getAppContext());

		Bundle parameters = new Bundle();
		parameters.putString("Type", skinName);
		parameters.putString("Color", backgroundColor);
		parameters.putString("Show seconds", showTheSeconds ? "Yes" : "No");
		parameters.putString("Show next active alarm", nextActiveAlarm);
		parameters.putString("24h format", timeFormat);
		parameters.putString("Show day", dateFormat);

		logger.logEvent("Widget added", parameters);
	}
	
	public static void logPlaceholder() {
	}
	
	public static void logPlaceholderTwo() {
	}

	public static void logPlaceholderThree() {
	}

	public static void logPlaceholderFour(String source) {
	}

	public static void logNoopEvent(String s) {
	}

	/**
	 * The name is word-capitalized first, so "digital clock" is logged as "Digital Clock"; a null
	 * name fails inside capitalizeWords.
	 */
	public static void logSkinUsed(String skinName) {
		skinName = AnalyticsEvents.capitalizeWords(skinName);
		AppEventsLogger logger = AppEventsLogger.newLogger(ClockApplication.getAppContext());

		Bundle parameters = new Bundle();
		parameters.putString("Skin", skinName);

		logger.logEvent("Skin Used", parameters);
	}

	public static void incrementPrealarmCount() {
		prealarmCount++;
	}

	public static void logEventPlaceholder(String s) {
		//no operation
	}

	/**
	 * The calendar methods all log under "Calendar Usage" and differ only in their single key, so
	 * each outcome appears as a parameter of the same event.
	 */
	public static void logAlarmDateWithoutCalendar() {
		AppEventsLogger logger = AppEventsLogger.newLogger(ClockApplication.getAppContext());

		Bundle parameters = new Bundle();
		parameters.putString("Alarm On The Date Without Calendar", "Yes");

		logger.logEvent("Calendar Usage", parameters);
	}

	public static void logCalendarEventCreated() {
		AppEventsLogger logger = AppEventsLogger.newLogger(ClockApplication.getAppContext());

		Bundle parameters = new Bundle();
		parameters.putString("Event Created", "Yes");

		logger.logEvent("Calendar Usage", parameters);
	}

	public static void logCalendarAlarm() {
		AppEventsLogger logger = AppEventsLogger.newLogger(ClockApplication.getAppContext());

		Bundle parameters = new Bundle();
		parameters.putString("Alarm On The Date With Calendar", "Yes");

		logger.logEvent("Calendar Usage", parameters);
	}

	/**
	 * The alarm name is used as the parameter key and the day as its value, so every distinct name
	 * produces a different key.
	 */
	public static void logAlarmListOpened(String next_alarm_name, String next_alarm_day) {
		AppEventsLogger logger = AppEventsLogger.newLogger(ClockApplication.getAppContext());

		Bundle parameters = new Bundle();
		parameters.putString(next_alarm_name, next_alarm_day);

		logger.logEvent("Alarm List Opened", parameters);
	}

	public static void logCalendarPermission(boolean granted) {
		AppEventsLogger logger = AppEventsLogger.newLogger(ClockApplication.getAppContext());

		Bundle parameters = new Bundle();
		parameters.putString("Permission Granted", granted ? "Yes" : "No");

		logger.logEvent("Calendar Usage", parameters);
	}

	/**
	 * Each known card type writes its own key and value pair; any other card type sends the event
	 * with an empty Bundle.
	 */
	public static void logPromoMessage(CardDialogFragment.CardType cardType, boolean enabled) {
		AppEventsLogger logger = AppEventsLogger.newLogger(ClockApplication.getAppContext());

		Bundle parameters = new Bundle();
		if (cardType == CardDialogFragment.CardType.NIGHTSTAND) {
			parameters.putString("Nightstand", enabled ? "clocks" : "ok");
		} else if (cardType == CardDialogFragment.CardType.SLEEP_TIMER) {
			parameters.putString("Status", enabled ? "sleep timer" : "ok");
		} else if (cardType == CardDialogFragment.CardType.PRE_ALARM) {
			parameters.putString("Status", enabled ? "enable prealarm" : "ok");
		}

		logger.logEvent("Promo Messages", parameters);
		parameters.toString();
	}

	/**
	 * Logs at most once per install: the database flag is checked first and set only after the
	 * event is sent, so an exception before markInstallSource lets a later call try again.
	 */
	public static void logInstallSource() {
		final boolean ALREADY_LOGGED = ClockApplication.findDatabase().isInstallSource();
		if (ALREADY_LOGGED) return;

		AppEventsLogger logger = AppEventsLogger.newLogger(ClockApplication.getAppContext());
		Bundle parameters = new Bundle();

		String source = ClockApplication.getAppContext().getPackageManager()
				.getInstallerPackageName(ClockApplication.getAppContext().getPackageName());
		// A null or empty installer package name is reported as "undefined".
		if (source == null || TextUtils.isEmpty(source)) {
			source = "undefined";
		}
		parameters.putString("Install Source", source);

		logger.logEvent("Install Source", parameters);
		parameters.getString("Install Source");

		ClockApplication.findDatabase().markInstallSource();
	}

	/**
	 * Upper-cases only the first character and keeps the rest unchanged; null or empty input
	 * returns "".
	 */
	public static String capitalize(String s) {
		if (s == null || s.length() == 0) {
			return "";
		}
		return s.substring(0, 1).toUpperCase() + s.substring(1);
	}

	/**
	 * This function will capitalize all the words in the given String
	 */
	@Nullable
	public static String capitalizeWords(String str) {
		// str must not be null. Splitting on runs of whitespace gives an empty first word when the
		// input has leading whitespace; capitalize turns that into "", and the final trim removes
		// the extra spaces. Example: "  night  owl" splits to ["", "night", "owl"] and returns
		// "Night Owl".
		String words[] = str.split("([\\s]+)");
		StringBuilder capitalizedWords = new StringBuilder();
		for (String word : words) {
			capitalizedWords.append(capitalize(word.trim())).append(" ");
		}

		return capitalizedWords.toString().trim();
	}

	/**
	 * @deprecated does nothing
	 */
	@Deprecated
	public static void logLegacyNoop() {
		//no operation
	}

	/**
	 * @deprecated does nothing
	 */
	@Deprecated
	public static void logLegacyEvent(int i, boolean logAppRunToFabric) {
	}
}
