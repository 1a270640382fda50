/*
 * Extends MediaPlayer with percentage volume control, alarm-stream volume handling, a timed
 * fade-out, music-stream audio focus and a released flag. Preparing starts playback and reports
 * onStart to a weakly held PlayerCallback; completion reports onComplete and stop reports onStop.
 * On the alarm stream the system alarm volume is raised to maximum on prepare and restored on
 * completion or stop. startFade lowers volume one percent per step on a background thread, handing
 * each level to FadeHandler, then stops the player.
 */
package com.brivirel.myclockfree.media;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;

import com.brivirel.myclockfree.ClockApplication;
import com.brivirel.myclockfree.config.DeviceConfig;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;

import timber.log.Timber;

/**
 * Media player that implements audio focus behaviours
 */
public class ClockMediaPlayer extends MediaPlayer implements AudioManager.OnAudioFocusChangeListener {

    final static float MAX_VOLUME = 100;

    /**
     * Current audio focus state: AUDIOFOCUS_NONE, or 2 while the focus is held
     */
    public int focusState = AudioManager.AUDIOFOCUS_NONE;

    public AudioManager audioManager;

    /**
     * Kept in step by setAudioStreamType; the alarm stream turns on system alarm volume handling,
     * and only the music stream requests focus.
     */
    public int streamType = AudioManager.STREAM_MUSIC;

    public int volumeLimit = 10;

    /**
     * Percentage of the limited gain, lowered step by step by a fade and set back to MAX_VOLUME by
     * stop.
     */
    public float volume = MAX_VOLUME;

    public Boolean fadingOut = false;

    public FadeHandler handler;

    public WeakReference<PlayerCallback> callbackRef;

    public boolean released = false;

    public OnErrorListener errorListener;

    public OnPreparedListener preparedListener;

    public OnCompletionListener completionListener;

    public OnBufferingUpdateListener bufferingListener;

    public ClockMediaPlayer() {

        super();

        initListeners();

        handler = new FadeHandler(this);

        audioManager = (AudioManager) ClockApplication.getAppContext()
                .getSystemService(Context.AUDIO_SERVICE);
    }

    public final void initListeners() {

        errorListener = ClockMediaPlayer::onError;

        setOnErrorListener(errorListener);

        preparedListener = this::onPrepared;

        setOnPreparedListener(preparedListener);

        completionListener = this::onCompletion;

        setOnCompletionListener(completionListener);

        bufferingListener = ClockMediaPlayer::onBufferingUpdate;

        setOnBufferingUpdateListener(bufferingListener);

    }

    /**
     * Stops the failing player, which for a ClockMediaPlayer runs the overriding stop with its
     * callback and volume reset; returning false makes MediaPlayer then call the completion
     * listener as well.
     */
    public static boolean onError(MediaPlayer player, int what, int extra) {

        player.stop();

        return false;
    }

    private void onCompletion(MediaPlayer mediaPlayer) {

        if (streamType == AudioManager.STREAM_ALARM) {
            DeviceConfig.requireInstance().restoreVolume(AudioManager.STREAM_ALARM);
        }

        if (callbackRef != null && callbackRef.get() != null) {
            callbackRef.get().onComplete();
        }

    }

    /**
     * Applies the volume limit and the current volume level to the player
     */
    public final void applyVolume() {

        // maxSystemVolume cancels out, so the gain is volumeLimit / 100: a limit of 10 gives 0.1
        // before the level is applied.
        float maxSystemVolume = DeviceConfig.requireInstance().getMaxVolume(streamType);

        /*
         * Calculate the limited volume level
         * maxVolume / 100 - is one percent of maximum system stream volume
         * Multiplying it by volumeLimit we get actual volume for limit percentage
         * Dividing it by maximum stream volume we get the relative player volume
         */
        float relativeVolume = maxSystemVolume / MAX_VOLUME * (float) volumeLimit
                / maxSystemVolume;

        if (relativeVolume > 1) {
            relativeVolume = 1;
        }

        // Scales by the volume percent: limit 10 and volume 50 give 0.1 / 100 * 50 = 0.05.
        relativeVolume = relativeVolume / 100 * volume;

        try {
            super.setVolume(relativeVolume, relativeVolume);
        } catch (IllegalStateException ex) {
            ex.printStackTrace();
        } catch (Error er) {
            er.printStackTrace();
        }
    }

    /**
     * Starts playback as soon as preparation finishes, after raising the alarm stream to its
     * maximum system volume.
     */
    private void onPrepared(MediaPlayer mediaPlayer) {

        if (streamType == AudioManager.STREAM_ALARM) {
            DeviceConfig.requireInstance().setVolumeToMax(AudioManager.STREAM_ALARM);
        }

        mediaPlayer.start();

        if (callbackRef != null && callbackRef.get() != null) {
            callbackRef.get().onStart();
        }

    }

