/*
 * Holds two int identifiers, assigned together when the class initializes.
 */
package com.dormevan.concierge;

public final class ConciergeViewIds {
    public static final int delete_user_ids_item;
    public static final int id_item;

    static {
        delete_user_ids_item = 2132017361;
        id_item = 2132017526;
    }
}
