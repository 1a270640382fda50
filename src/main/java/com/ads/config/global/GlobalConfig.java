package com.ads.config.global;

import androidx.annotation.Nullable;

import com.ads.config.AdConfig;

/**
 * Inner config that doesn't related to one of the specific AdUnit, it is more general stuff
 */
public interface GlobalConfig extends AdConfig {

  /**
   * This is true unless the config sets location to a value other than 1.
   */
  boolean isLocation();

  /**
   * @return if we need to show consent screen instead built in
   */
  boolean shouldShowConsent();

  @Nullable String getStoreUrl();

  /**
   * @return amazon bidding app key
   */
  @Nullable String getAmazonBiddingAppKey();
}
