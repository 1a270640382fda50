/*
 * Holds four strings that BrazeConfig$TypeAdapter fills: a production key, a debug key, a sender
 * id and an endpoint. The fields are package-private for the adapter and are also exposed through
 * getters and setters, which assign without any checks.
 */
package com.brivirel.android.config;

import androidx.annotation.Nullable;

import com.google.gson.annotations.SerializedName;

public class BrazeConfig {

    @SerializedName("api_key_prod")
    String apiKeyProd;

    @SerializedName("api_key_debug")
    String apiKeyDebug;

    @SerializedName("fcm_sender_id")
    String fcmSenderId;

    @SerializedName("endpoint")
    String endpoint;

    public String getApiKeyDebug() {
        return apiKeyDebug;
    }

    public String getApiKeyProd() {
        return apiKeyProd;
    }

    /**
     * Only this getter is marked Nullable, yet any of the four fields is null when its key was
     * absent from the parsed JSON.
     */
    @Nullable
    public String getEndpoint() {
        return endpoint;
    }

    public String getFcmSenderId() {
        return fcmSenderId;
    }

    public void setApiKeyDebug(String apiKeyDebug) {
        this.apiKeyDebug = apiKeyDebug;
    }

    public void setApiKeyProd(String apiKeyProd) {
        this.apiKeyProd = apiKeyProd;
    }

    public void setEndpoint(String endpoint) {
        this.endpoint = endpoint;
    }

    public void setFcmSenderId(String fcmSenderId) {
        this.fcmSenderId = fcmSenderId;
    }
}
