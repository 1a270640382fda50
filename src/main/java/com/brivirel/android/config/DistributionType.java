/*
 * Distribution channels a configuration can target, and each SerializedName is the JSON name that
 * DistributionType$TypeAdapter maps to and from the constant.
 */
package com.brivirel.android.config;

import com.google.gson.annotations.SerializedName;

public enum DistributionType {
    @SerializedName("google")
    GOOGLE,

    @SerializedName("oem")
    OEM,

    @SerializedName("samsung")
    SAMSUNG,

    @SerializedName("amazon")
    AMAZON,

    @SerializedName("china")
    CHINA,

    @SerializedName("huawei")
    HUAWEI,

    @SerializedName("huawei_cn")
    HUAWEI_CHINA,

    @SerializedName("other")
    OTHER,
}
