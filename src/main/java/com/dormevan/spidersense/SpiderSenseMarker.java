package com.dormevan.spidersense;

/**
 * Marker type for the {@link UserInfo.Builder} constructor used by {@link UserInfo}.
 */
public final class SpiderSenseMarker {
}
