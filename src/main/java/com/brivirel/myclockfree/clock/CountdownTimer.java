/*
 * Counts a set number of seconds down on top of a ClockTicker and reports each step to a
 * PlaybackStateListener. The constructor registers an inner TimeTickListener and starts the ticker
 * at once. Each tick() updates elapsedSeconds and remainingSeconds and fires onTick, then fires
 * onComplete when the duration is reached. start, pause and stop set the running and paused flags,
 * call the matching listener method and start or stop the ticker. A tick that arrives while the
 * timer is not running, or is paused, stops the ticker.
 */
package com.brivirel.myclockfree.clock;

import android.text.format.Time;

import com.brivirel.myclockfree.listener.PlaybackStateListener;
import com.brivirel.myclockfree.listener.TimeTickListener;

public class CountdownTimer {

	public ClockTicker clockTicker;
	public TimeTickListener timeListener;
	public PlaybackStateListener listener;
	public int durationSeconds = 0;
	public int elapsedSeconds = 0;
	public int remainingSeconds = 0;
	public boolean running = false;
	public boolean autoRestart = false;
	public boolean completed = false;
	public boolean paused = false;

	public CountdownTimer(PlaybackStateListener listener) {
		this.listener = listener;

		// Only onDay does any work: ClockTicker calls it whenever the second field changes, so
		// tick() runs once per advanced second.
		timeListener = new TimeTickListener() {
			
			@Override
			public void onSecond(Time t) { }
			
			@Override
			public void onMinute(Time t) { }
			
			@Override
			public void onHour(Time t) { }
			
			@Override
			public void onDay(Time t) {
				tick();
			}
		};

		clockTicker = new ClockTicker();
		clockTicker.addListener(timeListener);
		clockTicker.start();
	}

	public int getTotalHours() {
		return (int)Math.floor(durationSeconds / 3600);
	}

	public int getTotalMinutes() {
		return (int)Math.floor(durationSeconds / 60) % 60;
	}

	public int getTotalSeconds() {
		return (int)Math.floor(durationSeconds % 60);
	}

	/**
	 * The hour is shown unpadded and only when it is nonzero, e.g. 3725 seconds gives 1:02:05 and
	 * 125 seconds gives 02:05.
	 */
	public String getTotalTimeString() {
		if (getTotalHours() > 0) {
			return String.format("%01d:%02d:%02d", getTotalHours(), getTotalMinutes(), getTotalSeconds());
		} else {
			return String.format("%02d:%02d", getTotalMinutes(), getTotalSeconds());
		}
	}

    /**
     * Same split as getTotalTimeString, but the hour is zero-padded, so 3725 seconds gives
     * 01:02:05.
     */
    public String getTotalTimeFormatted() {
        String str = "";
        if (getTotalHours() > 0) {
            str = String.format("%02d", getTotalHours()) + ":";
        }
        str += String.format("%02d", getTotalMinutes()) + ":" + String.format("%02d", getTotalSeconds());
        return  str;
    }

	public int getRemainingHours() {
		return (int)Math.floor(remainingSeconds / 3600);
	}
	
	public int getRemainingMinutes() {
		return (int)Math.floor(remainingSeconds / 60) % 60;
	}
	
	public int getRemainingSeconds() {
		return remainingSeconds % 60;
	}

	/**
	 * With durationSeconds 0 this float division gives NaN while elapsedSeconds is 0, and Infinity
	 * after that.
	 */
	public float getProgressPercent() {
		return elapsedSeconds * 100.0f / durationSeconds;
	}
	
	public String getRemainingTimeString() {
		String str = "";
		// Empty while stopped or paused, because pause() also clears running.
		if (!isRunning()) return str;
		if (getRemainingHours() > 0) {
			str = String.format("%02d", getRemainingHours()) + ":";
		}
		str += String.format("%02d", getRemainingMinutes()) + ":" + String.format("%02d", getRemainingSeconds());
		return str;
	}
	
	public boolean isPaused() {
		return paused;
	}
	
	public boolean isRunning() {
		return running;
	}

	public final void tick() {
		if (!running || paused) {
            clockTicker.stop(); // no point to receive time updates
            return;
        }
		elapsedSeconds++;
		// Clamped at zero. E.g. with duration 90 and elapsed 89, a tick makes elapsed 90 and
		// remaining 0, fires onTick, then takes the completion branch below.
		remainingSeconds = durationSeconds - elapsedSeconds;
		if (remainingSeconds < 0) remainingSeconds = 0;
		listener.onTick();
		// A zero duration never completes, so elapsedSeconds keeps rising while remainingSeconds
		// stays 0.
		if (durationSeconds > 0 && elapsedSeconds >= durationSeconds) {
			completed = true;
			listener.onComplete();
			// With autoRestart the counters are reset and a new run begins straight away on the
			// ticker that is already running; otherwise stop() ends the run.
			if (autoRestart) {
				elapsedSeconds = 0;
				remainingSeconds = 0;
				listener.onStop();
				completed = false;
				listener.onStart();
			} else {
				stop();
			}
            return;
		}
	}
	
	public void pause() {
        // always stop ticker when paused
        clockTicker.stop();
		running = false;
		paused = true;
		listener.onPause();
	}
	
	public void restart() {
		stop();
		start();
	}

	public void setAutoRestart(boolean restart) {
		autoRestart = restart;
	}
	
	public void setDuration(int duration) {
		durationSeconds = duration;
		elapsedSeconds = 0;
	}

	public void start() {
		running = true;
		completed = false;
		// paused tells a resume from a fresh start, so it is cleared only after the listener call.
		if (paused) listener.onResume();
		else listener.onStart();
		paused = false;
        clockTicker.start();
	}
	
	public void stop() {
		running = false;
		paused = false;
		elapsedSeconds = 0;
		remainingSeconds = 0;
		listener.onStop();
        clockTicker.stop(); // no point to receive time updates
		// With autoRestart set, stopping starts again at once and fires onStop and then onStart.
		// Only clearing autoRestart first ends the countdown for good.
		if (autoRestart) start();
	}
	
}
