/*
 * Exposes interstitial settings to the app by wrapping the parsed InterConfigData held in the base
 * class and resolving each device-specific value through the provider's isTablet() check.
 * createDeserializer supplies the JSON parser for that data, and the constructor passes a data
 * object with default values built by a fresh builder.
 */
package com.ads.config.inter;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.ads.config.BaseAdConfig;
import com.ads.config.ConfigProvider;
import com.brivirel.ads.OptimizerLog;
import com.google.gson.JsonDeserializer;

public class InterConfigHolder extends BaseAdConfig<InterConfigData> implements InterConfig {
    public InterConfigHolder(final ConfigProvider provider) {
        super("InterConfig", provider, new InterConfigData.InterConfigBuilder().build());
    }

    @Nullable
    @Override
    public String getAmazonSlot() {
        return configProvider.isTablet()
                ? config.getAmazonTabletSlot()
                : config.getAmazonPhoneSlot();
    }

    @Override
    public boolean isAmazonBiddingEnabled() {
        return config.isAmazonBiddingEnabled();
    }

    @Nullable
    @Override
    public String getCachedKey() {
        return configProvider.isTablet()
                ? config.getCachedTabletKey()
                : config.getCachedPhoneKey();
    }

    @Override
    public long getSessionStartCachingDelay() {
        return config.getSessionStartCachingDelay();
    }

    @Nullable
    public String getKey() {
        return configProvider.isTablet()
                ? config.getTabletKey()
                : config.getPhoneKey();
    }

    @Override
    public boolean isEnabled() {
        // Reports enabled only when the data switch is on and the device's key is non-empty;
        // TextUtils.isEmpty treats both null and "" as missing, so a tablet whose tabletKey is ""
        // is reported disabled and a fine-level log line records why.
        boolean enabled = config.isEnabled();
        if (enabled) {
            String key = getKey();
            if (TextUtils.isEmpty(key)) {
                OptimizerLog.logFine("InterConfig", "Interstitial is disabled because of missed key");
                enabled = false;
            }
        }

        return enabled;
    }

    @Override
    public void reload() {
        super.reload();
    }

    public JsonDeserializer<InterConfigData> createDeserializer() {
        return new InterConfigDeserializer();
    }
}
