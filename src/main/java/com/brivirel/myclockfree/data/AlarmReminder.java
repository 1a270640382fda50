package com.brivirel.myclockfree.data;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.brivirel.myclockfree.AppSettings;
import com.brivirel.myclockfree.BuildFlags;
import com.brivirel.myclockfree.ClockApplication;
import com.brivirel.myclockfree.alarm.AlarmManagerWrapper;
import com.brivirel.myclockfree.notification.AlarmNotifier;
import com.brivirel.myclockfree.receiver.CheckNextAlarmReceiver;
import com.brivirel.myclockfree.utils.TimeUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;

/**
 * Reminder that warns when no alarm is set for the next day. Its hour, minute and weekdays come
 * from settings, and trigger times are fixed when the object is built.
 */
public class AlarmReminder {

    public int minute;
    public int hour;
    public ArrayList<Integer> days = new ArrayList<Integer>();
    public boolean enabled;
    public AppSettings settings;

    public ArrayList<Long> triggerTimes = new ArrayList<Long>(7);

    public final Context context;
    public final AlarmManagerWrapper alarmManager;

    public AlarmReminder() {
        this.settings = ClockApplication.findDatabase();
        this.context = ClockApplication.getAppContext();
        this.alarmManager = new AlarmManagerWrapper(this.context);
        
        // Defaults must be written before loadSettings reads them, and triggers are computed from
        // the loaded values.
        loadDefaults();
        loadSettings();
        computeTriggers();
    }

    /**
     * Checks whether to display warning of no upcoming alarms.
     */
    public void refreshNotification() {
        AlarmNotifier notifier = new AlarmNotifier(ClockApplication.getAppContext());
        // The old warning is cleared first, so it disappears once an alarm exists for tomorrow.
        notifier.cancelNextDayCheck();
        if (!hasUpcomingAlarms()) {
            notifier.showNextDayAlarmCheck();
        }
    }

