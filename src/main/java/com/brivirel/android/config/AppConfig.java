/*
 * Root configuration holding premium settings and a string map of keys. It counts as valid only
 * when that map exists and has at least one entry.
 */
package com.brivirel.android.config;

import com.google.gson.annotations.SerializedName;

import java.util.HashMap;

public class AppConfig implements ValidConfig {

    @SerializedName("premium_configuration")
    PremiumConfiguration premiumConfiguration;

    @SerializedName("keys")
    HashMap<String, String> keys;

    @Override
    public boolean isValid() {
        return keys != null && !keys.isEmpty();
    }
}
