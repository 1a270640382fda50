/*
 * Names the points in the app where an interstitial ad may be requested. Each constant carries the
 * event name that AdsManager.showFullScreenAds looks for in the oracle settings' list of
 * interstitial placements, so a placement missing from that list never shows an ad.
 */
package com.brivirel.myclockfree.ads;

public enum AdPlacement {
    STARTING_ADS("AdsAfterTutorial"),
    ON_ALARM_SAVE("save_alarm"),
    ON_ALARM_STOP("stop_alarm"),
    ON_ALARMS_CLOSE("close_alarm_list"),
    ON_SLEEPTIMER_STOP("stop_sleeptimer"),
    ON_TIMERS_CLOSE("close_on_timers"),
    ON_SETTINGS_CLOSE("close_on_settings"),
    ON_HELP_CLOSE("close_on_help"),
    ON_SNOOZE("snoozeAlarm"),
    ON_ALARM_DATE_SETUP("save_on_alarmdate_setup"),
    ON_WEATHER_SETTINGS_CLOSE("close_on_weather_settings"),
    ON_WEATHER_PROMO_SCREEN_CLOSE("close_on_weather_tab"),
    ON_TIMER_STOP("stop_timer"),
    ON_GENTLE_SETUP("gentle_prealarm_setup"),
    LONG_PRESS_ENABLE_ALARM("long_press_enable_alarm"),
    ;

    public final String EVENT_NAME;

    AdPlacement(String eventName) {
        this.EVENT_NAME = eventName;
    }
}
