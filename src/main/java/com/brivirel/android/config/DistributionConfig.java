/*
 * Pairs a distribution type with the list of configs that apply to it. The ValidConfig bound on T
 * means every config in the list offers isValid. Both fields stay null when they are absent from
 * the JSON.
 */
package com.brivirel.android.config;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class DistributionConfig<T extends ValidConfig> {

    @SerializedName("configs")
    ArrayList<T> configs;

    @SerializedName("distribution_type")
    DistributionType distributionType;

    public ArrayList<T> getConfigs() {
        return configs;
    }

    public DistributionType getDistributionType() {
        return distributionType;
    }

    public void setConfigs(ArrayList<T> configs) {
        this.configs = configs;
    }

    public void setDistributionType(DistributionType distributionType) {
        this.distributionType = distributionType;
    }
}
