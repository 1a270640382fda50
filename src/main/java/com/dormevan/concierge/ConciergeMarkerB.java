/*
 * Declares an empty final class with no fields or methods.
 */
package com.dormevan.concierge;

public final class ConciergeMarkerB {
}
