/*
 * Declares an empty final class that has no members of its own.
 */
package com.dormevan.concierge;

public final class ConciergeMarkerD {
}
