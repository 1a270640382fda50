/*
 * Holds the fields that BigFootConfig$TypeAdapter fills: a submit URL, an app SKU, batching
 * settings, two flags and a parameter map. The fields are package-private so the adapter can set
 * them directly. Only getters are public, so code outside the package can read these fields but
 * can't reassign them.
 */
package com.brivirel.android.config;

import androidx.annotation.Nullable;

import com.google.gson.annotations.SerializedName;

import java.util.HashMap;

public class BigFootConfig {

    @SerializedName("submit_url")
    String submitUrl;

    @SerializedName("app_sku")
    String appSku;

    /**
     * Boxed rather than primitive so that a missing JSON key leaves null instead of 0 or false,
     * which is why the matching getters are marked Nullable.
     */
    @SerializedName("events_batch_sending_interval")
    Long eventsBatchSendingInterval;

    @SerializedName("mute")
    Boolean mute;

    @SerializedName("send_payload_without_events")
    Boolean sendPayloadWithoutEvents;

    @SerializedName("events_batch_size")
    Integer eventsBatchSize;

    @SerializedName("events_batch_max_size")
    Integer eventsBatchMaxSize;

    @SerializedName("parameters")
    HashMap<String, String> parameters;

    public String getAppSku() {
        return appSku;
    }

    @Nullable
    public Integer getEventsBatchMaxSize() {
        return eventsBatchMaxSize;
    }

    @Nullable
    public Long getEventsBatchSendingInterval() {
        return eventsBatchSendingInterval;
    }

    @Nullable
    public Integer getEventsBatchSize() {
        return eventsBatchSize;
    }

    @Nullable
    public Boolean getMute() {
        return mute;
    }

    /**
     * Returns the stored map itself, so changes a caller makes to it show up in this config.
     */
    @Nullable
    public HashMap<String, String> getParameters() {
        return parameters;
    }

    @Nullable
    public Boolean getSendPayloadWithoutEvents() {
        return sendPayloadWithoutEvents;
    }

    public String getSubmitUrl() {
        return submitUrl;
    }
}
