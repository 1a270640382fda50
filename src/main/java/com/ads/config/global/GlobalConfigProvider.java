/*
 * Serves GlobalConfig calls by passing each getter through to the GlobalConfigImpl it currently
 * holds. It starts from a Builder default with location on, consent off and no app key or store
 * URL. JSON is parsed by the GlobalConfigDeserializer that createDeserializer returns.
 */
package com.ads.config.global;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ads.config.BaseAdConfig;
import com.ads.config.ConfigProvider;
import com.google.gson.JsonDeserializer;

public class GlobalConfigProvider extends BaseAdConfig<GlobalConfigImpl> implements GlobalConfig {

  public GlobalConfigProvider(@NonNull ConfigProvider provider) {
    super("GlobalConfig", provider, new GlobalConfigImpl.Builder().build());
  }

  @Override
  public boolean shouldShowConsent() {
    return config.shouldShowConsent();
  }

  @Override
  public boolean isLocation() {
    return config.isLocation();
  }

  @Override
  public @Nullable String getStoreUrl() {
    return config.getStoreUrl();
  }

  @Override
  public @Nullable String getAmazonBiddingAppKey() {
    return config.getAmazonBiddingAppKey();
  }

  @Override
  public JsonDeserializer<GlobalConfigImpl> createDeserializer() {
    return new GlobalConfigDeserializer();
  }
}
