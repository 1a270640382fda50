/*
 * Receiver with one callback per time boundary, second, minute, hour and day, each given a Time.
 */
package com.brivirel.myclockfree.listener;

import android.text.format.Time;

/**
 * Receives time tick notifications
 */
public interface TimeTickListener {

    void onSecond(Time time);

    void onMinute(Time time);

    void onHour(Time time);

    void onDay(Time time);

}
