/*
 * Wraps a PlaybackEngine in a bindable Android service, so bound clients reach the countdown timer
 * and the alarm sound through the PlaybackControl methods, most of which pass straight through to
 * the engine. onCreate builds the engine and registers the service's own callback. That callback
 * takes the service out of the foreground on alarm events and stops the service once the alarm
 * sound completes. start() puts the service in the foreground with a timer notification before the
 * countdown begins, while stop() and stopMedia() leave the foreground first. Clients get the
 * instance by binding and calling LocalBinder.getService.
 */
package com.brivirel.myclockfree.service;

import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;

import com.brivirel.myclockfree.ClockApplication;
import com.brivirel.myclockfree.clock.CountdownTimer;
import com.brivirel.myclockfree.notification.AlarmNotifier;

public abstract class ClockService extends Service implements PlaybackControl {
    public PlaybackEngine player;

    /**
     * The engine holds listeners only through weak references, so this field is what keeps the
     * service's callback reachable for as long as the service exists.
     */
    public PlaybackListener callback = new PlaybackListener() {

        @Override
        public void onTimeChanged(int hours, int minutes, int seconds) {

        }

        @Override
        public void onStart() {

        }

        @Override
        public void onStop() {

        }

        @Override
        public void onPause() {

        }

        @Override
        public void onComplete() {

        }

        @Override
        public void onAlarmStart() {

        }

        @Override
        public void onAlarmStopped() {
            removeForeground();
        }

        @Override
        public void onAlarmComplete() {
            removeForeground();
            stopSelf();
        }
    };

    public LocalBinder binder = new LocalBinder();

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // create() has to run before any other engine call, because it builds the media player,
        // timer and wake lock that those calls use.
        player = new PlaybackEngine(this);
        player.create();
        player.addListener(callback);
    }

    @Override
    public void onDestroy() {
        player.destroy();
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public boolean isActive() {
        return player.isActive();
    }

    @Override
    public boolean isCreated() {
        return player.isCreated();
    }

    @Override
    public boolean isRunning() {
        return player.isRunning();
    }

    @Override
    public boolean isPlaying() {
        return player.isPlaying();
    }

    @Override
    public void play() {
        player.play();
    }

    @Override
    public void start() {
        // The foreground state is entered before the timer starts; if no notifier is found, the
        // method returns early and the timer still starts, just without a notification.
        startForegroundNotification();
        player.start();
    }

    @Override
    public void stop() {
        removeForeground();
        player.stop();
    }

    @Override
    public void stopMedia() {
        removeForeground();
        player.stopMedia();
    }

    public void removeForeground() {
        // Passing true removes the notification together with the foreground state.
        stopForeground(true);
    }

    @Override
    public CountdownTimer getTimer() {
        return player.getTimer();
    }


    @Override
    public void addListener(PlaybackListener listener) {
        player.addListener(listener);
    }

    public void clearListeners() {
        player.clearListeners();
    }



    @Override
    public void setTimerDuration(int seconds) {
        player.setTimerDuration(seconds);
    }

    @Override
    public void setMediaVolume(int volume) {
        player.setMediaVolume(volume);
    }

    public void startForegroundNotification() {
        final AlarmNotifier notifier = ClockApplication.findNotificationManager();
        if(notifier == null) return;

        final Notification notification = notifier.buildTimerNotification();

        // API 34 and above require a foreground service type, and this service gives the
        // system-exempted type.
        if (Build.VERSION.SDK_INT >= 34) { // UPSIDE_DOWN_CAKE
            startForeground(NOTIFICATION_ID, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_SYSTEM_EXEMPTED);
        } else {
            startForeground(NOTIFICATION_ID, notification);
        }
    }

    /**
     * Returned from onBind, so an in-process client can cast the binder and call getService to
     * make direct calls.
     */
    public class LocalBinder extends Binder {
        public ClockService getService() {
            return ClockService.this;
        }
    }

    /**
     * Events the engine sends out. Timer events are onTimeChanged on each tick, onStart on start
     * or resume, onPause, onStop and onComplete when the countdown ends; alarm-sound events are
     * onAlarmStart, onAlarmStopped and onAlarmComplete.
     */
    public interface PlaybackListener {
        void onTimeChanged(int hours, int minutes, int seconds);

        void onStart();

        void onStop();

        void onPause();

        void onComplete();

        void onAlarmStart();

        void onAlarmStopped();

        void onAlarmComplete();
    }
}
