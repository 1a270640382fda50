/*
 * Plays a sleep sound while a CountdownTimer runs: either a looping white-noise ringtone or the
 * user's selected music list. onCreateService must run first, because it registers with
 * SessionManager and EventBus and builds the media player, stop runnable and countdown;
 * onDestroyService undoes this. The countdown callbacks drive playback: start and resume call
 * startPlayback, pause halts the player and frees the noise player, and stop calls stopPlayback.
 * Each event is passed on to weakly held listeners. In track mode a shared index steps through the
 * track list and wraps at both ends.
 */
package com.brivirel.myclockfree.service;

import android.annotation.TargetApi;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;

import androidx.annotation.Keep;

import com.brivirel.myclockfree.AppSettings;
import com.brivirel.myclockfree.ClockApplication;
import com.brivirel.myclockfree.clock.CountdownTimer;
import com.brivirel.myclockfree.data.Ringtone;
import com.brivirel.myclockfree.data.RingtoneCatalog;
import com.brivirel.myclockfree.data.SelectedMusicDao;
import com.brivirel.myclockfree.events.AlarmDeletedEvent;
import com.brivirel.myclockfree.listener.PlaybackStateListener;
import com.brivirel.myclockfree.media.ClockMediaPlayer;
import com.brivirel.myclockfree.media.GaplessPlayer;
import com.brivirel.myclockfree.service.SleepTimerService.SleepTimerListener;
import com.brivirel.myclockfree.service.SleepTimerService.SleepTimerMode;
import com.brivirel.myclockfree.utils.AnalyticsEvents;
import com.brivirel.myclockfree.utils.SessionManager;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class SleepTimerServiceProxy implements SessionManager.SessionListener, SleepTimerControl {
	public Context context;
	/**
	 * Refilled on every fresh start; getTrackTitle, getTrackCount and track navigation read it, so
	 * they need a fresh start in track mode first.
	 */
	public ArrayList<Ringtone> tracks;
	/**
	 * Used for track playback; it is created in initPlayers and set to null by release, which is
	 * why most uses check it for null.
	 */
	public ClockMediaPlayer mediaPlayer;
	/**
	 * Exists only while white noise sounds: pause, stop and the stop runnable release it and set
	 * it to null, so resuming builds a new one.
	 */
	public GaplessPlayer noisePlayer;

	/**
	 * Null before initPlayers and after release; isPlaying and isTimerPaused treat null as not
	 * running.
	 */
	public CountdownTimer timerClock;
	public Handler handler;
	/**
	 * Posted by playTrack as a delayed stop. Fresh starts, playTrack and reset remove it first, so
	 * an old delay cannot cut off newer playback.
	 */
	public Runnable stopRunnable;
	/**
	 * Position in tracks; stopPlayback returns it to 0, and nextTrack and previousTrack wrap it.
	 */
	public int trackIndex = 0;
	/**
	 * Held weakly so this object does not keep listeners alive; cleared references stay in the
	 * list and are skipped at each fan-out.
	 */
	public ArrayList<WeakReference<SleepTimerListener>> listeners;

	/**
	 * Switched by playWhiteNoise and playTrackList; resume reads it to pick which player to
	 * restart.
	 */
	public SleepTimerMode playMode;
	public boolean created;

	public SleepTimerServiceProxy(Context context) {
		super();
		this.handler = new Handler();
		this.listeners = new ArrayList<WeakReference<SleepTimerListener>>();
		this.playMode = SleepTimerMode.WHITE_NOISE;
		this.created = false;
		this.context = context;
	}

	/**
	 * Builds the player, the stop runnable and the countdown, whose listener maps countdown state
	 * changes onto playback and listener calls.
	 */
	public final void initPlayers() {
		mediaPlayer = new ClockMediaPlayer();
		mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		mediaPlayer.setLooping(true);

		// Must exist before any path that posts or removes it.
		stopRunnable = createStopRunnable();

		timerClock = new CountdownTimer(new PlaybackStateListener() {
			@Override
			public void onStart() {

				AppSettings settings = ClockApplication.findDatabase();
				// The saved volume is applied before playback begins, so on a fresh start only an
				// existing media player gets the limit; a new noise player calls applyVolume
				// itself in playWhiteNoise.
				setVolume(settings.getSleepTimerVolume());

				startPlayback();
				if (listeners != null) {
					for (int i = 0; i < listeners.size(); i++) {
						if (listeners.get(i).get() != null) {
							listeners.get(i).get().onStart();
						}
					}
				}
			}

			@Override
			public void onStop() {

				stopPlayback();
				if (listeners != null) {
					for (int i = 0; i < listeners.size(); i++) {
						if (listeners.get(i).get() != null) {
							listeners.get(i).get().onStop();
						}
					}
				}

			}

			@Override
			public void onPause() {

				// Track playback pauses in place, but the noise player is released entirely;
				// resume rebuilds it from the selected noise ringtone.
				if (mediaPlayer != null && mediaPlayer.isPlaying()) {
					mediaPlayer.pause();
				}
				if (noisePlayer != null) {
					noisePlayer.release();
					noisePlayer = null;
				}

				if (listeners != null) {
					for (int i = 0; i < listeners.size(); i++) {
						if (listeners.get(i).get() != null) {
							listeners.get(i).get().onPause();
						}
					}
				}
			}

			@Override
			public void onResume() {
				// Resume reports onStart to listeners, the same call a fresh start makes.
				startPlayback();
				if (listeners != null) {
					for (int i = 0; i < listeners.size(); i++) {
						if (listeners.get(i).get() != null) {
							listeners.get(i).get().onStart();
						}
					}
				}
			}

			// Reports the time left after each tick.
			@Override
			public void onTick() {
				if (listeners != null) {
					for (int i = 0; i < listeners.size(); i++) {
						if (listeners.get(i).get() != null) {
							listeners.get(i).get()
									.onTick(timerClock.getRemainingHours(), timerClock.getRemainingMinutes(), timerClock.getRemainingSeconds());
						}
					}
				}
			}

			@Override
			public void onComplete() {
				// Completion only notifies listeners and changes no playback here.
				if (listeners != null) {
					for (int i = 0; i < listeners.size(); i++) {
						if (listeners.get(i).get() != null) {
							listeners.get(i).get().onComplete();
						}
					}
				}
			}
		});
	}

	/**
	 * isTimerPaused is true only while the countdown is paused, so that branch resumes the paused
	 * track. Any other state picks sources again from settings.
	 */
	public void startPlayback() {
		if (isTimerPaused()) {
			// resume
			if (playMode == SleepTimerMode.WHITE_NOISE) {
				// A new player is needed because onPause released the old one.
				noisePlayer = GaplessPlayer.create(context.getApplicationContext(), RingtoneCatalog.getSelectedNoiseRingtone().uri);
				noisePlayer.applyVolume();
			} else {
				// Continues the media player from where onPause paused it.
				mediaPlayer.start();
			}
		} else {
			// fresh start
			handler.removeCallbacks(stopRunnable);

			// Fresh start: a pending delayed stop has already been dropped above, and settings are
			// read anew.
			AppSettings settings = ClockApplication.findDatabase();
			SelectedMusicDao selectedMusic = new SelectedMusicDao();

			// The list is reloaded on every fresh start, shuffled when random order is on.
			tracks = settings.isSleepTimerRandomOrder() ? selectedMusic.getShuffledMusic() : selectedMusic
					.getSelectedMusic();

			// Noise plays when chosen in settings or when no music is selected; for example, the
			// setting off with zero tracks still plays noise.
			if (settings.isSleepTimerWhiteNoise() || tracks.size() <= 0) {
				playWhiteNoise();
			} else {
				playTrackList();
			}
		}

	}

	/**
	 * Plays one ringtone with the countdown stopped. The player is prepared asynchronously, and
	 * when timeLeft is above zero the stop runnable is scheduled; for example, 90 posts it 90000
	 * ms later. An IOException is printed and the stop is still scheduled.
	 */
	public void playTrack(Ringtone item, int timeLeft) {

		handler.removeCallbacks(stopRunnable);
		timerClock.stop();
		try {
			mediaPlayer.stop();
			mediaPlayer.reset();
			// Not looping, so the single track can end by itself.
			mediaPlayer.setLooping(false);
			mediaPlayer.setDataSource(context.getApplicationContext(), item.uri);
			mediaPlayer.prepareAsync();
		} catch (IOException e) {
			e.printStackTrace();
		}

		if (timeLeft > 0) {
			// Schedule stopping
			handler.postDelayed(stopRunnable, timeLeft * 1000);
		}
	}

	/**
	 * Loads tracks[trackIndex] and prepares it synchronously. Completion is hooked to nextTrack,
	 * so the list plays through and wraps. Listeners get onItemChanged with the new track.
	 */
	public final void playTrackList() {
		// Before initPlayers or after release this returns with playMode unchanged.
		if (mediaPlayer == null) {
			return;
		}
		playMode = SleepTimerMode.TRACK;
		try {
			mediaPlayer.stop();
			mediaPlayer.reset();
			mediaPlayer.setLooping(false);
			mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					nextTrack();
				}
			});
			// trackIndex must be inside tracks; nextTrack and previousTrack wrap it before calling
			// here.
			mediaPlayer.setDataSource(context.getApplicationContext(), tracks.get(trackIndex).uri);
			mediaPlayer.prepare();

			if (listeners != null) {
				for (int i = 0; i < listeners.size(); i++) {
					if (listeners.get(i).get() != null) {
						listeners.get(i).get().onItemChanged(tracks.get(trackIndex));
					}
				}
			}

		} catch (IOException e) {
			e.printStackTrace();
		}
		// Logged with a fixed label even when loading threw.
		AnalyticsEvents.logSleepTimerStarted("own music");
	}

	@TargetApi (16)
	public final void playWhiteNoise() {
		// The mode is set first so resume, getTrackTitle and getTrackCount see white noise.
		playMode = SleepTimerMode.WHITE_NOISE;

		noisePlayer = GaplessPlayer.create(context.getApplicationContext(), RingtoneCatalog.getSelectedNoiseRingtone().uri);
		noisePlayer.applyVolume();

		// The event carries the selected noise name, while track mode logs a fixed label.
		AnalyticsEvents.logSleepTimerStarted(RingtoneCatalog.getSelectedNoiseRingtone().name);
	}

	/**
	 * Leaves timerClock null, after which isPlaying and isTimerPaused return false; initPlayers
	 * must run again before further use.
	 */
	public void release() {
		if (mediaPlayer != null) {
			if (mediaPlayer.isPlaying()) {
				mediaPlayer.stop();
			}
			mediaPlayer.release();
			mediaPlayer = null;
		}

		if (noisePlayer != null) {
			noisePlayer.release();
			noisePlayer = null;
		}

		// timerClock must be non-null here, so release runs once per initPlayers.
		timerClock.stop();
		timerClock = null;
	}

	/**
	 * Halts both players but leaves the countdown alone; the index reset makes the next track list
	 * begin at the first track.
	 */
	public void stopPlayback() {
		if (mediaPlayer != null) {
			mediaPlayer.stop();
		}
		if (noisePlayer != null) {
			noisePlayer.release();
			noisePlayer = null;
		}
		trackIndex = 0;
	}

	@Override
	public boolean isActive() {
		return isPlaying() || isTimerPaused();
	}

	@Override
	public void setTimer(int minutes) {
		timerClock.setDuration(minutes);
	}

	@Override
	public void setVolume(int value) {
		// The media player takes value as its limit, while the noise player re-applies its own
		// volume and does not use value.
		if (mediaPlayer != null) {
			mediaPlayer.setVolumeLimit(value);
		}
		if (noisePlayer != null) {
			noisePlayer.applyVolume();
		}
	}

	/**
	 * The delayed stop halts sound without touching the countdown or trackIndex; an exception is
	 * printed instead of escaping on the handler thread.
	 */
	public final Runnable createStopRunnable() {
		return new Runnable() {
			@Override
			public void run() {
				try {
					if (mediaPlayer != null) {
						mediaPlayer.stop();
					}
					if (noisePlayer != null) {
						noisePlayer.release();
						noisePlayer = null;
					}
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		};
	}

	// .........................................................SleepTimerControl............
	@Override
	public void stopAll() {
		// Requires a live timerClock; the countdown is stopped before the media player.
		timerClock.stop();
		if (mediaPlayer != null) {
			if (mediaPlayer.isPlaying() || isTimerPaused()) {
				mediaPlayer.stop();
			}
		}
	}

	@Override
	public void addListener(SleepTimerListener listener) {
		// The same listener can be added twice; only clearListeners removes entries.
		listeners.add(new WeakReference<SleepTimerListener>(listener));

	}

	@Override
	public CountdownTimer getTimerClockInstance() {
		return timerClock;
	}

	@Override
	public boolean isPlaying() {
		return timerClock != null && timerClock.isRunning();
	}

	@Override
	public boolean isTimerPaused() {
		return timerClock != null && timerClock.isPaused();
	}

	@Override
	public SleepTimerMode getPlayMode() {
		return playMode;
	}

	@Override
	public void previousTrack() {

		// The countdown is started, then the index steps back; from 0 it wraps to the last track,
		// so 5 tracks give index 4.
		timerClock.start();
		trackIndex--;
		if (trackIndex < 0) {
			trackIndex = tracks.size() - 1;
		}
		playTrackList();
	}

	@Override
	public void nextTrack() {
		// Stepping past the end wraps to 0; with 5 tracks, index 4 becomes 0. Track completion
		// also lands here.
		timerClock.start();
		trackIndex++;
		if (trackIndex >= tracks.size()) {
			trackIndex = 0;
		}
		playTrackList();
	}

	@Override
	public String getTrackTitle() {
		// Null in white-noise mode; in track mode, the name of the current entry.
		return getPlayMode() == SleepTimerMode.TRACK ? tracks.get(trackIndex).name : null;
	}

	@Override
	public void reset() {
		// Cancels any delayed stop, then restarts the countdown by stopping and starting it.
		handler.removeCallbacks(stopRunnable);
		timerClock.stop();
		timerClock.start();
	}

	@Override
	public int getTrackCount() {
		// Returns 0 in white-noise mode even when tracks were loaded.
		return getPlayMode() == SleepTimerMode.TRACK ? tracks.size() : 0;
	}

	@Override
	public boolean isCreated() {
		return created;
	}

	@Override
	public void pause() {
		// No effect after release. Otherwise it toggles: a running countdown pauses, and a paused
		// or stopped one starts.
		if (timerClock == null) {
			return;
		}
		if (timerClock.isRunning()) {
			timerClock.pause();
		} else {
			timerClock.start();
		}
	}

	/**
	 * Session callbacks are received through the SessionManager registration but do nothing.
	 */
	@Override
	public void onSessionStarted() {
	}

	@Override
	public void onSessionResumed() {

	}

	@Override
	public void onSessionStopped() {
	}

	public void clearListeners() {
		listeners.clear();
	}

	@Keep public void onEvent(AlarmDeletedEvent e) {
		stopAll();
	}

	/**
	 * Players and the timer are built before EventBus registration, so an AlarmDeletedEvent
	 * delivered right after reaches stopAll with a timer in place.
	 */
	public void onCreateService() {
		SessionManager.getInstance().addListener(this);
		initPlayers();
		EventBus.getDefault().register(this);
		created = true;
	}

	/**
	 * Undoes onCreateService; initPlayers must run again before the proxy is reused.
	 */
	public void onDestroyService() {
		SessionManager.getInstance().removeListener(this);
		release();
		EventBus.getDefault().unregister(this);
		created = false;
	}
}
