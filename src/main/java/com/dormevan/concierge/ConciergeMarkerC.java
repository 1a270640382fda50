/*
 * An empty final class that declares no fields or methods.
 */
package com.dormevan.concierge;

public final class ConciergeMarkerC {
}
