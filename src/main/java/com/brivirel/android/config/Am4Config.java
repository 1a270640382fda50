/*
 * Holds an API key, server and config URLs, a secret key, a free-form fallback JsonObject and an
 * optional batch interval. There are no setters, so values come from package-level access such as
 * the type adapter's.
 */
package com.brivirel.android.config;

import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

public class Am4Config {

    @SerializedName(value = "api_key")
    String apiKey;

    @SerializedName(value = "server_url")
    String serverUrl;

    @SerializedName(value = "config_url")
    String configUrl;

    @SerializedName(value = "secret_key")
    String secretKey;

    @SerializedName(value = "fallback_config")
    JsonObject fallbackConfig;

    /**
     * Boxed, so null means the key was absent; callers must null-check before unboxing.
     */
    @SerializedName(value = "events_batch_sending_interval")
    Long eventsBatchSendingInterval;

    public String getApiKey() {
        return apiKey;
    }

    public String getConfigUrl() {
        return configUrl;
    }

    public Long getEventsBatchSendingInterval() {
        return eventsBatchSendingInterval;
    }

    public JsonObject getFallbackConfig() {
        return fallbackConfig;
    }

    public String getSecretKey() {
        return secretKey;
    }

    public String getServerUrl() {
        return serverUrl;
    }

}
