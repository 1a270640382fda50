package com.ads.config.inter;

import androidx.annotation.Nullable;

import com.ads.config.AdConfig;

public interface InterConfig extends AdConfig {

    /**
     * Returns the Amazon slot for the current device type or 'null' if it is
     * not set.
     */
    @Nullable
    String getAmazonSlot();
    
    /**
     * Returns 'true' in case when Amazon Bidding is enabled.
     */
    boolean isAmazonBiddingEnabled();

    /**
     * Returns an ad unit key for the cached interstitial or 'null' if key is
     * not set.
     */
    @Nullable
    String getCachedKey();

    /**
     * Returns delay between session start and caching of the interstitial.
     */
    long getSessionStartCachingDelay();

    /**
     * In InterConfigHolder this also becomes false when the ad unit key for the current device
     * type is empty.
     */
    boolean isEnabled();

}
