/*
 * Event carrying one boolean enabled flag, fixed at construction.
 */
package com.brivirel.myclockfree.events;

public class ToggleEvent {

    public final boolean enabled;

    public ToggleEvent(final boolean enabled) {
        this.enabled = enabled;
    }
}
