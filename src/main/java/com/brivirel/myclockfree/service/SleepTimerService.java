/*
 * Runs the sleep timer as a bound service. Clients get the service object itself through
 * SleepTimerBinder, and nearly every control call is forwarded to a SleepTimerServiceProxy built
 * in onCreate. reset() puts the service in the foreground with notification 999. It leaves the
 * foreground in stopAll, or when the proxy reports completion through the internal listener, which
 * also stops the service. Delegating methods need onCreate to have run, since proxy is null until
 * then.
 */
package com.brivirel.myclockfree.service;

import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;

import com.brivirel.myclockfree.ClockApplication;
import com.brivirel.myclockfree.clock.CountdownTimer;
import com.brivirel.myclockfree.data.Ringtone;
import com.brivirel.myclockfree.notification.AlarmNotifier;

public class SleepTimerService extends Service implements SleepTimerControl {

    /**
     * Created in the constructor, so onBind hands out the same binder for every bind.
     */
    public SleepTimerBinder binder;
    public SleepTimerServiceProxy proxy;

    public SleepTimerService() {
        binder = new SleepTimerBinder();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public boolean isActive() {
        return proxy.isActive();
    }

    @Override
    public void setTimer(int minutes) {
        proxy.setTimer(minutes);
    }

    @Override
    public void setVolume(int volume) {
        proxy.setVolume(volume);
    }

    @Override
    public void stopAll() {
        // Leaves the foreground before the proxy stops its playback.
        stopForeground(true);
        proxy.stopAll();
    }

    @Override
    public CountdownTimer getTimerClockInstance() {
        return proxy.getTimerClockInstance();
    }

    @Override
    public SleepTimerMode getPlayMode() {
        return proxy.getPlayMode();
    }

    @Override
    public void previousTrack() {
        proxy.previousTrack();
    }

    public void resetSleepTimer() {
        proxy.clearListeners();
    }

    @Override
    public void reset() {
        // The notification is posted before the proxy resets, so the service is foreground while
        // the timer restarts.
        showForegroundNotification();
        proxy.reset();
    }

    @Override
    public boolean isCreated() {
        return proxy.isCreated();
    }

    @Override
    public boolean isPlaying() {
        return proxy.isPlaying();
    }

    public void playTrack(Ringtone ringtone, int timeLeft) {
        proxy.playTrack(ringtone, timeLeft);
    }

    @Override
    public int getTrackCount() {
        return proxy.getTrackCount();
    }

    @Override
    public boolean isTimerPaused() {
        return proxy.isTimerPaused();
    }

    public class SleepTimerBinder extends Binder {
        public SleepTimerService getService() {
            return SleepTimerService.this;
        }
    }

    /**
     * Only completion matters to the service itself; the other callbacks are deliberately empty.
     */
    public SleepTimerListener listener = new SleepTimerListener() {
        @Override
        public void onStart() {

        }

        @Override
        public void onTick(int playerId, int timerId, int percent) {

        }

        @Override
        public void onItemChanged(Ringtone ringtone) {

        }

        @Override
        public void onPause() {

        }

        @Override
        public void onStop() {

        }

        @Override
        public void onComplete() {
            // Finishing the timer removes the notification and ends the service.
            stopForeground(true);
            stopSelf();
        }
    };

    public void showForegroundNotification() {
        AlarmNotifier notificationManager = ClockApplication.findNotificationManager();
        if (notificationManager == null) {
            return;
        }
        final Notification notification = notificationManager.buildSleepTimerNotification();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            // On API 34 and later, startForeground is given an explicit foreground-service type as
            // well.
            this.startForeground(999, notification, 1024);
        } else {
            startForeground(999, notification);
        }
    }

    public void cancelTimer() {
        proxy.stopPlayback();
    }

    @Override
    public void nextTrack() {
        proxy.nextTrack();
    }

    @Override
    public String getTrackTitle() {
        return proxy.getTrackTitle();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The proxy is built with this service, initialised, and only then given the completion
        // listener, so it can report back.
        proxy = new SleepTimerServiceProxy(this);
        proxy.onCreateService();
        proxy.addListener(listener);
    }

    @Override
    public void onDestroy() {
        proxy.onDestroyService();
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void pause() {
        proxy.pause();
    }

    @Override
    public void addListener(SleepTimerListener listener) {
        proxy.addListener(listener);
    }

    public interface SleepTimerListener {
        void onStart();

        void onTick(int playerId, int timerId, int percent);

        void onItemChanged(Ringtone ringtone);

        void onPause();

        void onStop();

        void onComplete();
    }

    public enum SleepTimerMode {
        WHITE_NOISE,
        TRACK,
    }

}
