/*
 * Event kinds that can be reported; each SerializedName sets the lowercase string Gson reads and
 * writes for that constant.
 */
package com.ads.config.global;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public enum ReportableEvent {

    @SerializedName("request")
    REQUEST,
    @SerializedName("click")
    CLICK,
    @SerializedName("impression")
    IMPRESSION,
    @SerializedName("error")
    ERROR,
    @SerializedName("ilrd")
    ILRD,
    @SerializedName("close")
    CLOSE,
}
