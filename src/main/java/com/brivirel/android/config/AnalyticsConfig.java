/*
 * Holds two token strings that AnalyticsConfig$TypeAdapter fills from the keys named in the
 * SerializedName annotations, with a getter and a setter for each.
 */
package com.brivirel.android.config;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

public class AnalyticsConfig {

    /**
     * Package-private so that AnalyticsConfig$TypeAdapter, in the same package, can assign it
     * directly during read.
     */
    @NonNull
    @SerializedName("adjust_event_token")
    String adjustEventToken;

    @NonNull
    @SerializedName("adjust_app_launch_token")
    String adjustAppLaunchToken;

    public String getAdjustAppLaunchToken() {
        return adjustAppLaunchToken;
    }

    public String getAdjustEventToken() {
        return adjustEventToken;
    }

    public void setAdjustAppLaunchToken(String adjustAppLaunchToken) {
        this.adjustAppLaunchToken = adjustAppLaunchToken;
    }

    public void setAdjustEventToken(String adjustEventToken) {
        this.adjustEventToken = adjustEventToken;
    }
}
