/*
 * Extends a stored alarm with times worked out from the clock. Both constructors run
 * recalculateTriggers, which fills triggerTimes with the upcoming ring times and sets the three
 * reminder times from the nearest of them. Most other methods read that list: getNextTriggerTime
 * picks the ring time, the snooze-step and sleep-time methods count back from it, and the label
 * methods format it for display. Snoozing and dismissing change persisted fields, save, and then
 * hand off to AlarmScheduler. All derived values are taken against the current time, so they only
 * move when recalculateTriggers runs again.
 */
package com.brivirel.myclockfree.data;

import android.app.AlarmManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.widget.Toast;

import com.brivirel.myclockfree.BuildFlags;
import com.brivirel.myclockfree.ClockApplication;
import com.brivirel.myclockfree.alarm.AlarmScheduler;
import com.brivirel.myclockfree.utils.AnalyticsEvents;
import com.brivirel.myclockfree.utils.DateUtils;
import com.brivirel.myclockfree.utils.TimeUtils;
import com.brivirel.myclockfref.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * Alarm entity
 *
 */
public class AlarmWithSnooze extends Alarm {

    /**
     * Minutes before the next trigger at which each pre-alarm snooze step starts. Premium builds
     * use 6, 4 and 2; other builds use 30, 20 and 10. Step 1 is the earliest and step 3 the
     * latest.
     */
    public static final long snoozeStep1Minutes = BuildFlags.premiumBuild ? 6 : 30; //minutes
    public static final long snoozeStep2Minutes = BuildFlags.premiumBuild ? 4 : 20;
    public static final long snoozeStep3Minutes = BuildFlags.premiumBuild ? 2 : 10;

    //transient data
    public ArrayList<Long> triggerTimes = new ArrayList<>();
    /**
     * Set by recalculateTriggers through computeReminderTime with levels 1 to 3. For a 07:00
     * trigger they come to 00:45, then 23:15 and 21:45 of the evening before, so level 3 is the
     * earliest.
     */
    public long reminderTime1;
    public long reminderTime2;
    public long reminderTime3;
    public Boolean flagged = Boolean.FALSE;

    /**
     * The parent reads the stored fields first, so the trigger and reminder times can be derived
     * from them.
     */
    public AlarmWithSnooze(Cursor cursor) {
        super(cursor);
        recalculateTriggers();
    }

    /**
     * Copies the stored fields one by one and recomputes the transient data last, because
     * recalculateTriggers reads hour, minute, days, eventDate and the pre-alarm fields. The
     * ringtone id is taken through getRingtoneIdOrDefault, so the copy holds the resolved id.
     */
    public AlarmWithSnooze(Alarm alarm) {
        id = alarm.getId();
        active = alarm.isActive();
        created = alarm.getCreated();
        updated = alarm.getUpdated();
        notes = alarm.getNotes();
        hour = alarm.getHour();
        minute = alarm.getMinute();
        snooze = alarm.getSnooze();
        snoozeTs = alarm.getSnoozeTs();
        ringtoneId = alarm.getRingtoneIdOrDefault();
        flash = alarm.isFlash();
        eventId = alarm.getEventId();
        eventDesc = alarm.eventDesc;
        volume = alarm.getVolume();
        lastTime = alarm.lastTime;
        days = alarm.getDays();

        incVolume = alarm.incVolume;
        snoozeCounter = alarm.snoozeCounter;
        preAlarm = alarm.preAlarm;
        vibration = alarm.vibration;
        preAlarmAttempts = alarm.preAlarmAttempts;
        preAlarmSkipTs = alarm.preAlarmSkipTs;

        dismissSettings = alarm.dismissSettings;
        dismissType = alarm.dismissType;
        eventDate = alarm.eventDate;

        recalculateTriggers();
    }

    public void setFlagged(Boolean flagged) {
        this.flagged = flagged;
    }

    public Boolean isFlagged() {
        // True only when both the pre-alarm option and the flag are set.
        return preAlarm && this.flagged;
    }

    public int getAlarmNotificationId() {
        // The two offsets give an alarm's ring and snooze notifications different ids. The id is
        // cast to int before the offset is added.
        return (int) id + 100000;
    }

    public int getSnoozeNotificationId() {
        return (int) id + 200000;
    }

