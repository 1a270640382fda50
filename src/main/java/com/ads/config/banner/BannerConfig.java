package com.ads.config.banner;

import androidx.annotation.Nullable;

import com.ads.config.AdConfig;

/**
 * Config for banner ad units
 */
public interface BannerConfig extends AdConfig {

  /**
   * @return key for ad unit
   */
  @Nullable String getKey();

  /**
   * Returns the Amazon bidding slot for the current device type. It may be null.
   */
  @Nullable String getSlot();
  boolean isEnabled();
  boolean isAmazonEnabled();
}
