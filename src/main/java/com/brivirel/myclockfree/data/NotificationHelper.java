/*
 * Decides whether to show the go-to-sleep reminder for an upcoming alarm, using a setting read
 * once at construction. notifyAlarm replaces the reminder only when the alarm's next trigger time
 * differs from the last one shown. While the setting is off, it cancels the reminder instead.
 */
package com.brivirel.myclockfree.data;

import android.content.Context;

import com.brivirel.myclockfree.AppSettings;
import com.brivirel.myclockfree.ClockApplication;
import com.brivirel.myclockfree.notification.AlarmNotifier;

import java.util.ArrayList;

public class NotificationHelper {

    public ArrayList<Integer> alarmIds = new ArrayList<>();
    public AppSettings settings;
    public boolean notificationsEnabled;

    public final Context context;

    public NotificationHelper() {
        settings = ClockApplication.findDatabase();
        context = ClockApplication.getAppContext();
        initDefaultSettings();
        loadNotificationSetting();
    }

    public void cancelNotification() {
        AlarmNotifier notifier = new AlarmNotifier(ClockApplication.getAppContext());
        notifier.cancelGoToSleepNotification();
    }

    // Setup default values for sharedPreferences
    public final void initDefaultSettings() {
        // Defaults to enabled when the key has never been stored.
        if (!settings.hasKey("settings_adv_check_goto_sleep")) {
            settings.setCheckGotoSleep(true);
        }
    }

    // Load settings from preferences
    public final void loadNotificationSetting() {
        // Read once here, so a later change to the setting is seen only after this method is
        // called again.
        notificationsEnabled = settings.isCheckGotoSleep();
    }

    /**
     * Static, so a trigger time that was already shown is not shown again, even by a new helper;
     * it starts at 0.
     */
    public static long lastNotifiedTriggerTime;

    public void notifyAlarm(AlarmWithSnooze alarm) {

        if (notificationsEnabled && lastNotifiedTriggerTime != alarm.getNextTriggerTime()) {
            lastNotifiedTriggerTime = alarm.getNextTriggerTime();
            AlarmNotifier notifier = new AlarmNotifier(ClockApplication.getAppContext());
            notifier.cancelGoToSleepNotification();
            notifier.showGoToSleepReminder(alarm);
        } else if (!notificationsEnabled) {
            cancelNotification();
        }
    }
}