    public String getDisplayTimeString() {
        boolean mode24 = ClockApplication.findDatabase().isUse24HourFormat();
        int hour = getHour();
        if (!mode24) {
            //am pm
            if (hour > 12) {
                hour = hour - 12;
            }
        }
        if (!mode24 && hour == 0) {
            hour = 12;
        }
        // %01d adds no leading zero to the hour, while the minute below is padded to two digits.
        StringBuilder sb = new StringBuilder(String.format("%01d", hour));

        sb.append(":");
        sb.append(String.format("%02d", getMinute()));

        if (!mode24) {
            sb.append(" ");
            String amPm;
            if (getHour() >= 12) {
                amPm = ClockApplication.getAppResources().getString(R.string.str_pm);
            } else {
                amPm = ClockApplication.getAppResources().getString(R.string.str_am);
            }
            sb.append(amPm);
        }
        return sb.toString();
    }

    public String getDayLabel() {
        Resources resources = ClockApplication.getAppResources();
        String label = resources.getString(R.string.today);

        // Counts whole days from today to the trigger by moving a copy of now forward one day at a
        // time until day of month and month both match. 0 keeps the today label, 1 gives tomorrow,
        // 2 to 7 give the weekday name in the app locale, and more than 7 gives a formatted date.
        Calendar today = getTriggerCalendar();
        Calendar current = TimeUtils.newCalendar();  //currentTimeMillis
        long offset = 0;
        while (!(current.get(Calendar.DAY_OF_MONTH) == today.get(Calendar.DAY_OF_MONTH) && current.get(Calendar.MONTH) == today.get(Calendar.MONTH))) {
            current.add(Calendar.DATE, 1);
            offset++;
        }

        if (offset == 1) {
            label = resources.getString(R.string.tomorrow);
        } else if (offset > 1 && offset <= 7) {
            label = today.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.LONG, ClockApplication.getAppResources().getConfiguration().locale);
        } else if (offset > 7) {
            label = DateUtils.sAlarmYearFormat.format(today.getTime());
        }

