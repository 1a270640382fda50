package com.ads.config.appopen;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ads.config.BaseAdConfig;
import com.ads.config.ConfigProvider;
import com.google.gson.JsonDeserializer;

/**
 * Serves the app open key for the current device type from the loaded section.
 */
public class AppOpenConfigProvider extends BaseAdConfig<AppOpenConfigImpl> implements AppOpenConfig {

  public AppOpenConfigProvider(@NonNull ConfigProvider configProvider) {
    super("AppOpenConfig", configProvider, new AppOpenConfigImpl());
  }

  @Override
  public boolean isEnabled() {
    return config.isEnabled();
  }

  /** Null when the config is disabled or has no key for this device type. */
  @Nullable
  @Override
  public String getKey() {
    if (!config.isEnabled()) {
      return null;
    }
    return configProvider.isTablet() ? config.tabletKey : config.phoneKey;
  }

  @Override
  public JsonDeserializer<AppOpenConfigImpl> createDeserializer() {
    return new AppOpenConfigDeserializer();
  }
}
