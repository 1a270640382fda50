package com.brivirel.myclockfree.events;

/**
 * The battery's level and status, as the battery broadcast gives them.
 */
public class BatteryStatusEvent {

    public final int level;
    public final int status;

    public BatteryStatusEvent(final int level, final int status) {
        this.level = level;
        this.status = status;
    }
}