    public PendingIntent createPendingIntent() {
        Intent startIntent = new Intent(context, CheckNextAlarmReceiver.class);
        // The fixed request code 339 makes scheduleAlarm and cancelAlarm refer to the same
        // PendingIntent. Android 12 and later require a mutability flag.
        PendingIntent pintent = PendingIntent.getBroadcast(context, 339, startIntent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        return pintent;
    }

    public ArrayList<Integer> getDays() {
        // Never returns null.
        return days == null ? new ArrayList<>() : days;
    }

    /**
     * Returns the next upcoming trigger time
     *
     * @return epoch of next trigger time or zero if none upcoming
     */
    public long getNextTriggerTime() {
        long epochNow = TimeUtils.currentTimeMillis();

        boolean hasUpcoming = false;
        // triggerTimes is computed once, so some entries may already be past. Those are skipped,
        // and the method returns 0 when none remain.
        long earliest = epochNow + 604800000L; // 7 days from now
        for (long t : triggerTimes) {
            // find the trigger time that occurs after now (closest proximity)
            if (t > epochNow) {
                earliest = Math.min(earliest, t);
                hasUpcoming = true;
            }
        }
        return hasUpcoming ? earliest : 0;
    }

    /**
     * Returns whether there are alarms scheduled to go off during the next calendar day (local time).
     * 
     * @return True if there are alarms or the check is disabled, else false.
     */
    public boolean hasUpcomingAlarms() {
        // Settings are reloaded so changes made since construction apply. A disabled check reports
        // true, so no warning is shown.
        loadSettings();

        if (!enabled) {
            return true;
        }

        Calendar calNextDayRange = TimeUtils.newCalendar();
        // move to the start of the next day
        calNextDayRange.add(Calendar.DATE, 1);
        calNextDayRange.set(Calendar.HOUR_OF_DAY, 0);
        calNextDayRange.set(Calendar.MINUTE, 0);
        calNextDayRange.set(Calendar.SECOND, 0);
        calNextDayRange.set(Calendar.MILLISECOND, 0);

        // Covers 24 hours starting at the next local midnight. Example: at 15:00 Tuesday the range
        // is 00:00 Wednesday to 00:00 Thursday.
        long startTs = calNextDayRange.getTimeInMillis(); // start of next
                                                          // calendar day(localtime)
        long rangeTs = startTs + 86400000L; // one day later

        AlarmDao alarmDao = new AlarmDao();
        ArrayList<AlarmWithSnooze> upcoming = alarmDao.getAlarmsInRange(startTs,
                rangeTs); // during the next day
        if (upcoming == null || upcoming.size() == 0) {
            return false;
        }

        return true;
    }

    public final void loadDefaults() {
        // Defaults are 21:00 on Sunday. Keys that already exist are never overwritten.
        if (!settings.hasKey("settings_adv_check_next_alarm_hour")) {
            settings.setIntPref("settings_adv_check_next_alarm_hour", 21);
        }
        if (!settings.hasKey("settings_adv_check_next_alarm_minute")) {
            settings.setIntPref("settings_adv_check_next_alarm_minute", 0);
        }
        if (!settings.hasKey("settings_adv_check_next_alarm_days")) {
            ArrayList<Integer> daysOfWeek = new ArrayList<Integer>(Arrays.asList(Calendar.SUNDAY));
            settings.setIntList("settings_adv_check_next_alarm_days", daysOfWeek);
        }

    }

    public final void loadSettings() {
        hour = settings.getIntPref("settings_adv_check_next_alarm_hour", BuildFlags.DEFAULT_HOUR);
        minute = settings.getIntPref("settings_adv_check_next_alarm_minute", BuildFlags.DEFAULT_MINUTE);
        days = settings.getIntList("settings_adv_check_next_alarm_days", null);
        // The check is enabled only when at least one weekday is selected.
        enabled = (days != null && days.size() > 0);
    }

    public void computeTriggers() {
        Calendar cal = TimeUtils.newCalendar();
        final long epochNow = cal.getTimeInMillis();
        cal.set(Calendar.HOUR_OF_DAY, hour);
        cal.set(Calendar.MINUTE, minute);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);

        // With no days, one trigger is set for today at hour:minute, or tomorrow if that time has
        // passed.
        if (days == null || days.size() <= 0) {
            // no days set - assume next upcoming trigger time
            if (epochNow >= cal.getTimeInMillis()) {
                cal.add(Calendar.DATE, 1); // move to next day
            }
            triggerTimes.add(cal.getTimeInMillis());
            return;
        }

        // compute trigger times as epoch for each week day
        for (int i = 0; i <= 7; i++) {
            if (days.contains(cal.get(Calendar.DAY_OF_WEEK))) {
                if (epochNow < cal.getTimeInMillis()) { // and check if the
                                                        // current (loop) time
                                                        // for the current day
                                                        // hasn't already passed
                                                        // away
                    triggerTimes.add(cal.getTimeInMillis());
                }
            }
            // Moves the date forward one day and keeps the hour and minute set above.
            cal.add(Calendar.DAY_OF_WEEK, 1); // step to next day
        }

    }

    public void cancelAlarm() {
        alarmManager.cancelAlarm(this.createPendingIntent());
    }

    public void scheduleAlarm() {
        // Cancelling first means a disabled check, or one with no future trigger, leaves nothing
        // scheduled.
        cancelAlarm();
        // check if enabled
        if (!enabled) {
            return;
        }
        
        //compute the next day trigger
        long epochNext = getNextTriggerTime();
        if (epochNext == 0) {
             return;
        }
        long epochSecs = epochNext / 1000L;
        alarmManager.scheduleAlarm(0, epochNext, this.createPendingIntent(), null);
    }

    @Override
    public String toString() {
        String time = null;
        // In 12-hour format, hour 0 shows as 12:05AM and hour 13 as 1:05PM. The hour is not
        // zero-padded.
        if (!settings.isUse24HourFormat()) {
            int displayHour = hour;
            boolean am = true;
            if (displayHour >= 12) {
                am = false;
                displayHour -= 12;
            }
            if (displayHour == 0) {
                displayHour = 12; // never show 0 in am/pm format.
            }
            time = String.format("%01d:%02d", displayHour, minute) + (am ? "AM" : "PM");
        } else {
            time = String.format("%02d:%02d", this.hour, this.minute);
        }

        return time + " " + DayOfWeekDao.formatRepeatDays(this.days, ", ");
    }

}
