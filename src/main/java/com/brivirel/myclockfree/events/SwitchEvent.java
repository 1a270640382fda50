/*
 * Event carrying one boolean enabled flag, fixed at construction.
 */
package com.brivirel.myclockfree.events;

public class SwitchEvent {

    public final boolean enabled;

    public SwitchEvent(final boolean enabled) {
        this.enabled = enabled;
    }
}
