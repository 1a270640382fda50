/*
 * An empty final class with no declared fields or methods.
 */
package com.dormevan.concierge;

public final class ConciergeMarkerE {
}
