/*
 * Holds one int identifier, set once when the class initializes.
 */
package com.dormevan.concierge;

public final class ConciergeLayoutIds {
    public static final int empty_activity;

    static {
        empty_activity = 2131558504;
    }
}
