/*
 * Declares the sleep timer contract that SleepTimerServiceProxy implements: countdown access and
 * duration, volume, pause, reset and stop, track navigation, state queries and listener
 * registration.
 */
package com.brivirel.myclockfree.service;

import com.brivirel.myclockfree.clock.CountdownTimer;

public interface SleepTimerControl {

	boolean isActive();

	CountdownTimer getTimerClockInstance();

	void setTimer(int time);

	void setVolume(int value);

	void stopAll();

	boolean isPlaying();

	boolean isTimerPaused();

	SleepTimerService.SleepTimerMode getPlayMode();

	String getTrackTitle();

	boolean isCreated();

	void nextTrack();

	void previousTrack();

	void reset();

	int getTrackCount();

	void pause();

	void addListener(SleepTimerService.SleepTimerListener sleepTimerListener);
}
