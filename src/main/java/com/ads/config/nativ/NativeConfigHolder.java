/*
 * Serves native ad unit keys to the app, choosing the tablet or phone value from the base-class
 * data by asking the provider whether the device is a tablet; createDeserializer supplies the
 * parser that fills that data.
 */
package com.ads.config.nativ;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ads.config.BaseAdConfig;
import com.ads.config.ConfigProvider;
import com.google.gson.JsonDeserializer;

public class NativeConfigHolder extends BaseAdConfig<NativeConfigData> implements NativeConfig {
    public NativeConfigHolder(@NonNull final ConfigProvider provider) {
        super("NativeConfig", provider, new NativeConfigData.NativeConfigBuilder().build());
    }

    @Nullable
    @Override
    public String getSmallKey() {
        // Returns null when the chosen device's small key was never set.
        return configProvider.isTablet()
                ? config.getTabletSmallKey()
                : config.getPhoneSmallKey();
    }

    @Nullable
    @Override
    public String getKey() {
        return configProvider.isTablet()
                ? config.getTabletKey()
                : config.getPhoneKey();
    }

    public JsonDeserializer<NativeConfigData> createDeserializer() {
        return new NativeConfigDeserializer();
    }
}
