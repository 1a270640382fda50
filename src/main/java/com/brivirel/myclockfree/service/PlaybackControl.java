/*
 * Shared contract for the clock service and its playback engine, so the service can expose the
 * engine's timer and alarm controls by passing each call through.
 */
package com.brivirel.myclockfree.service;

import com.brivirel.myclockfree.clock.CountdownTimer;

public interface PlaybackControl {
    int NOTIFICATION_ID = 779;

    boolean isActive();

    boolean isCreated();

    boolean isRunning();

    boolean isPlaying();

    void play();

    void start();

    void stop();

    void stopMedia();

    void setTimerDuration(int seconds);

    void setMediaVolume(int volume);

    CountdownTimer getTimer();

    void addListener(ClockService.PlaybackListener listener);
}
