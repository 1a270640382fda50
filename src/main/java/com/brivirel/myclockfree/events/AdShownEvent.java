/*
 * Marker event with no fields; only its type carries meaning.
 */
package com.brivirel.myclockfree.events;

public class AdShownEvent {
}
