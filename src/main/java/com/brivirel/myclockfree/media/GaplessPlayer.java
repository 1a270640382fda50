/*
 * Loops one URI on the music stream without gaps by chaining two ClockMediaPlayer instances. The
 * constructor synchronously prepares the current one, and prepareNext prepares a second on the
 * same URI and links it with setNextMediaPlayer, so the platform moves to it when the current one
 * ends. Each completion resets and releases the finished player, promotes the next one and
 * prepares a new next. Both players take their gain from the sleep_timer_volume setting. If
 * preparing a player fails, it is released and nulled and nothing is chained.
 */
package com.brivirel.myclockfree.media;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;

import com.brivirel.myclockfree.AppSettings;
import com.brivirel.myclockfree.ClockApplication;
import com.brivirel.myclockfree.config.DeviceConfig;

import java.io.IOException;

public class GaplessPlayer {

    public Context context = null;

    public Uri uri = null;

    public int playCount = 1;

    public ClockMediaPlayer player = null;

    public ClockMediaPlayer nextPlayer = null;

    public MediaPlayer.OnCompletionListener completionListener;

    public static GaplessPlayer create(Context context, Uri uri) {

        return new GaplessPlayer(context, uri);
    }

    public GaplessPlayer(Context c, Uri uri) {

        completionListener = this::onPlayerCompletion;

        context = c;

        this.uri = uri;

        player = new ClockMediaPlayer();
        player.setAudioStreamType(AudioManager.STREAM_MUSIC);

        try {
            player.reset();
            player.setDataSource(context, uri);
            applyVolume();
            // Synchronous prepare; on an IOException the player is released and nothing is
            // chained.
            player.prepare();
        } catch (IOException e) {
            e.printStackTrace();
            player.release();
            player = null;
            return;
        }

        player.setOnPreparedListener(this::onPlayerPrepared);

        prepareNext();
    }

    public final void prepareNext() {

        nextPlayer = new ClockMediaPlayer();
        nextPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        try {
            nextPlayer.reset();
            nextPlayer.setDataSource(context, uri);
            applyVolume();
            // Prepared without starting: it plays only when the platform switches to it.
            nextPlayer.setOnPreparedListener(null);
            nextPlayer.prepare();
        } catch (IOException e) {
            e.printStackTrace();
            nextPlayer.release();
            nextPlayer = null;
            return;
        }

        // Chaining and the completion listener are set only after the next player prepared, so a
        // failed prepare leaves the current player to end without a follow-on.
        player.setNextMediaPlayer(nextPlayer);
        player.setOnCompletionListener(completionListener);
    }

    private void onPlayerPrepared(MediaPlayer m) {

        applyVolume();

        m.start();
    }

    private void onPlayerCompletion(final MediaPlayer m) {

        m.reset();
        m.release();

        // prepareNext chains onto and registers completion on whatever the player field holds, so
        // the promotion has to come first.
        player = nextPlayer;

        applyVolume();

        prepareNext();
    }

    /**
     * Stops, releases and nulls both players, so a second call does nothing.
     */
    public void release() {

        if (player != null) {
            if (player.isPlaying()) {
                player.stop();
            }
            player.release();
            player = null;
        }

        if (nextPlayer != null) {
            if (nextPlayer.isPlaying()) {
                nextPlayer.stop();
            }
            nextPlayer.release();
            nextPlayer = null;
        }

    }

    public void applyVolume() {

        AppSettings db = ClockApplication.findDatabase();
        int volume = db.getIntPref("sleep_timer_volume", 30);
        // Maximum possible volume
        float maxSystemVolume = DeviceConfig.requireInstance()
                .getMaxVolume(AudioManager.STREAM_MUSIC);
        // Calculates relative volume for Android MediaPlayer, from 0 to 1
        final float relativeVolume = maxSystemVolume / 100 * volume / maxSystemVolume;

        // With maxSystemVolume cancelling, the gain is the setting / 100, so the default 30 gives
        // 0.3 to each existing player.
        if (player != null) {
            player.setVolume(relativeVolume, relativeVolume);
        }

        if (nextPlayer != null) {
            nextPlayer.setVolume(relativeVolume, relativeVolume);
        }

    }

}
