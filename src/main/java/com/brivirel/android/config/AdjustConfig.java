/*
 * Holds the token string and five long values read from configuration. The type adapter fills the
 * package-private fields directly, while other code uses the getters and setters. No field is
 * validated when set.
 */
package com.brivirel.android.config;

import com.google.gson.annotations.SerializedName;

public class AdjustConfig {

    /**
     * Adjust application token.
     */
    @SerializedName(value = "adjust_app_token")
    String adjustAppToken;

    /**
     * Primitive long, so an unset value reads as 0, which hasAppSecret treats as missing.
     */
    @SerializedName(value = "adjust_app_secret_id")
    long adjustAppSecretId;

    @SerializedName(value = "adjust_app_info1")
    long adjustAppInfo1;

    @SerializedName(value = "adjust_app_info2")
    long adjustAppInfo2;

    @SerializedName(value = "adjust_app_info3")
    long adjustAppInfo3;

    @SerializedName(value = "adjust_app_info4")
    long adjustAppInfo4;

    public long getAdjustAppInfo1() {
        return adjustAppInfo1;
    }

    public long getAdjustAppInfo2() {
        return adjustAppInfo2;
    }

    public long getAdjustAppInfo3() {
        return adjustAppInfo3;
    }

    public long getAdjustAppInfo4() {
        return adjustAppInfo4;
    }

    public long getAdjustAppSecretId() {
        return adjustAppSecretId;
    }

    public String getAdjustAppToken() {
        return adjustAppToken;
    }

    /**
     * True only when all five longs are non-zero; the token is not checked. E.g. secret id 1 with
     * infos 1, 2, 3 and 0 gives false because info4 is 0.
     */
    public boolean hasAppSecret() {
        return adjustAppSecretId != 0
               && adjustAppInfo1 != 0
               && adjustAppInfo2 != 0
               && adjustAppInfo3 != 0
               && adjustAppInfo4 != 0;
    }

    public void setAdjustAppInfo1(long adjustAppInfo1) {
        this.adjustAppInfo1 = adjustAppInfo1;
    }

    public void setAdjustAppInfo2(long adjustAppInfo2) {
        this.adjustAppInfo2 = adjustAppInfo2;
    }

    public void setAdjustAppInfo3(long adjustAppInfo3) {
        this.adjustAppInfo3 = adjustAppInfo3;
    }

    public void setAdjustAppInfo4(long adjustAppInfo4) {
        this.adjustAppInfo4 = adjustAppInfo4;
    }

    public void setAdjustAppSecretId(long adjustAppSecretId) {
        this.adjustAppSecretId = adjustAppSecretId;
    }

    public void setAdjustAppToken(String adjustAppToken) {
        this.adjustAppToken = adjustAppToken;
    }

}
