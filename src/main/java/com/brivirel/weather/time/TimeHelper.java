package com.brivirel.weather.time;

import android.os.SystemClock;

/**
 * The weather clock. It follows the server's clock once a feed has told it (setServerTime, from
 * the feed's Date header) and the device clock before that. Between feeds it runs on with the
 * device's monotonic clock, so a change of the device clock does not move it: sync() and
 * onTimeChanged() measure the device clock against it again.
 */
public final class TimeHelper {

    public static final TimeHelper instance = new TimeHelper();

    /** Server time in milliseconds at the last setServerTime, or -1 while none is known. */
    public long serverMillis = -1;
    /** SystemClock.elapsedRealtime() at the last setServerTime. */
    public long serverElapsed;
    /** How far the server clock is ahead of the device clock, in milliseconds. */
    public volatile long offsetMillis;

    public static TimeHelper getInstance() {
        return instance;
    }

    /**
     * @param seconds the server's current time in seconds since the epoch
     */
    public synchronized void setServerTime(long seconds) {
        serverMillis = seconds * 1000;
        serverElapsed = SystemClock.elapsedRealtime();
        sync();
    }

    /** Measures the device clock against the last known server time again. */
    public synchronized void sync() {
        if (serverMillis == -1) return;
        long serverNow = serverMillis + (SystemClock.elapsedRealtime() - serverElapsed);
        offsetMillis = serverNow - System.currentTimeMillis();
    }

    /** The device clock was set: its distance to the server clock has changed. */
    public void onTimeChanged() {
        sync();
    }

    public static long currentTimeMillis() {
        return System.currentTimeMillis() + instance.offsetMillis;
    }

    public static long currentTimeSeconds() {
        return currentTimeMillis() / 1000;
    }

    /** The current time in seconds, the unit of the stored forecasts. */
    public static long getCurrentTime() {
        return currentTimeSeconds();
    }

    /** The current time in milliseconds. */
    public static long now() {
        return currentTimeMillis();
    }
}
