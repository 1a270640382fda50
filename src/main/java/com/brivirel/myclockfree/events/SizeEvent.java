package com.brivirel.myclockfree.events;

/**
 * Two ints kept in constructor order as first and second.
 */
public class SizeEvent {

    public final int first;
    public final int second;

    public SizeEvent(final int a, final int b) {
        this.first = a;
        this.second = b;
    }
}
