package com.ads.config.optimizer;

import androidx.annotation.NonNull;

import com.ads.config.appopen.AppOpenConfig;
import com.ads.config.nativ.NativeConfig;
import com.ads.config.global.GlobalConfig;
import com.ads.config.rewarded.RewardedConfigSpec;
import com.ads.config.banner.BannerConfig;
import com.ads.config.inter.InterConfig;

/** A holder for several independent ad configs. */
public interface OptimizerConfigs {

  /** @return current native ad configuration */
  @NonNull
  NativeConfig getNativeConfig();

  /** @return current global ad configuration */
  @NonNull
  GlobalConfig getGlobalConfig();

  /** @return current rewarded ad configuration */
  @NonNull
  RewardedConfigSpec getRewardedConfig();

  /** @return current app open ad configuration */
  @NonNull
  AppOpenConfig getAppOpenConfig();

  /** @return current banner configuration */
  @NonNull
  BannerConfig getBannerConfig();

  /** @return current inter configuration */
  @NonNull
  InterConfig getInterConfig();
}
