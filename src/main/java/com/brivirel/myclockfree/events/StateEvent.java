/*
 * Event carrying one boolean enabled flag, fixed at construction.
 */
package com.brivirel.myclockfree.events;

public class StateEvent {

    public final boolean enabled;

    public StateEvent(final boolean enabled) {
        this.enabled = enabled;
    }
}
