package com.ads.config.rewarded;

/**
 * Marker type for the {@link RewardedConfigImpl} constructor overload.
 */
public final class ConstructorMarker {
}
