/*
 * The rewarded ad entry in the owner's config set. It starts from a default config (enabled, with
 * no keys) and is replaced when the loader applies a rewarded_config object. getKey asks the
 * owner's isTablet on every call and returns the matching key.
 */
package com.ads.config.rewarded;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ads.config.BaseAdConfig;
import com.ads.config.ConfigProvider;
import com.google.gson.JsonDeserializer;

public class RewardedConfigProvider extends BaseAdConfig<RewardedConfigImpl> implements RewardedConfigSpec {

    public RewardedConfigProvider(@NonNull ConfigProvider configProvider) {
        super("RewardedConfig", configProvider, new RewardedConfigImpl.Builder().build());
    }

    @Nullable
    @Override
    public String getKey() {
        String result;
        // A null result means the key for this kind of device was absent from the config, even if
        // the other key is set.
        if (configProvider.isTablet()) {
            result = config.getTabletKey();
        } else {
            result = config.getPhoneKey();
        }
        return result;
    }

    @Override
    public JsonDeserializer<RewardedConfigImpl> createDeserializer() {
        return new RewardedConfigDeserializer();
    }
}