        return label;
    }

    //next trigger
    public Calendar getTriggerCalendar() {
        Calendar calendar = TimeUtils.newCalendar();
        calendar.setTimeInMillis(getNextTriggerTime());
        return calendar;
    }

    /**
     * Starts from the first entry, then takes any later entry that is both still in the future and
     * earlier than the current pick. An empty list gives 0.
     */
    public long getNextTriggerTime() {
        long triggerTime = 0;
        for (int i = 0; i < triggerTimes.size(); i++) {
            if (triggerTime == 0) {
                triggerTime = triggerTimes.get(i);
            } else {
                if ((System.currentTimeMillis() < triggerTimes.get(i)) && triggerTime > triggerTimes.get(i)) {
                    triggerTime = triggerTimes.get(i);
                }
            }
        }
        return triggerTime;
    }

    public TimeDisplay getTimeDisplay() {
        return buildTimeDisplay(ClockApplication.findDatabase().isUse24HourFormat());
    }

    /**
     * Works in whole minutes and drops the seconds of the trigger. It subtracts the level's offset
     * plus 15 more minutes, so level 1 lands 375, level 2 465, and level 3 or any other level 555
     * minutes before the trigger. A trigger of 0 gives a negative time.
     */
    public static long computeReminderTime(long nextTriggerTime, int level) {
        long offsetMinutes;
        long nextTriggerMinutes = nextTriggerTime / 1000 / 60;
        switch (level) {
            case 1:
                offsetMinutes = 360; //6am
                break;
            case 2:
                offsetMinutes = 450; //7:30am
                break;
            case 3:
                offsetMinutes = 540; //9am
                break;
            default:
                offsetMinutes = 540;
        }

        long reminderTime = nextTriggerMinutes - offsetMinutes - 15;
        return reminderTime * 60 * 1000; //to millis
    }

    /**
     * Converts the hour the same way as getDisplayTimeString. The 24-hour flag in the result is
     * read from the database, not taken from mode24.
     */
    public TimeDisplay buildTimeDisplay(boolean mode24) {
        int hour = getHour();
        if (!mode24) {
            //am pm
            if (hour > 12) {
                hour = hour - 12;
            }
        }
        if (!mode24 && hour == 0) {
            hour = 12;
        }
        StringBuilder sb = new StringBuilder(String.format("%01d", hour));

        sb.append(":");
        sb.append(String.format("%02d", getMinute()));

        boolean is24hours = ClockApplication.findDatabase().isUse24HourFormat();
        // The am/pm flags come from the raw 24-hour value, so 12:xx counts as pm and 0:xx as am.
        boolean isAm = getHour() < 12;
        boolean isPm = getHour() >= 12;

        return new TimeDisplay(sb.toString(), is24hours, isAm, isPm);

    }

    public String getFullDescription() {
        StringBuilder sb = new StringBuilder(getDayLabel());
        sb.append(", ");
        sb.append(getDisplayTimeString());
        return sb.toString();
    }

    public boolean hasTriggerBetween(long t1, long t2) {
        for (int i = 0; i < triggerTimes.size(); i++) {
            // The window is half-open: a trigger exactly at t1 counts, but one exactly at t2 does
            // not.
            if ((t1 <= triggerTimes.get(i)) && (t2 > triggerTimes.get(i))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Checks the steps from latest to earliest. getSnoozeTime returns 0 for a step already past,
     * and the current time always meets 0, so the result is the latest step that has started.
     * Example, premium, trigger 07:00, now 06:57: step 3 (06:58) is still ahead and fails, step 2
     * yields 0, so the level is 2.
     */
    public int getSnoozeLevel() {
        if (!isSnoozing()) {
            return 0;
        }
        long currentTimeMs = System.currentTimeMillis();
        if (currentTimeMs >= getSnoozeTime(3)) {
            return 3;
        }
        if (currentTimeMs >= getSnoozeTime(2)) {
            return 2;
        }
        if ((currentTimeMs >= getSnoozeTime(1))) {
            return 1;
        }
        return 0;
    }

    /**
     * Any step outside 1 to 3 yields 0. A step time that is not later than now also becomes 0, so
     * callers only see future step times.
     */
    public long getSnoozeTime(int step) {
        long snoozeTimeMs = 0;
        switch (step) {
            case 1:
                snoozeTimeMs = getTriggerCalendar().getTimeInMillis() - snoozeStep1Minutes * 60 * 1000;
                break;
            case 2:
                snoozeTimeMs = getTriggerCalendar().getTimeInMillis() - snoozeStep2Minutes * 60 * 1000;
                break;
            case 3:
                snoozeTimeMs = getTriggerCalendar().getTimeInMillis() - snoozeStep3Minutes * 60 * 1000;
                break;
        }
        if (snoozeTimeMs > System.currentTimeMillis()) {
            return snoozeTimeMs;
        }
        return 0;
    }

    /**
     * Holds only the steps still ahead, in step order; it is empty once step 3 has passed.
     */
    public ArrayList<Long> getSnoozeTimes() {
        ArrayList<Long> snoozeTimes = new ArrayList<>(3);
        for (int i = 1; i <= 3; i++) {
            long snoozeTime = getSnoozeTime(i);
            if (snoozeTime > 0) {
                snoozeTimes.add(snoozeTime);
            }
        }
        return snoozeTimes;
    }

    public boolean isSnoozing() {
        long tm = System.currentTimeMillis();

        boolean snoozing = getPreAlarmAttempts() > 0;
        // True only with pre-alarm on, at least one pre-alarm attempt recorded, and now no later
        // than the next trigger. The last test holds exactly when step 1 has begun, since
        // getSnoozeTime(1) is then 0.
        return preAlarm && snoozing && tm <= getNextTriggerTime() && tm >= getSnoozeTime(1);
    }

    public boolean isSnoozeDisplayed() {
        // && binds tighter than ||. A manual snooze still ahead shows whatever the hide setting
        // says; the pre-alarm window shows only while snoozes are not hidden.
        return snoozeTs > TimeUtils.newCalendar().getTimeInMillis() || isSnoozing() && !ClockApplication.findDatabase().isSnoozeHidden();
    }

    @Override
    public boolean isSnoozed() {
        // Counts the parent's regular snooze as well as the pre-alarm window.
        return super.isSnoozed() || isSnoozing();
    }

    public boolean isReminder1Pending() {
        // Pending includes the current millisecond itself.
        return reminderTime1 >= System.currentTimeMillis();
    }

    public boolean isReminder2Pending() {
        return reminderTime2 >= System.currentTimeMillis();
    }

    public boolean isReminder3Pending() {
        return reminderTime3 >= System.currentTimeMillis();
    }


    /**
     * Disables the other one-off alarms set for the same time.
     */
    public void saveAlarm() {
        AlarmDao alarmDao = new AlarmDao();
        alarmDao.disableConflictingAlarms(this);
    }

    public void snoozeNow() {
        // Same as snoozeAlarm(true): it does nothing during the pre-alarm window, and otherwise it
        // saves.
        snoozeAlarm(true);
    }

    public void snoozeAlarm(boolean autoSave) {
        // Only the auto-saving call is blocked during the pre-alarm window. With autoSave false
        // the snooze is applied again.
        if (isSnoozing() && autoSave) {
            // already snoozing
            return;
        }

        Calendar newEventCalendar = TimeUtils.newCalendar();
        // snooze is in minutes and is counted from now, not from the ring time.
        newEventCalendar.add(Calendar.MINUTE, snooze);
        snoozeTs = newEventCalendar.getTimeInMillis();
        snoozeCounter++;

        // A one-off alarm is marked inactive, but snoozeTs still holds the snooze time.
        if (isNotRepeating()) {
            active = false;
        }
        // With autoSave false the caller has to persist the new snoozeTs and counter.
        if (autoSave) {
            save();
        }

        // Scheduling and the toast run only after snoozeTs is set and, with autoSave, saved.
        if (snoozeTs > 0) {
            AnalyticsEvents.setSnoozeState();
            AlarmScheduler.getInstance().fireNextAlarm();
            String toastText = ClockApplication.getAppResources().getString(R.string.snooze_toast, String.format("%01d", snooze));
            Toast.makeText(ClockApplication.getAppContext(), toastText, Toast.LENGTH_LONG).show();
        }
    }

    public void recalculateTriggers() {
        triggerTimes.clear();

        Calendar cal = TimeUtils.newCalendar();
        cal.setTimeInMillis(System.currentTimeMillis());

        if (hasDays()) {
            // For each weekday, sets that day of the current week at hour:minute with zero
            // seconds, then adds whole weeks until the time is strictly after now. Example: on a
            // Wednesday, Monday 07:00 moves to next Monday.
            for (int i = 0; i < days.size(); i++) {
                cal.setTimeInMillis(TimeUtils.currentTimeMillis());
                cal.set(Calendar.DAY_OF_WEEK, days.get(i));
                cal.set(Calendar.HOUR_OF_DAY, hour);
                cal.set(Calendar.MINUTE, minute);
                cal.set(Calendar.SECOND, 0);
                cal.set(Calendar.MILLISECOND, 0);

                //шагаем на неделю вперед
                while (cal.getTimeInMillis() <= System.currentTimeMillis()) {
                    cal.setTimeInMillis(cal.getTimeInMillis() + AlarmManager.INTERVAL_DAY * 7);  //+1 week
                }

                triggerTimes.add(cal.getTimeInMillis());
            }
        } else { //no dow
            // With eventDate set, the trigger is that date at hour:minute and is not moved even if
            // it has passed. Otherwise it is today at hour:minute, moved forward a day until it is
            // after now; 07:30 set at 08:00 becomes tomorrow 07:30.
            if (eventDate != 0) {
                cal.setTime(new Date(eventDate));
                cal.set(Calendar.HOUR_OF_DAY, hour);
                cal.set(Calendar.MINUTE, minute);
                cal.set(Calendar.SECOND, 0);
                cal.set(Calendar.MILLISECOND, 0);
            } else {
                cal.setTimeInMillis(TimeUtils.currentTimeMillis());
                cal.set(Calendar.HOUR_OF_DAY, hour);
                cal.set(Calendar.MINUTE, minute);
                cal.set(Calendar.SECOND, 0);
                cal.set(Calendar.MILLISECOND, 0);
                while (cal.getTimeInMillis() <= System.currentTimeMillis()) {
                    cal.setTimeInMillis(cal.getTimeInMillis() + AlarmManager.INTERVAL_DAY);  //TOMORROW!
                }
            }
            triggerTimes.add(cal.getTimeInMillis());
        }

        // Skipped triggers are removed before the reminder times below are computed, so the
        // reminders follow the trigger that remains.
        if (isPreAlarm()) {
            // Drops the occurrence that dismissAlarm marked as skipped, but only while that mark
            // is still ahead. The loop walks backwards, so a removal does not shift entries it has
            // not yet checked.
            if (getPreAlarmSkipTs() >= System.currentTimeMillis()) {
                for (int i = triggerTimes.size() - 1; i > 0; i--) {
                    if (getPreAlarmSkipTs() == triggerTimes.get(i)) {
                        triggerTimes.remove(i);
                    }
                }
            }
        }

        //reminder
        reminderTime1 = computeReminderTime(getNextTriggerTime(), 1);
        reminderTime2 = computeReminderTime(getNextTriggerTime(), 2);
        reminderTime3 = computeReminderTime(getNextTriggerTime(), 3);
    }

    public void dismissAlarm(String completionMode) {
        if (isPreAlarm()) {
            AnalyticsEvents.logPrealarmFired();
        }

        // A one-off alarm is switched off when dismissed.
        if (isNotRepeating()) {
            setActive(false);
        }

        long now = System.currentTimeMillis();
        long next = getNextTriggerTime();

        // Dismissing inside the pre-alarm window before the ring records that trigger as skipped,
        // so the next recalculateTriggers drops it. This must run before preAlarmAttempts is reset
        // below, since isSnoozing needs it above 0.
        if (isPreAlarm() && isSnoozing() && (now < next)) {
            setPreAlarmSkipTs(next);
        }

        // The snooze is cleared before the scheduler removes and cancels this alarm.
        setSnoozeTs(0);
        AlarmScheduler.getInstance().removeAlarm(this, true);
        AlarmScheduler.getInstance().cancelAlarmAndNotify(this);

        setLastTime(0);
        // Logged while snoozeCounter and preAlarmAttempts still hold this ring's values; both are
        // reset just after.
        AnalyticsEvents.logAlarmValue(this, completionMode);
        setSnoozeCounter(0);
        setPreAlarmAttempts(0);

        // Saved before the scheduler refresh.
        save();
        AlarmScheduler.getInstance().refreshNextAlarm();
    }

    public long getNextReminderTime() {
        long now = System.currentTimeMillis();

        // Moves each reminder another 15 minutes earlier and returns the earliest one still ahead,
        // or 0. For a 07:00 trigger the candidates are 21:30, 23:00 and 00:30.
        long minutes = 15 * 60 * 1000L;

        long r1 = reminderTime1 - minutes;
        long r2 = reminderTime2 - minutes;
        long r3 = reminderTime3 - minutes;

        if (r3 >= now) {
            return r3;
        } else if (r2 >= now) {
            return r2;
        } else if (r1 >= now) {
            return r1;
        }
        return 0;
    }

    /**
     * Volume 0 rings without sound.
     */
    public boolean isSilent() {
        return volume == 0;
    }

    /**
     * The bedtime that the go-to-sleep reminder names: the earliest reminder time still ahead
     * (level 3 before 2 before 1), or 0 once all have passed.
     */
    public long getSleepTime() {
        if (isReminder3Pending()) {
            return reminderTime3;
        }
        if (isReminder2Pending()) {
            return reminderTime2;
        }
        return isReminder1Pending() ? reminderTime1 : 0;
    }

    /**
     * The other reminder times still ahead are offered as alternative bedtimes.
     */
    public boolean hasFirstAltSleepTime() {
        // An alternative is a pending reminder that is not the time getSleepTime already chose.
        return isReminder1Pending() && reminderTime1 != getSleepTime();
    }

    public long getFirstAltSleepTime() {
        return reminderTime1;
    }

    public boolean hasSecondAltSleepTime() {
        return isReminder2Pending() && reminderTime2 != getSleepTime();
    }

    public long getSecondAltSleepTime() {
        return reminderTime2;
    }

    public boolean hasThirdAltSleepTime() {
        return isReminder3Pending() && reminderTime3 != getSleepTime();
    }

    public long getThirdAltSleepTime() {
        return reminderTime3;
    }

    /**
     * An inner, non-static class, so each instance holds a reference to the alarm that built it.
     * It holds the formatted text and the format flags.
     */
    public class TimeDisplay {

        public final boolean is24Hour;
        public final boolean isAm;
        public final boolean isPm;
        public final String text;

        public TimeDisplay(String text, boolean is24Hour, boolean isAm, boolean isPm) {
            this.is24Hour = is24Hour;
            this.isAm = isAm;
            this.isPm = isPm;
            this.text = text;
        }


    }
}
