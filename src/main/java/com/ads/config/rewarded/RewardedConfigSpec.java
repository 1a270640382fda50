package com.ads.config.rewarded;

import androidx.annotation.Nullable;

import com.ads.config.AdConfig;

/**
 * A holder of rewarded ad key
 */
public interface RewardedConfigSpec extends AdConfig {

    /**
     * @return current key or {@code null}
     */
    @Nullable
    String getKey();

}
