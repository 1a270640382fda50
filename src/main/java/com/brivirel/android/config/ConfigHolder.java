/*
 * Top-level result of parsing the config document, holding the per-distribution platform configs
 * under "platforms" and the per-distribution app configs under "app". Each list is null when its
 * key is absent. ConfigHolder$TypeAdapter assigns the package-private fields directly.
 */
package com.brivirel.android.config;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class ConfigHolder {

    @SerializedName("platforms")
    ArrayList<DistributionConfig<Config>> platformDistributionConfigs;

    @SerializedName("app")
    ArrayList<DistributionConfig<AppConfig>> appConfigs;

    public ArrayList<DistributionConfig<AppConfig>> getAppConfigs() {
        return appConfigs;
    }

    public ArrayList<DistributionConfig<Config>> getPlatformDistributionConfigs() {
        return platformDistributionConfigs;
    }

    public void setAppConfigs(ArrayList<DistributionConfig<AppConfig>> appConfigs) {
        this.appConfigs = appConfigs;
    }

    public void setPlatformDistributionConfigs(ArrayList<DistributionConfig<Config>> platformDistributionConfigs) {
        this.platformDistributionConfigs = platformDistributionConfigs;
    }
}
