/*
 * Exposes the loaded banner config, asking the ConfigProvider on every call whether the device is
 * a tablet and returning tablet or phone values to match. It starts from a Builder default, with
 * enabled true and no keys or slots.
 */
package com.ads.config.banner;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.ads.config.BaseAdConfig;
import com.ads.config.ConfigProvider;
import com.brivirel.ads.OptimizerLog;
import com.google.gson.JsonDeserializer;

/**
 * Inner config for banner ad units
 */
public class BannerConfigProvider extends BaseAdConfig<BannerConfigImpl> implements BannerConfig {

  public BannerConfigProvider(ConfigProvider provider) {
    super("BannerConfig", provider, new BannerConfigImpl.Builder().build());
  }

  @Override
  public @Nullable String getSlot() {
    return configProvider.isTablet() ? config.getTabletSlot(): config.getPhoneSlot();
  }

  @Override
  public boolean isAmazonEnabled() {
    return config.isAmazonEnabled();
  }

  @Override
  public @Nullable String getKey() {
    return configProvider.isTablet() ? config.getTabletAdUnit() : config.getPhoneAdUnit();
  }

  @Override
  public boolean isEnabled() {
    boolean enabled = config.isEnabled();
    // Being enabled also needs a non-empty key for the current device. For example, a tablet whose
    // config has only phone_adunit gets null from getKey, so this returns false and logs the
    // reason.
    if (enabled) {
      // validation
      if (TextUtils.isEmpty(getKey())) {
        enabled = false;
        OptimizerLog.logFine("BannerConfig", "Banner is disabled because of missed key");
      }
    }

    return enabled;
  }

  @Override
  public JsonDeserializer<BannerConfigImpl> createDeserializer() {
    return new BannerConfigDeserializer();
  }

}