    public void setVolumeLevel(float volume) {
        this.volume = volume;

        applyVolume();
    }

    public void startFade(final int millis) {

        if (fadingOut) {
            return;
        }
        fadingOut = true;

        // Decrease volume by one percent per step, starting from the current level
        int i = Math.round(volume);

        new Thread(() -> fadeVolume(millis, i)).start();
    }

    private void fadeVolume(int millis, int percent) {

        byte delta = 1;    // Number of percents decrease volume by step

        long time = millis; // Time in ms we spend repeating this routine

        // Spreads the fade over about millis: 2000 ms from 100 percent sleeps 20 ms between 100
        // steps; a start of 0 skips the loop and stops at once.
        long waitTime = time / Math.max(1, percent / delta);

        if (handler == null) {
            return;
        }

        while (percent > 0) {
            // The percent travels as the message what, which FadeHandler applies on its looper
            // thread.
            handler.sendEmptyMessage(percent);

            try {
                Thread.sleep(waitTime);
            } catch (InterruptedException e) {
                e.printStackTrace();

                // With the flag restored each later sleep throws immediately, so the remaining
                // steps are sent without delay.
                Thread.currentThread().interrupt();
            }

            percent -= delta;
        }

        fadingOut = false;

        stop();
    }

    /**
     * Focus changes are ignored; focusState moves only through requestFocus and abandonFocus.
     */
    @Override
    public void onAudioFocusChange(int focusChange) {

    }

    /**
     * Only the music stream asks for focus, and focusState 2 means it is already held, so repeated
     * starts do not request again.
     */
    public final void requestFocus() {

        // Request audio focus for playback
        if (streamType == AudioManager.STREAM_MUSIC && focusState != 2) {
            int result = audioManager.requestAudioFocus(this,
                    // Use the music stream.
                    AudioManager.STREAM_MUSIC,
                    // Request permanent focus.
                    AudioManager.AUDIOFOCUS_GAIN);

            if (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
                focusState = 2;
            }
        }

    }

    /**
     * The state is cleared only when the system grants the abandon; otherwise it stays 2 and the
     * next call tries again.
     */
    public final void abandonFocus() {

        if (focusState == 2) {
            int result = audioManager.abandonAudioFocus(this);

            if (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
                focusState = AudioManager.AUDIOFOCUS_NONE;
            }
        }
    }

    @Override
    public void setAudioStreamType(int streamTypeIn) {

        streamType = streamTypeIn;

        super.setAudioStreamType(streamTypeIn);
    }

    /**
     * Does nothing after release; otherwise playback starts whether or not focus was granted.
     */
    @Override
    public void start() throws IllegalStateException {

        if (released) {
            return;
        }
        requestFocus();

        super.start();

    }

    @Override
    public void stop() throws IllegalStateException {

        if (released) {
            return;
        }

        try {

            // super.stop is skipped when not playing, but the alarm restore, onStop callback,
            // volume reset and focus abandon below still run.
            if (isPlaying()) {
                super.stop();
            }
        } catch (IllegalStateException e) {
            Timber.e(e);
        }

        if (streamType == AudioManager.STREAM_ALARM) {
            DeviceConfig.requireInstance().restoreVolume(AudioManager.STREAM_ALARM);
        }

        if (callbackRef != null && callbackRef.get() != null) {
            callbackRef.get().onStop();
        }

        setVolumeLevel(MAX_VOLUME);

        abandonFocus();
    }

    public static void onBufferingUpdate(MediaPlayer mediaPlayer, int i) {

    }

    public void setCallback(PlayerCallback callback) {

        callbackRef = new WeakReference<>(callback);
    }

    public void setVolumeLimit(int limit) {

        volumeLimit = limit;

        applyVolume();
    }

    /**
     * Pending fade messages are dropped, and the released flag makes start, stop and FadeHandler
     * ignore the player afterwards.
     */
    @Override
    public void release() {

        super.release();

        try {
            handler.removeCallbacksAndMessages(null);
        } catch (Exception e) {
            e.printStackTrace();
        }

        released = true;
    }

    public boolean isReleased() {

        return released;
    }

    @Override
    public void reset() {

        super.reset();

        released = false;
    }

    public interface PlayerCallback {

        void onStart();

        void onStop();

        void onComplete();
    }

    /**
     * Static with a weak reference so queued fade messages do not keep the player alive; it
     * applies msg.what as the volume percent.
     */
    public static class FadeHandler extends Handler {

        public final WeakReference<ClockMediaPlayer> playerRef;

        public FadeHandler(ClockMediaPlayer mClockMediaPlayer) {

            playerRef = new WeakReference<>(mClockMediaPlayer);
        }

        @Override
        public void handleMessage(Message msg) {

            ClockMediaPlayer player = playerRef.get();

            if (player != null && !player.isReleased()) {
                player.setVolumeLevel(msg.what);
            }

        }
    }
}
