/*
 * Read-only holder of the consent section's app_id and app_url strings, either of which may be
 * null.
 */
package com.brivirel.android.config;

import com.google.gson.annotations.SerializedName;

public class ConsentConfig {

    @SerializedName("app_id")
    String appId;

    @SerializedName("app_url")
    String appUrl;

    public String getAppId() {
        return appId;
    }

    public String getAppUrl() {
        return appUrl;
    }
}
