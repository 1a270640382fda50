/*
 * Keeps one shared scheduler that turns stored alarms into system alarm broadcasts and tracks
 * which alarm comes next. refreshNextAlarm reads the earliest alarm from the alarm DAO on an I/O
 * thread and hands it to the main thread. There, scheduleAlarm first cancels every stored alarm's
 * pending broadcasts and then registers the main alarm, an optional go-to-sleep check and any
 * pre-alarms. The cached nextAlarm field is shared state: the constructor's query and
 * scheduleAlarm set it, removeAlarm clears it, and the observable and event posts read it. Each
 * PendingIntent is rebuilt from the alarm id and a fixed request code, so cancelling works by
 * recreating the same intent.
 */
package com.brivirel.myclockfree.alarm;

import android.annotation.TargetApi;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.provider.AlarmClock;
import android.provider.Settings;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.brivirel.myclockfree.ClockApplication;
import com.brivirel.myclockfree.data.AlarmDao;
import com.brivirel.myclockfree.data.AlarmReminder;
import com.brivirel.myclockfree.data.AlarmWithSnooze;
import com.brivirel.myclockfree.data.Alarm;
import com.brivirel.myclockfree.data.NotificationHelper;
import com.brivirel.myclockfree.events.AlarmEvent;
import com.brivirel.myclockfree.events.AlarmSelectedEvent;
import com.brivirel.myclockfree.receiver.AlarmReceiver;
import com.brivirel.myclockfree.receiver.CheckGotoSleepReceiver;
import com.brivirel.myclockfree.receiver.WeatherUpdateReceiver;
import com.brivirel.myclockfree.utils.AppUtils;
import com.brivirel.myclockfree.utils.TimeUtils;
import com.brivirel.myclockfref.R;
import com.safedk.android.utils.Logger;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class AlarmScheduler {

    /**
     * Created by getInstance on first use and returned unchanged afterwards; nothing in this class
     * resets it.
     */
    public static AlarmScheduler instance;

    /**
     * Cached earliest alarm: set by the constructor's query and by non-snoozed scheduleAlarm,
     * cleared by removeAlarm, and read by getNextAlarm and the refresh completion event. It stays
     * null until the first query delivers a value, and again after any removal.
     */
    public AlarmWithSnooze nextAlarm = null;
    /**
     * Keyed by a caller-chosen name, so adding with an existing key replaces the old listener;
     * weak references let a listener be collected without removal, and such entries stay in the
     * map.
     */
    public HashMap<String, WeakReference<AlarmListener>> listeners = new HashMap<>();
    public AlarmManagerWrapper alarmManager;
    /**
     * Non-null only while a permission-change receiver is registered; requestExactAlarmPermission
     * checks it so a second receiver is not registered.
     */
    private ExactAlarmPermissionReceiver exactAlarmPermissionReceiver;



    /**
     * Builds and saves an active alarm from a set-alarm intent, returning whatever save() returns,
     * or 0 for any other action. The next alarm is refreshed in both cases, so a non-matching
     * intent still reschedules from the database.
     */
    @TargetApi(9)
    public static long createAlarmFromIntent(Intent intent) {
        long alarmId = 0;
        if (AlarmClock.ACTION_SET_ALARM.equals(intent.getAction())) {

            Bundle extras = intent.getExtras();

            // Missing hour or minute extras read as 0 because Bundle.getInt defaults to 0; an
            // intent with only EXTRA_HOUR 7 yields 07:00.
            int hour = extras.getInt(AlarmClock.EXTRA_HOUR);
            int minute = extras.getInt(AlarmClock.EXTRA_MINUTES);
            String message = extras.getString(AlarmClock.EXTRA_MESSAGE);
            // A null message becomes empty so the saved notes are never null.
            if (message == null) {
                message = "";
            }

            // Null when the intent has no EXTRA_DAYS; it is passed to withDays as is.
            ArrayList<Integer> daysOfWeek = extras
                    .getIntegerArrayList(AlarmClock.EXTRA_DAYS);
            // Fixed defaults for alarms created this way: volume 100, vibration on, ringtone id 1.
            alarmId = Alarm.newBuilder()
                    .withActive(true).withHour(hour).withMinute(minute)
                    .withNotes(message).withDays(daysOfWeek).withVolume(100)
                    .withVibration(true).withRingtoneId(1).build().save();
        }
        // Runs asynchronously; the alarm saved above is scheduled only if it is the earliest one
        // the DAO returns.
        getInstance().refreshNextAlarm();

        return alarmId;

    }

    /**
     * Starts an asynchronous earliest-alarm query on construction, so nextAlarm stays null until
     * the main thread receives the result; with no stored alarm the query only completes and
     * nothing is cached or posted.
     */
    public AlarmScheduler() {
        alarmManager = new AlarmManagerWrapper(ClockApplication.getAppContext());
        subscribeToNextAlarm(new Observer<AlarmWithSnooze>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(AlarmWithSnooze alarm) {
                // Caches the alarm before posting, so AlarmEvent subscribers that read
                // getNextAlarm see the same alarm.
                setNextAlarm(AlarmScheduler.this, alarm);
                de.greenrobot.event.EventBus.getDefault().post(new AlarmEvent(alarm));
            }

            // Query errors are dropped, leaving nextAlarm unchanged.
            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onComplete() {
            }
        });
    }

    /**
     * Static accessors that the anonymous observers use to reach the outer instance's cache.
     */
    public static void setNextAlarm(AlarmScheduler manager, AlarmWithSnooze alarm) {
        manager.nextAlarm = alarm;
    }

    public static AlarmWithSnooze peekNextAlarm(AlarmScheduler manager) {
        return manager.nextAlarm;
    }

    public void removeListener(String key) {
        if(listeners.containsKey(key)) {
            listeners.remove(key);
        }
    }

    public static AlarmScheduler getInstance() {
        if(instance == null) {
            instance = new AlarmScheduler();
        }
        return instance;
    }

    // Wraps startActivity with a log call and a null check
    public static void startActivitySafely(Context context, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V");
        // A null intent is ignored instead of being passed to startActivity.
        if (intent == null) {
            return;
        }
        context.startActivity(intent);
    }

    /**
     * Emits the in-memory cached alarm rather than reading the database. A disposed emitter gets
     * nothing, and a null cache completes without a value.
     */
    private void emitCachedAlarm(ObservableEmitter<AlarmWithSnooze> e) throws Exception {
        if (e.isDisposed()) {
            return;
        }
        AlarmWithSnooze alarm = getNextAlarm();
        if (alarm != null) {
            e.onNext(alarm);
        }
        e.onComplete();
    }

    /**
     * Same emit-then-complete shape as emitCachedAlarm, but it reads the earliest alarm through
     * loadAlarmFromDb; refreshNextAlarm runs it on the I/O scheduler.
     */
    private void emitAlarmFromDb(final ObservableEmitter<AlarmWithSnooze> e) throws Exception {
        if (e.isDisposed()) {
            return;
        }
        AlarmWithSnooze alarm = loadAlarmFromDb();
        if (alarm != null) {
            e.onNext(alarm);
        }
        e.onComplete();
    }

    /**
     * Static variant that queries the DAO directly; the constructor's subscription uses it.
     */
    public static void queryNextAlarm(ObservableEmitter<AlarmWithSnooze> e) throws Exception {
        if (e.isDisposed()) {
            return;
        }
        AlarmWithSnooze alarm = new AlarmDao().getEarliestAlarm();
        if (alarm != null) {
            e.onNext(alarm);
        }
        e.onComplete();
    }

    /**
     * Shows the time left until the given epoch milliseconds as a long toast; Toast needs a Looper
     * thread, so call it from the main thread.
     */
    public final void showToastForTime(long timestampMs) {
        final String message = this.formatTimeUntil(timestampMs);
        Toast.makeText(ClockApplication.getAppContext(), message,
                Toast.LENGTH_LONG).show();
    }

    /**
     * Unknown ids are ignored; a found alarm is removed along with its notification.
     */
    public void cancelAlarmById(long id) {
        AlarmWithSnooze toCancel = new AlarmDao().getAlarm(id);
        if (toCancel != null) {
            removeAlarm(toCancel, true);
        }
    }

    /**
     * Cancels by rebuilding each PendingIntent with the request code used when scheduling: the
     * main alarm with useName false, which matches non-snoozed scheduling, plus the shared weather
     * intent, the go-to-sleep intent and pre-alarm slots 0 to 2. For id 5 that cancels go-to-sleep
     * code 345 and pre-alarm codes 346, 347 and 348.
     */
    public void removeAlarm(AlarmWithSnooze alarm, boolean removeNotification) {
        alarmManager.cancelAlarm(createAlarmPendingIntent(alarm, false));
        alarmManager.cancelAlarm(createWeatherUpdateIntent());
        alarmManager.cancelAlarm(createGoToSleepIntent(alarm));
        for (int i = 0; i < 3; i++) {
            alarmManager.cancelAlarm(createPreAlarmIntent(alarm, i));
        }

        ClockApplication.getInstance().sendRefreshHeroBroadcast();
        if (removeNotification) {
            ClockApplication.findNotificationManager().cancelStaleAlarm(alarm.getId());
        }
        // The cache is cleared and listeners are told whether or not this alarm was the cached
        // one.
        nextAlarm = null;
        notifyListenersCancelled(alarm);
    }

    /**
     * Runs removeAlarm on every stored alarm, skipId included, so its intents are cancelled too
     * and only its notification is kept; each removal also reports a cancellation to listeners.
     * Passing -1, as scheduleAlarm does for a null alarm, clears the notification of every alarm
     * whose id is not -1.
     */
    public void cancelAllAlarmsExcept(long skipId) {
        AlarmDao dbAlarm = new AlarmDao();
        ArrayList<AlarmWithSnooze> alarms = dbAlarm.getAllAlarms();
        for (int i = 0; i < alarms.size(); i++) {
            AlarmWithSnooze alarm = alarms.get(i);
            removeAlarm(alarm, alarm.getId() != skipId);
        }
    }


    /**
     * Wraps plain alarm data so the toast uses AlarmWithSnooze's trigger time calculation.
     */
    public void showToastForData(Alarm alarmData) {
        AlarmWithSnooze alarm = new AlarmWithSnooze(alarmData);
        showToastForAlarm(alarm);
    }

    public void showToastForAlarm(AlarmWithSnooze alarm) {
        showToastForTime(alarm.getNextTriggerTime());
    }

    /**
     * Only a weak reference is stored, so the caller must keep a strong reference for the listener
     * to go on receiving callbacks.
     */
    public void addListener(String key, AlarmListener listener) {
        listeners.put(key, new WeakReference<AlarmListener>(listener));
    }

    /**
     * Splits the remaining time into days, hours and minutes, dropping seconds, and picks a format
     * from the alarm_set array by which parts are non-zero. Times already past return the
     * past_alarm string.
     */
    public final String formatTimeUntil(long timestampMs) {
        final long delta = timestampMs - System.currentTimeMillis();
        if (delta < 0) {
            return ClockApplication.getAppResources().getString(
                    R.string.past_alarm);
        }
        // Hours come from the whole delta and are split into days afterwards; minutes are the
        // remainder within the hour. A delta of 26 h 30 min 40 s gives 26 hours and 30 minutes,
        // then 1 day and 2 hours.
        long hours = TimeUnit.MILLISECONDS.toHours(delta);
        long minutes = TimeUnit.MILLISECONDS.toMinutes(delta) % 60;

        long days = hours / 24;
        hours = hours % 24;

        final String daysString;
        // Zero parts become empty strings so the chosen format can leave them out.
        if (days == 0) {
            daysString = "";
        } else {
            daysString = ClockApplication.getAppResources()
                    .getQuantityString(R.plurals.plurals_day, (int) days, (int) days);
        }

        final String minutesString;
        if (minutes == 0) {
            minutesString = "";
        } else {
            minutesString = ClockApplication.getAppResources().getQuantityString(
                    R.plurals.plurals_minute, (int) minutes, (int) minutes);
        }

        final String hoursString;
        if (hours == 0) {
            hoursString = "";
        } else {
            hoursString = ClockApplication.getAppResources().getQuantityString(
                    R.plurals.plurals_hour, (int) hours, (int) hours);
        }

        // Bit 1 is days, bit 2 hours and bit 4 minutes, so the array needs eight entries. 1 day 2
        // h 30 min gives 1|2|4 = 7, exactly 90 minutes gives 2|4 = 6, and under a minute gives 0.
        final int index = (hours > 0 ? 0x2 : 0x0) | (days > 0 ? 0x1 : 0x0) | (minutes > 0 ? 0x4 : 0x0);

        // All three strings are passed in days, hours, minutes order whatever the index, so each
        // array entry must refer to them by position.
        return String.format(ClockApplication.getAppResources().getStringArray(R.array.alarm_set)[index],
                daysString, hoursString, minutesString);

    }

    /**
     * The request code is the alarm id plus 340, so id 5 gives 345; with no alarm it is 340 with
     * no alarm_id extra. The same id always rebuilds a matching PendingIntent, which is what lets
     * removeAlarm cancel it.
     */
    public final PendingIntent createGoToSleepIntent(@Nullable AlarmWithSnooze alarm) {
        Intent intent = new Intent(ClockApplication.getAppContext(),
                CheckGotoSleepReceiver.class);
        if (alarm != null) {
            intent.putExtra("alarm_id", alarm.getId());
            return PendingIntent.getBroadcast(ClockApplication.getAppContext(),
                    (int) (alarm.getId() + 340) ,
                    intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        } else {
            return PendingIntent.getBroadcast(ClockApplication.getAppContext(),
                    340,
                    intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        }
    }

    /**
     * Reads from the DAO on the calling thread and does not touch the cache.
     */
    public AlarmWithSnooze getUpcomingAlarm() {
        AlarmDao dbAlarm = new AlarmDao();
        return dbAlarm.findUpcomingAlarm(false);
    }

    @Nullable
    public AlarmWithSnooze getNextAlarm() {
        return nextAlarm;
    }

    /**
     * No scheduler is applied, so subscribing emits the cached alarm synchronously on the
     * subscriber's thread and then completes.
     */
    public Observable<AlarmWithSnooze> createNextAlarmObservable() {
        return Observable.create(new ObservableOnSubscribe<AlarmWithSnooze>() {
            @Override
            public void subscribe(ObservableEmitter<AlarmWithSnooze> e) throws Exception {
                emitCachedAlarm(e);
            }
        });
    }

    /**
     * useName true uses the alarm-notification id as request code and false the
     * snooze-notification id. scheduleAlarm passes isSnoozed here, so a snoozed schedule and a
     * normal one are separate PendingIntents, and each must be cancelled with the matching flag.
     */
    public PendingIntent createAlarmPendingIntent(AlarmWithSnooze alarm, boolean useName) {
        Intent intent = new Intent(ClockApplication.getAppContext(),
                AlarmReceiver.class);
        intent.putExtra("alarm_id", alarm.getId());
        return PendingIntent.getBroadcast(ClockApplication.getAppContext(),
                (useName ? alarm.getAlarmNotificationId() : alarm.getSnoozeNotificationId()),
                intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    /**
     * A null alarm yields null, which the scheduling loop skips. The request code is id plus 341
     * plus the slot, so id 10 slot 2 gives 353; the is_pre_alarm_id extra sets it apart from the
     * main alarm intent, which also targets AlarmReceiver.
     */
    public final PendingIntent createPreAlarmIntent(@Nullable AlarmWithSnooze alarm, int pos) {

        if(alarm == null) {
            return null;
        }

        Intent intent = new Intent(ClockApplication.getAppContext(),
                AlarmReceiver.class);
        intent.putExtra("alarm_id", alarm.getId());
        intent.putExtra("is_pre_alarm_id", true);
        return PendingIntent.getBroadcast(ClockApplication.getAppContext(),
                (int)(alarm.getId() + 341 + pos),
                intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    /**
     * Fixed request code 333 with no alarm extra, so every alarm shares one weather intent and any
     * alarm's cancellation removes it.
     */
    public PendingIntent createWeatherUpdateIntent() {
        Intent intent = new Intent(ClockApplication.getAppContext(),
                WeatherUpdateReceiver.class);
        return PendingIntent.getBroadcast(ClockApplication.getAppContext(),
                333,
                intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    /**
     * Launch intent for this app, handed to the wrapper only with main alarm intents; NEW_TASK is
     * set because it is started from outside an activity.
     */
    public PendingIntent createLaunchIntent() {
        Intent intent = ClockApplication.getAppContext().getPackageManager()
                .getLaunchIntentForPackage(ClockApplication.getAppContext().getPackageName());
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return PendingIntent.getActivity(ClockApplication.getAppContext(), 0, intent, PendingIntent.FLAG_IMMUTABLE);
    }


    /**
     * Reloads the earliest alarm on an I/O thread and applies it on the main thread. onNext runs
     * only when an alarm exists; onComplete then posts the cache, which holds the alarm just
     * scheduled or, with no stored alarm, whatever was cached before.
     */
    public void refreshNextAlarm() {
    	
    	Observable.create(new ObservableOnSubscribe<AlarmWithSnooze>() {
            @Override
            public void subscribe(ObservableEmitter<AlarmWithSnooze> e) throws Exception {
                emitAlarmFromDb(e);
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<AlarmWithSnooze>() {

            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
        public void onNext(AlarmWithSnooze alarm) {
        	ClockApplication.findNotificationManager().cancelOtherAlarm(alarm.getId());
        	// Scheduled as not snoozed, so it uses the normal trigger time, persists it, updates
        	// the cache and notifies listeners.
        	scheduleAlarm(alarm, false);
            // Reminder scheduling and notification settings are refreshed after the alarm is
            // scheduled, each through a fresh helper instance.
            AlarmReminder reminder = new AlarmReminder();
            reminder.scheduleAlarm();
            NotificationHelper helper = new NotificationHelper();
            helper.loadNotificationSetting();
            }
            
            @Override
            public void onError(Throwable e) {
                // Errors are only printed; no event is posted because onComplete does not run
                // after onError.
                e.printStackTrace(); 
            }

            @Override
            public void onComplete() {
                de.greenrobot.event.EventBus.getDefault().post(new AlarmEvent(peekNextAlarm(AlarmScheduler.this)));
            }});
        }

    /**
     * Schedules the upcoming alarm as snoozed, so it uses getSnoozeTs and the alarm-notification
     * request code and leaves nextAlarm and listeners as they are. AlarmSelectedEvent is posted in
     * both branches, with null and a false return when no alarm is found.
     */
    public boolean fireNextAlarm() {
        AlarmDao dbAlarm = new AlarmDao();
        final AlarmWithSnooze alarm = dbAlarm.findUpcomingAlarm();
        if (alarm == null) {
            de.greenrobot.event.EventBus.getDefault().post(new AlarmSelectedEvent(null));
            return false;
        }
        scheduleAlarm(alarm, true);
        de.greenrobot.event.EventBus.getDefault().post(new AlarmSelectedEvent(alarm));
        return true;
    }
 

    /**
     * Runs on whatever thread calls it; refreshNextAlarm reaches it through emitAlarmFromDb on the
     * I/O scheduler.
     */
    public AlarmWithSnooze loadAlarmFromDb() {
        AppUtils.getThreadInfo();
        AlarmDao dbAlarm = new AlarmDao();
        return dbAlarm.getEarliestAlarm();
    }

    /**
     * The query runs on the I/O scheduler and results reach the given observer on the main thread,
     * with at most one onNext before completion.
     */
    public void subscribeToNextAlarm(Observer<AlarmWithSnooze> dispose) {
        Observable.create(new ObservableOnSubscribe<AlarmWithSnooze>() {
            @Override
            public void subscribe(ObservableEmitter<AlarmWithSnooze> e) throws Exception {
                queryNextAlarm(e);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(dispose);
    }



    /**
     * Unlike removeAlarm, this cancels the main alarm with useName true, the code used for snoozed
     * schedules, skips the pre-alarm slots, clears the notification unconditionally and leaves
     * nextAlarm and listeners unchanged.
     */
    public void cancelAlarmAndNotify(AlarmWithSnooze alarm) {
        alarmManager.cancelAlarm(createAlarmPendingIntent(alarm, true));
        alarmManager.cancelAlarm(createWeatherUpdateIntent());
        alarmManager.cancelAlarm(createGoToSleepIntent(alarm));
        ClockApplication.getInstance().sendRefreshHeroBroadcast();
        ClockApplication.findNotificationManager().cancelStaleAlarm(alarm.getId());
    }

    /**
     * Entries whose listener has been collected are skipped but stay in the map.
     */
    public final void notifyListenersCancelled(AlarmWithSnooze alarm) {
        for (Map.Entry<String, WeakReference<AlarmListener>> entry : listeners
                .entrySet()) {
            String key = entry.getKey();
            Reference<AlarmListener> value = entry.getValue();
            if (value.get() != null) {
                value.get().onAlarmCancelled(alarm);
            }
        }
    }

    /**
     * scheduleAlarm calls this only for non-snoozed schedules, after cancelAllAlarmsExcept has
     * already reported each stored alarm as cancelled.
     */
    public final void notifyListenersScheduled(AlarmWithSnooze alarm) {
        for (Map.Entry<String, WeakReference<AlarmListener>> entry : listeners
                .entrySet()) {
            String key = entry.getKey();
            Reference<AlarmListener> value = entry.getValue();
            if (value.get() != null) {
                value.get().onAlarmScheduled(alarm);
            }
        }
    }

    /**
     * A receiver is registered only when none is pending, and it unregisters on its first
     * broadcast.
     */
    @RequiresApi(api = Build.VERSION_CODES.S)
    public final void requestExactAlarmPermission() {
        if (exactAlarmPermissionReceiver == null) {
            IntentFilter requestReceivedFilter = new IntentFilter(AlarmManager.ACTION_SCHEDULE_EXACT_ALARM_PERMISSION_STATE_CHANGED);
            exactAlarmPermissionReceiver = new ExactAlarmPermissionReceiver();

            ClockApplication.getAppContext().registerReceiver(exactAlarmPermissionReceiver, requestReceivedFilter);
        }

        // The settings screen opens on every call, even while a receiver is already waiting;
        // NEW_TASK is needed because the application context is not an activity.
        Intent intent = new Intent(Settings.ACTION_REQUEST_SCHEDULE_EXACT_ALARM);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivitySafely(ClockApplication.getAppContext(), intent);
    }

    /**
     * Declared as an inner class so it can clear the outer scheduler's field. On the
     * permission-change broadcast it unregisters itself, clears the field only if that field still
     * points to it, and then fireNextAlarm schedules the upcoming alarm.
     */
    public class ExactAlarmPermissionReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            if (TextUtils.equals(intent.getAction(), AlarmManager.ACTION_SCHEDULE_EXACT_ALARM_PERMISSION_STATE_CHANGED)) {

                ClockApplication.getAppContext().unregisterReceiver(this);
                if (exactAlarmPermissionReceiver == this) {
                    exactAlarmPermissionReceiver = null;
                }
                fireNextAlarm();
            }
        }
    }

    public final void scheduleAlarmIntent(@NonNull PendingIntent intent,long timestamp, boolean isMainIntent){
        // Past timestamps are dropped without notice, so a trigger time that has already passed is
        // not scheduled.
        if (timestamp < System.currentTimeMillis()) {
            return;
        }
        if(isMainIntent) {
            alarmManager.scheduleAlarm(0, timestamp, intent, createLaunchIntent());
        }
        else {
            alarmManager.scheduleAlarm(0, timestamp, intent, null);
        }
    }

    /**
     * Order matters: all existing intents are cancelled first, so scheduling the same alarm twice
     * leaves one set of PendingIntents. A null alarm still clears everything through -1 before
     * returning.
     */
    public void scheduleAlarm(AlarmWithSnooze alarm, boolean isSnoozed){
        cancelAllAlarmsExcept(alarm != null ? alarm.getId() : -1);
        if(alarm == null){
            return;
        }
        // Snoozed schedules fire at the snooze timestamp and others at the next trigger time,
        // which is also persisted below as the last scheduled time.
        long timestamp = isSnoozed ? alarm.getSnoozeTs() : alarm.getNextTriggerTime();

        scheduleAlarmIntent(createAlarmPendingIntent(alarm, isSnoozed), timestamp,true );

        if (!isSnoozed) {
            (new AlarmDao()).updateLastTime(alarm.getId(), alarm.getNextTriggerTime());
            ClockApplication.findNotificationManager().updateAlarmNotification(alarm);
            // This runs after cancelAllAlarmsExcept, whose removeAlarm calls null the cache, so a
            // snoozed schedule leaves the cache empty whenever any alarm is stored.
            nextAlarm=alarm;
            notifyListenersScheduled(alarm);
        }
		AlarmReminder reminder = new AlarmReminder();
		// Notifications are refreshed only when reminders are enabled, for snoozed and normal
		// schedules alike.
		if (reminder.enabled) {
		    com.brivirel.myclockfree.notification.AlarmNotifier alarmNotifier = new com.brivirel.myclockfree.notification.AlarmNotifier(
		            ClockApplication.getAppContext());
		    alarmNotifier.refreshNotifications();
		}
        ClockApplication.getInstance().sendRefreshHeroBroadcast();
        
        // The go-to-sleep check is scheduled only when this setting is on, the trigger hour is 3
        // to 12 inclusive and the reminder time is not already past. A 07:30 alarm qualifies,
        // while a 13:00 alarm (hour 13) does not.
        if (ClockApplication.findDatabase().isCheckGotoSleep()) {
      		  final long ts = alarm.getNextReminderTime();
              // Formatted values below are computed but not used
              alarm.getDisplayTimeString();
              TimeUtils.formatTime(ts);
              int hour = alarm.getTriggerCalendar().get(Calendar.HOUR_OF_DAY);
              if(hour>=3 && hour<=12){
                  alarm.getDisplayTimeString();
                  TimeUtils.formatTime(ts);
  		        // Past reminder times are skipped here; scheduleAlarmIntent would also drop them.
  		        if (ts >= System.currentTimeMillis()) {
        		    scheduleAlarmIntent(createGoToSleepIntent(alarm), ts,false);
                    alarm.getDisplayTimeString();
                    TimeUtils.formatTime(ts);
  		        }
  		        else {
  		  		    TimeUtils.formatTime(System.currentTimeMillis());
  		  		    TimeUtils.formatTime(ts);
  		        }
      		  }
      		}

        // Each getSnoozeTimes entry is used as an absolute epoch time in ms, with slot i as the
        // request-code offset. Without exact-alarm permission the remaining slots are skipped and
        // permission is requested once.
        if(alarm.isPreAlarm() && !isSnoozed){
            // Pre-alarms are set only for non-snoozed schedules; with three entries, alarm id 10
            // uses request codes 351, 352 and 353.
            ArrayList<Long> prealarmTimeIntervals = alarm.getSnoozeTimes();
            for(int i = 0; i < prealarmTimeIntervals.size(); i++){
                PendingIntent toSchedule = createPreAlarmIntent(alarm, i);
                if(toSchedule != null){
                    Calendar date = TimeUtils.newCalendar();
                    date.setTimeInMillis(prealarmTimeIntervals.get(i));
                    date.toString();
                    // Slots scheduled earlier in the loop stay in place after the break.
                    if (alarmManager.canScheduleExactAlarms()) {
                        scheduleAlarmIntent(toSchedule, prealarmTimeIntervals.get(i), false);
                    } else {
                        this.requestExactAlarmPermission();
                        break;
                    }
                }
            }
        }
    }


    /**
     * Callbacks run synchronously on the thread that calls scheduleAlarm or removeAlarm, which is
     * the main thread when they are reached through refreshNextAlarm.
     */
    public interface AlarmListener {
        void onAlarmScheduled(AlarmWithSnooze alarm);

        void onAlarmCancelled(AlarmWithSnooze alarm);
    }

}
