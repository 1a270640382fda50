package com.ads.config.appopen;

import androidx.annotation.Nullable;

import com.ads.config.AdConfig;

/**
 * A holder of the app open ad key.
 */
public interface AppOpenConfig extends AdConfig {

  /**
   * @return the key for the current device type or {@code null}
   */
  @Nullable
  String getKey();
}
