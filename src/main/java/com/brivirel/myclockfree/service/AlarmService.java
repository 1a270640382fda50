/*
 * Rings one alarm as a foreground service. onStartCommand reads the alarm id and pre-alarm flag
 * from the intent and loads the record, stopping itself when either is missing. For a real alarm
 * it updates scheduling and notification state; for a pre-alarm it only counts the attempt. It
 * then starts sound, vibration and flash, and either posts the alarm notification or relaunches
 * the app, depending on whether the app is in the foreground. The timer built in onCreate ramps
 * the player volume through its tick callbacks, while onDestroy and onTaskRemoved re-read the
 * stored alarm to decide whether its notification should stay.
 */
package com.brivirel.myclockfree.service;

import android.app.Notification;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import android.os.Vibrator;

import com.brivirel.myclockfree.ClockApplication;
import com.brivirel.myclockfree.ads.AdsManager;
import com.brivirel.myclockfree.alarm.AlarmScheduler;
import com.brivirel.myclockfree.clock.CountdownTimer;
import com.brivirel.myclockfree.config.DeviceConfig;
import com.brivirel.myclockfree.data.AlarmDao;
import com.brivirel.myclockfree.data.AlarmWithSnooze;
import com.brivirel.myclockfree.data.NotificationHelper;
import com.brivirel.myclockfree.data.RingtoneCatalog;
import com.brivirel.myclockfree.events.AlarmDeletedEvent;
import com.brivirel.myclockfree.events.AlarmStartedEvent;
import com.brivirel.myclockfree.listener.PlaybackStateListener;
import com.brivirel.myclockfree.media.ClockMediaPlayer;
import com.brivirel.myclockfree.notification.AlarmNotifier;
import com.brivirel.myclockfree.utils.AnalyticsEvents;
import com.brivirel.myclockfree.utils.TorchController;
import com.safedk.android.utils.Logger;

import de.greenrobot.event.EventBus;

import java.io.IOException;

public class AlarmService extends Service {

    /**
     * Id taken from the latest start intent, 0 when the extra is absent; saveAlarmState reloads
     * the alarm only while this is positive.
     */
    public long alarmId;
    /**
     * Current alarm record, replaced on each start command; a previous one that is not snoozing is
     * dismissed before it is replaced.
     */
    public AlarmWithSnooze alarm;

    /**
     * Created anew by each startAlarmSound and set back to null by releasePlayer or by a failed
     * load, so every user null-checks it.
     */
    public ClockMediaPlayer player;
    public Vibrator vibrator;

    public CountdownTimer clockTimer;
    public TorchController torchController;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        RingtoneCatalog.loadCustomRingtones();
        // The ramp mutes the player on start, then on each tick raises the volume to the timer's
        // progress percent.
        clockTimer = new CountdownTimer(new PlaybackStateListener() {
            @Override
            public void onStart() {
                setVolume(0);
            }

            @Override
            public void onTick() {
                if (alarm == null) {
                    return;
                }
                if (!alarm.isSnoozing()) {
                    setVolume(clockTimer.getProgressPercent());
                } else {
                    // A snoozing alarm fades out at the end of the ramp: with 3 seconds remaining
                    // the volume still follows progress, and at 2 or fewer fadeOutPlayer runs
                    // instead.
                    if (clockTimer.getRemainingSeconds() > 2) {
                        setVolume(clockTimer.getProgressPercent());
                    } else {
                        fadeOutPlayer();
                    }
                }
            }

            @Override
            public void onComplete() {
            }

            @Override
            public void onPause() {
            }

            @Override
            public void onResume() {
            }

            @Override
            public void onStop() {
            }
        });
        // This length is used by both the pre-alarm ramp and the increasing-volume ramp started in
        // startAlarmSound.
        clockTimer.setDuration(60);

