/*
 * Holds the development and production key strings, both nullable, which the type adapter reads
 * from configuration or the setters assign.
 */
package com.brivirel.android.config;

import androidx.annotation.Nullable;

import com.google.gson.annotations.SerializedName;

public class AmplitudeConfig {

    /**
     * Amplitude development API key.
     */
    @SerializedName(value = "api_key_dev")
    String amplitudeApiKeyDev;

    /**
     * Amplitude production API key.
     */
    @SerializedName(value = "api_key_prod")
    String amplitudeApiKeyProd;

    public String getAmplitudeApiKeyDev() {
        return amplitudeApiKeyDev;
    }

    public String getAmplitudeApiKeyProd() {
        return amplitudeApiKeyProd;
    }

    /**
     * Setters accept null, which clears the key and makes the adapter omit it on write.
     */
    public void setAmplitudeApiKeyDev(@Nullable String amplitudeApiKeyDev) {
        this.amplitudeApiKeyDev = amplitudeApiKeyDev;
    }

    public void setAmplitudeApiKeyProd(@Nullable String amplitudeApiKeyProd) {
        this.amplitudeApiKeyProd = amplitudeApiKeyProd;
    }
}
