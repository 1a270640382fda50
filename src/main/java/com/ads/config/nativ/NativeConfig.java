package com.ads.config.nativ;

import androidx.annotation.Nullable;

import com.ads.config.AdConfig;

public interface NativeConfig extends AdConfig {

    /**
     * Returns an ad unit key for the native small ad or 'null' if key is
     * not set.
     */
    @Nullable
    String getSmallKey();

    /**
     * Full-size ad unit key for the current device type, or null if it is not set.
     */
    @Nullable
    String getKey();
}
