/*
 * Holds the settings URL and three token strings taken from configuration. The getters and setters
 * wrap package-private fields that the type adapter also writes directly. The nullness annotations
 * are declarations only; nothing here checks them.
 */
package com.brivirel.android.config;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.annotations.SerializedName;

public class AdvertiserConfig {

    /**
     * Url for the sdk settings statik.
     */
    @SerializedName(value = "advertiser_settings_url")
    @NonNull
    String advertiserSettingsUrl;

    /**
     * Read from ad_click_adjust_token; it stays null until JSON or the setter supplies it, despite
     * the annotation.
     */
    @SerializedName(value = "ad_click_adjust_token")
    @NonNull
    String adClickAdjustToken;

    @SerializedName(value = "ad_impression_adjust_token")
    @NonNull
    String adImpressionAdjustToken;

    @SerializedName(value = "ilrd_adjust_token")
    @Nullable
    String ilrdAdjustToken;

    @NonNull
    public String getAdClickAdjustToken() {
        return adClickAdjustToken;
    }

    @NonNull
    public String getAdImpressionAdjustToken() {
        return adImpressionAdjustToken;
    }

    @NonNull
    public String getAdvertiserSettingsUrl() {
        return advertiserSettingsUrl;
    }

    @Nullable
    public String getIlrdAdjustToken() {
        return ilrdAdjustToken;
    }

    public void setAdClickAdjustToken(@NonNull String adClickAdjustToken) {
        this.adClickAdjustToken = adClickAdjustToken;
    }

    public void setAdImpressionAdjustToken(@NonNull String adImpressionAdjustToken) {
        this.adImpressionAdjustToken = adImpressionAdjustToken;
    }

    public void setAdvertiserSettingsUrl(@NonNull String advertiserSettingsUrl) {
        this.advertiserSettingsUrl = advertiserSettingsUrl;
    }

    public void setIlrdAdjustToken(@NonNull String ilrdAdjustToken) {
        this.ilrdAdjustToken = ilrdAdjustToken;
    }
}
