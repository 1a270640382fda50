/*
 * Event carrying one alarm with its snooze data, which may be null.
 */
package com.brivirel.myclockfree.events;

import androidx.annotation.Nullable;

import com.brivirel.myclockfree.data.AlarmWithSnooze;

public class AlarmEvent {

    @Nullable public final AlarmWithSnooze alarm;

    public AlarmEvent(@Nullable AlarmWithSnooze alarm) {
        this.alarm = alarm;
    }
}