        // runServiceHelper and releasePlayer use this without a null check, so they depend on
        // onCreate having run.
        torchController = ClockApplication.findTorchController();
    }

    @Override
    public void onDestroy() {
        // The ramp is stopped first so no more ticks adjust the volume. The notification decision
        // is then made, and releasePlayer silences sound, vibration and torch and leaves the
        // foreground.
        if (clockTimer != null) {
            clockTimer.stop();
        }
        saveAlarmState();
        releasePlayer();
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Called before any early return, so even a rejected start has entered the foreground
        // before it stops.
        startForegroundNotice();
        AlarmScheduler.getInstance().refreshNextAlarm();
        alarmId = intent.getLongExtra("alarm_id", 0);
        final boolean isPreAlarm = intent.getBooleanExtra("is_pre_alarm_id", false);

        // Any ramp left over from an earlier alarm is halted before the new alarm sets volumes.
        if (clockTimer != null) {
            clockTimer.stop();
        }

        if (isPreAlarm) {
            AnalyticsEvents.incrementPrealarmCount();
        }

        // A missing id extra yields 0 here; START_NOT_STICKY keeps the system from recreating the
        // service after it stops.
        if (alarmId <= 0) {
            stopForeground(true);
            stopSelf();
            return START_NOT_STICKY;
        }

        final AlarmDao dao = new AlarmDao();

        // An alarm that is still ringing is dismissed with reason "Other" so two alarms never ring
        // at once; a snoozing one is left alone.
        if (alarm != null && !alarm.isSnoozing()) {
            alarm.dismissAlarm("Other");
            alarm = null;
        }

        alarm = dao.getAlarm(alarmId);

        if (alarm == null) {
            stopForeground(true);
            stopSelf();
            return START_NOT_STICKY;
        }

        // Only a real alarm saves itself, dismisses a different upcoming alarm, cancels the
        // pending notification and refreshes the schedule. A pre-alarm just increments and saves
        // its attempt count.
        if (!isPreAlarm) {

            alarm.saveAlarm();

            // dismiss a different upcoming alarm
            final AlarmWithSnooze upcomingAlarm = AlarmScheduler.getInstance().getUpcomingAlarm();
            if (upcomingAlarm != null && upcomingAlarm.getId() != alarmId) {
                upcomingAlarm.dismissAlarm("Other");
            }

            new NotificationHelper().cancelNotification();
            AlarmScheduler.getInstance().refreshNextAlarm();
            ClockApplication.getInstance().sendRefreshHeroBroadcast();

        } else {

            alarm.incrementPreAlarmAttempts();
            alarm.save();

            alarm.getPreAlarmAttempts();
        }

        new StringBuilder().append("ID: ")
                .append(alarm.getId())
                .append(" Notes: ")
                .append(alarm.getNotes());

        startAlarmSound(isPreAlarm);
        ClockApplication.getInstance().acquireWakeLock();
        AdsManager.getInstance().setActivityStartedFromAlarm(true);

        // In the background the alarm notification is shown. In the foreground, notifications are
        // cleared and the launch activity is restarted in a fresh task with the same id and
        // pre-alarm flag.
        if (!ClockApplication.getInstance().isForegrounded()) {
            ClockApplication.findNotificationManager().showAlarmNotification(alarm);
        } else {
            ClockApplication.findNotificationManager().cancelAlarmNotifications();
            Intent activityIntent = getPackageManager().getLaunchIntentForPackage(
                    getPackageName());
            activityIntent.putExtra("alarm_id", alarmId);
            activityIntent.putExtra("is_pre_alarm_id", isPreAlarm);
            activityIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            safedk_Context_startActivity_97cb3195734cf5c9cc3418feeafa6dd6(getApplicationContext(), activityIntent);
        }

        return START_NOT_STICKY;
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
        saveAlarmState();
    }

    /**
     * The record is reloaded so the choice uses stored state rather than the copy in memory. The
     * notification is kept for a snoozed alarm whose snooze is displayed, an active one-time
     * alarm, or a snoozing alarm; otherwise it is cancelled and the next alarm is rescheduled.
     */
    public final void saveAlarmState() {
        final AlarmDao dao = new AlarmDao();
        if (alarmId > 0) {
            alarm = dao.getAlarm(alarmId);
        }
        if (alarm != null
                && ((alarm.isSnoozed() && alarm.isSnoozeDisplayed())
                || (alarm.isActive() && !alarm.isRepeatingDays())
                || alarm.isSnoozing())) {
            ClockApplication.findNotificationManager().showAlarmNotification(alarm);
        } else {
            ClockApplication.findNotificationManager().cancelAlarmNotifications();
            AlarmScheduler.getInstance().refreshNextAlarm();
        }
    }

    public final void runServiceHelper() {
        torchController.startBlink();
    }

    public final void setupPlayer() {
        if (player == null) {
            return;
        }
        // setup player attributes
        player.setAudioStreamType(AudioManager.STREAM_ALARM);

        player.setLooping(true);

        // Starting limit; startAlarmSound replaces it through setVolumeLevel once the alarm's
        // volume is known.
        player.setVolumeLimit(30);

        // setup audio settings
        try {
            // Through DeviceConfig, so the alarm stream's level is saved first and restored when
            // the player stops.
            DeviceConfig.requireInstance().setVolumeToMax(AudioManager.STREAM_ALARM);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void fadeOutPlayer() {
        if (player != null) {
            player.startFade(1000);
        }
    }

    public final void initPlayer() {
        // The vibrator is fetched here, so stopVibration has nothing to cancel until a sound has
        // been started.
        vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        player = new ClockMediaPlayer();
        setupPlayer();
    }

    /**
     * The player is stopped only while playing, then released and nulled so later calls skip it.
     * torchController is not null-checked, so this relies on onCreate having run.
     */
    public final void releasePlayer() {
        EventBus.getDefault().post(new AlarmStartedEvent());

        if (player != null) {
            if (player.isPlaying()) {
                player.stop();
            }
            player.release();
            player = null;
        }
        stopVibration();

        torchController.release();

        stopForeground(true);
    }

    /**
     * Takes a 0 to 100 level, fed by the ramp's progress or set to 100 for a fixed-volume alarm.
     */
    public final void setVolume(float percent) {
        if (player != null) {
            player.setVolumeLevel(percent);
        }
    }

    public final void setVolumeLevel(int limit) {
        if (player != null) {
            // Zero is raised to 1; for example, volume 20 at snooze level 1 gives (int) 0.6 = 0,
            // so the limit becomes 1.
            player.setVolumeLimit(limit == 0 ? 1 : limit);
        }
    }

    public final void startForegroundNotice() {
        // Only on Android O and later; on API 34 and later an explicit foreground-service type is
        // also passed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            AlarmNotifier notificationManager = ClockApplication.findNotificationManager();
            if (notificationManager == null) {
                return;
            }
            Notification notification = notificationManager.buildOngoingNotification("");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                this.startForeground(100313, notification, 1024);
            } else {
                this.startForeground(100313, notification);
            }
        }
    }

    public final void startAlarmSound(boolean isPreAlarm) {
        EventBus.getDefault().post(new AlarmDeletedEvent());

        if (alarm == null) {
            return;
        }

        // A player from an earlier start is stopped and released before initPlayer creates its
        // replacement.
        if (player != null) {
            if (player.isPlaying()) {
                player.stop();
            }
            player.release();
            player = null;
        }
        initPlayer();

        Uri uri = null;
        // A pre-alarm uses preset ringtone 6 whatever the alarm's choice. Otherwise a positive
        // ringtone id is looked up in the catalog, and anything else falls back to the system
        // default ringtone.
        if (isPreAlarm) {
            uri = RingtoneCatalog.findPresetRingtone(6).uri;
        } else {

            if (alarm.getRingtoneIdOrDefault() > 0) {

                uri = RingtoneCatalog.findRingtone(alarm.getRingtoneIdOrDefault()).uri;

            } else {

                uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);

            }
        }

        if (uri != null) {
            if (isPreAlarm) {
                final float volumeFactor;
                // The pre-alarm limit is the alarm volume scaled by snooze level: volume 80 at
                // level 3 gives 8, and at any level other than 1 to 3 it gives 40. The ramp then
                // raises the level from 0.
                switch (alarm.getSnoozeLevel()) {
                    case 1:
                        volumeFactor = 0.03f;
                        break;
                    case 2:
                        volumeFactor = 0.05f;
                        break;
                    case 3:
                        volumeFactor = 0.1f;
                        break;
                    default:
                        volumeFactor = 0.5f;
                        break;
                }
                setVolumeLevel((int) (alarm.getVolume() * volumeFactor));
                clockTimer.start();
            } else if (alarm.isIncVolume()) {
                setVolumeLevel(alarm.getVolume());
                clockTimer.start();
            } else {
                setVolume(100);
                setVolumeLevel(alarm.getVolume());
            }

            // Failures to load or prepare the sound are logged and the player is dropped.
            try {
                if (player != null) {
                    player.setDataSource(getApplicationContext(), uri);
                    player.prepare();
                }
            } catch (IOException e) {
                e.printStackTrace();
                player.release();
                player = null;
            } catch (Exception e) {
                e.printStackTrace();
                player.release();
                player = null;
            }
        }

        // Vibration runs when the alarm asks for it on a real ring, or as a fallback whenever
        // loading the sound dropped the player.
        if ((alarm != null && alarm.isVibration() && !isPreAlarm) || player == null) {
            startVibration();
        }

        if (alarm != null && alarm.isFlash()) {
            runServiceHelper();
        }
    }

    public final void startVibration() {
        // A device without a vibrator skips it.
        if (!ClockApplication.findDatabase().hasVibrator()) {
            return;
        }
        // No delay, 1000 ms on, 1000 ms off; repeat index 0 loops the pattern until stopVibration
        // cancels it.
        long[] pattern = {0, 1000, 1000};
        if (vibrator != null) {
            vibrator.vibrate(pattern, 0);
        }
    }

    public final void stopVibration() {
        if (vibrator != null) {
            vibrator.cancel();
        }
    }

    /**
     * Logs the call, then starts the activity only for a non-null intent.
     */
    public static void safedk_Context_startActivity_97cb3195734cf5c9cc3418feeafa6dd6(Context context, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        context.startActivity(intent);
    }
}
