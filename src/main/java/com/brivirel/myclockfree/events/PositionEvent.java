/*
 * Event carrying a single integer position, fixed at construction.
 */
package com.brivirel.myclockfree.events;

public class PositionEvent {

    public final int position;

    public PositionEvent(int position) {
        this.position = position;
    }
}
