/*
 * Runs a countdown timer and, when it ends, plays the chosen ringtone and brings the app's launch
 * activity to the front. create() builds a media player, a CountdownTimer and a partial wake lock.
 * The timer's callbacks hold the wake lock while it counts and pass each event to every registered
 * ClockService.PlaybackListener still reachable through its weak reference; the media player's
 * callbacks do the same for alarm start and completion. When the timer completes, listeners hear
 * onComplete first, then play() stops any sound already playing, prepares the ringtone and
 * schedules the activity launch. destroy() releases the wake locks, player and timer, after which
 * the engine must not be driven again.
 */
package com.brivirel.myclockfree.service;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Handler;
import android.os.PowerManager;

import com.brivirel.myclockfree.ClockApplication;
import com.brivirel.myclockfree.activity.ClockActivity;
import com.brivirel.myclockfree.ads.AdsManager;
import com.brivirel.myclockfree.clock.CountdownTimer;
import com.brivirel.myclockfree.data.Ringtone;
import com.brivirel.myclockfree.data.RingtoneCatalog;
import com.brivirel.myclockfree.listener.PlaybackStateListener;
import com.brivirel.myclockfree.media.ClockMediaPlayer;
import com.safedk.android.utils.Logger;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class PlaybackEngine implements PlaybackControl {
    public Context context;
    public CountdownTimer timer;
    public ClockMediaPlayer.PlayerCallback mediaListener;
    public PowerManager.WakeLock wakeLock;

    public ClockMediaPlayer mediaPlayer;
    public NotificationManager notificationManager;

    /**
     * When a listener's object has been collected, dispatch skips it, but its entry stays in the
     * list until clearListeners runs.
     */
    public ArrayList<WeakReference<ClockService.PlaybackListener>> listeners = new ArrayList<>();
    public Ringtone ringtone;
    /**
     * Set by create, cleared by destroy, and reported through isCreated.
     */
    public boolean created = false;

    public PlaybackEngine(Context context) {
        this.context = context;
    }

    public void create(){
        initialize();

        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);

        // The partial wake lock keeps the CPU running with the screen off so the countdown keeps
        // going; the timer callbacks take it on start or resume and give it up on pause or stop.
        wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "timer");

        created = true;
    }

    @Override
    public void play(){

        // Stopping first cuts any sound already playing, and its listeners get onAlarmStopped
        // before the ringtone is loaded again from the start.
        stopMedia();
        prepareMedia();
        launchAppDelayed();
    }

    /**
     * After this the timer and player are null, so start, stop and setTimerDuration must not be
     * called again.
     */
    public void destroy(){
        if(wakeLock != null && wakeLock.isHeld()){
            wakeLock.release();
        }

        releaseResources();

        EventBus.getDefault().unregister(this);
        ClockApplication.getInstance().releaseWakeLock();

        created = false;
    }



    /**
     * Runs from create and must finish before start, stop or setTimerDuration, because those use
     * the timer without a null check.
     */
    public final void initialize() {
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        mediaPlayer = new ClockMediaPlayer();
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        // With looping off, the ringtone plays once and then reaches the media onComplete
        // callback.
        mediaPlayer.setLooping(false);

        mediaListener = new ClockMediaPlayer.PlayerCallback() {
            @Override
            public void onStart() {
                // The stored countdown volume is applied again each time the sound starts, so a
                // change made after preparation still takes effect.
                int volume = ClockApplication.findDatabase().getCountdownTimerVolume();
                setMediaVolume(volume);

                if(listeners != null && listeners.size() > 0) {
                    for (int i = 0; i < listeners.size(); i++) {
                        if(listeners.get(i).get() != null) {
                            listeners.get(i).get().onAlarmStart();
                        }
                    }
                }
            }

            @Override
            public void onStop() {

            }

            @Override
            public void onComplete() {
                // After the single play-through, every listener still alive gets onAlarmComplete.
                if(listeners != null && listeners.size() > 0) {
                    for (int i = 0; i < listeners.size(); i++) {
                        if(listeners.get(i).get() != null) {
                            listeners.get(i).get().onAlarmComplete();
                        }
                    }
                }
            }
        };

        mediaPlayer.setCallback(mediaListener);

        timer = new CountdownTimer(new PlaybackStateListener() {

            @Override
            public void onResume() {
                // Both resume and start take the wake lock and report onStart, so listeners cannot
                // tell a resume from a fresh start.
                acquireWakeLock();
                if(listeners != null && listeners.size() > 0) {
                    for (int i = 0; i < listeners.size(); i++) {
                        if(listeners.get(i).get() != null) {
                            listeners.get(i).get().onStart();
                        }
                    }
                }
            }

            @Override
            public void onPause() {
                // Pause and stop both release the wake lock, so the CPU can sleep while no
                // countdown is running.
                releaseWakeLock();
                if(listeners != null && listeners.size() > 0) {
                    for (int i = 0; i < listeners.size(); i++) {
                        if(listeners.get(i).get() != null) {
                            listeners.get(i).get().onPause();
                        }
                    }
                }
            }

            @Override
            public void onStart() {
                acquireWakeLock();
                if(listeners != null && listeners.size() > 0) {
                    for (int i = 0; i < listeners.size(); i++) {
                        if(listeners.get(i).get() != null) {
                            listeners.get(i).get().onStart();
                        }
                    }
                }
            }

            @Override
            public void onStop() {
                releaseWakeLock();
                if(listeners != null && listeners.size() > 0) {
                    for (int i = 0; i < listeners.size(); i++) {
                        if(listeners.get(i).get() != null) {
                            listeners.get(i).get().onStop();
                        }
                    }
                }
            }

            @Override
            public void onTick() {

                if(listeners != null && listeners.size() > 0) {
                    for (int i = 0; i < listeners.size(); i++) {
                        if(listeners.get(i).get() != null) {
                            // Each tick sends the remaining time split into hours, minutes and
                            // seconds, read from the timer again for each listener.
                            listeners.get(i).get().onTimeChanged(timer.getRemainingHours(), timer.getRemainingMinutes(), timer.getRemainingSeconds());
                        }
                    }
                }
            }

            @Override
            public void onComplete() {

                // The ads manager is flagged before the launch, so it can tell that the next
                // activity was opened by the timer.
                AdsManager.getInstance().setActivityStartedFromTimer(true);

                if(listeners.size() > 0) {

                    for(int i = 0; i < listeners.size(); i++){
                        if(listeners.get(i).get() != null) {
                            listeners.get(i).get().onComplete();
                        }
                    }
                }

                // play() runs only after every listener has seen onComplete, so the alarm sound
                // and the activity launch always follow the completion event.
                play();
            }
        });
    }

    public final void prepareMedia() {
        // The volume is set before the null check, because setMediaVolume already ignores a
        // missing player.
        int volume = ClockApplication.findDatabase().getCountdownTimerVolume();
        setMediaVolume(volume);

        if(mediaPlayer == null) return;

        // The ringtone is looked up on each call from the media id stored in settings, so a change
        // of ringtone applies to the next alarm.
        ringtone = RingtoneCatalog.findRingtone(ClockApplication.findDatabase().getCdTimerMediaId());

        try {
            // stop and reset return the player to the idle state that setDataSource needs; looping
            // is turned off again because reset restores defaults. prepareAsync returns at once,
            // and the player becomes ready later.
            mediaPlayer.stop();
            mediaPlayer.reset();
            mediaPlayer.setLooping(false);
            mediaPlayer.setDataSource(context.getApplicationContext(), ringtone.uri);
            mediaPlayer.prepareAsync();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void releaseResources() {

        // Releases both the engine's own wake lock and the app-wide one taken in launchAppDelayed.
        releaseWakeLock();
        ClockApplication.getInstance().releaseWakeLock();

        if (mediaPlayer != null) {

            if(mediaPlayer.isPlaying()){
                mediaPlayer.stop();
            }

            mediaPlayer.release();
            mediaPlayer = null;
        }

        timer.stop();
        timer = null;
    }

    @Override
    public CountdownTimer getTimer() {
        return timer;
    }

    @Override
    public boolean isActive() {
        // True while the countdown runs or the sound plays, or both.
        return isPlaying() || isRunning();
    }

    @Override
    public boolean isCreated() {
        return created;
    }

    @Override
    public boolean isRunning() {
        return timer != null && timer.isRunning();
    }

    @Override
    public boolean isPlaying() {
        return mediaPlayer != null && mediaPlayer.isPlaying();
    }

    @Override
    public void start() {
        // Stopping first means start is always called on a stopped timer, whether or not it was
        // already running.
        timer.stop();
        timer.start();
    }

    @Override
    public void stop() {
        // releaseWakeLock checks isHeld, so if the timer's stop callback also releases the lock,
        // that second call does nothing.
        releaseWakeLock();
        timer.stop();
    }

    public final void acquireWakeLock(){
        if(wakeLock != null){
            wakeLock.acquire();
        }
    }

    public final void releaseWakeLock(){

        // Releasing only a held lock avoids the exception that release throws on an unheld one;
        // any other failure is printed, not passed on.
        if( wakeLock != null && wakeLock.isHeld()){
            try {
                wakeLock.release();
            }
            catch(Exception e){
                e.printStackTrace();
            }
        }
    }


    @Override
    public void stopMedia() {
        // Listeners hear onAlarmStopped only when a sound was really playing; when nothing plays,
        // the call does nothing.
        if(mediaPlayer != null && mediaPlayer.isPlaying()){
            mediaPlayer.stop();

            if(listeners != null && listeners.size() > 0) {
                for (int i = 0; i < listeners.size(); i++) {
                    if(listeners.get(i).get() != null) {
                        listeners.get(i).get().onAlarmStopped();
                    }
                }
            }
        }
    }

    @Override
    public void setTimerDuration(int seconds) {
        timer.setDuration(seconds);
    }

    @Override
    public void setMediaVolume(int volume) {
        if(mediaPlayer != null) {
            mediaPlayer.setVolumeLimit(volume);
        }
    }

    private void launchActivity(final Intent intent){
        // An application context can start an activity only with FLAG_ACTIVITY_NEW_TASK, which
        // both branches of launchAppDelayed add.
        startActivityLogged(context.getApplicationContext(), intent);
    }

    // Starts the activity through the SafeDK logging hook; a null intent is ignored.
    public static void startActivityLogged(Context context, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        context.startActivity(intent);
    }

    public void launchAppDelayed() {
        Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());

        // The two extras mark the launch as started from the timer, for the activity to read.
        launchIntent.putExtra("deep_link_source", "deep_link_source");
        launchIntent.putExtra("intent_extra_start_from_timer", true);

        // When the activity is in the foreground, CLEAR_TOP reuses its task and drops the
        // activities above it; otherwise CLEAR_TASK empties the task and starts the activity
        // fresh.
        if(ClockActivity.activityResumed) {
            launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        } else {
            launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        }

        // The app-wide wake lock keeps the device awake through the delayed launch, and
        // releaseResources or destroy releases it.
        ClockApplication.getInstance().acquireWakeLock();

        // Bring the app to the front two seconds after the timer sound starts
        new Handler().postDelayed(
                () -> {
                    // The no-argument Handler posts to the Looper of the thread that called
                    // launchAppDelayed, so that thread must have one, as the main thread does.
                    launchActivity(launchIntent);
                },
                2000);
    }

    public void clearListeners() {
        listeners.clear();
    }

    @Override
    public void addListener(ClockService.PlaybackListener listener) {
        // Each call adds a new entry, so a listener added twice receives every event twice.
        listeners.add(new WeakReference<>(listener));
    }
}
