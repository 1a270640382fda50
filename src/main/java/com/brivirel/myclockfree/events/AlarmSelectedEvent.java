/*
 * Event carrying the alarm with snooze data that it was created with.
 */
package com.brivirel.myclockfree.events;

import com.brivirel.myclockfree.data.AlarmWithSnooze;

public class AlarmSelectedEvent {

    public final AlarmWithSnooze alarm;

    public AlarmSelectedEvent(AlarmWithSnooze alarm) {
        this.alarm = alarm;
    }
}
