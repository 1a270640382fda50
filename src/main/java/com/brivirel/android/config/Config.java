/*
 * Plain data holder for one platform configuration, with one optional field per JSON section plus
 * the ldTrack string, each with a getter and a setter. Config$TypeAdapter fills and writes the
 * fields directly, which works because they are package-private, and the SerializedName values
 * repeat the keys that adapter uses. Implementing ValidConfig lets Config serve as the element
 * type of DistributionConfig.
 */
package com.brivirel.android.config;

import com.google.gson.annotations.SerializedName;

public class Config implements ValidConfig {
    /**
     * Fields have no defaults, so any key missing from the JSON leaves its field null, and callers
     * of the getters below must handle null.
     */
    @SerializedName("bigfoot")
    BigFootConfig bigFootConfig;

    @SerializedName("premium_configuration")
    PremiumConfiguration premiumConfiguration;

    @SerializedName("appmessages")
    Am4Config am4Config;

    @SerializedName("adjust")
    AdjustConfig adjustConfig;

    @SerializedName("analytics")
    AnalyticsConfig analyticsConfig;

    @SerializedName("ads")
    AdvertiserConfig advertiserConfig;

    @SerializedName("auth")
    AuthConfig authConfig;

    @SerializedName("transaction_manager")
    TransactionManagerConfig transactionManagerConfig;

    @SerializedName("houston")
    HoustonConfig houstonConfig;

    @SerializedName("consent")
    ConsentConfig consentConfig;

    @SerializedName("braze")
    BrazeConfig brazeConfig;

    @SerializedName("amplitude")
    AmplitudeConfig amplitudeConfig;

    /**
     * This field has no SerializedName, so reflection-based Gson would use the field name
     * "ldTrack", which is the same key Config$TypeAdapter handles explicitly.
     */
    String ldTrack;

    public BigFootConfig getBigFootConfig() {
        return bigFootConfig;
    }

    public PremiumConfiguration getPremiumConfiguration() {
        return premiumConfiguration;
    }

    public TransactionManagerConfig getTransactionManagerConfig() {
        return transactionManagerConfig;
    }

    public AdjustConfig getAdjustConfig() {
        return adjustConfig;
    }

    public AnalyticsConfig getAnalyticsConfig() {
        return analyticsConfig;
    }

    public Am4Config getAm4Config() {
        return am4Config;
    }

    public AdvertiserConfig getAdvertiserConfig() {
        return advertiserConfig;
    }

    public AuthConfig getAuthConfig() {
        return authConfig;
    }

    public HoustonConfig getHoustonConfig() {
        return houstonConfig;
    }

    public ConsentConfig getConsentConfig() {
        return consentConfig;
    }

    public BrazeConfig getBrazeConfig() {
        return brazeConfig;
    }

    public AmplitudeConfig getAmplitudeConfig() {
        return amplitudeConfig;
    }

    public String getLdTrack() {
        return ldTrack;
    }

    /**
     * A config counts as valid only when adjustConfig is present, and every other section and
     * ldTrack may be null. For example, a Config read from {"analytics":{...}} is invalid, while
     * one read from {"adjust":{...}} is valid even with everything else missing.
     */
    @Override
    public boolean isValid() {
        return adjustConfig != null;
    }

    /**
     * Setters store the reference as given, with no null check, so passing null to setAdjustConfig
     * makes isValid return false.
     */
    public void setBigFootConfig(BigFootConfig bigFootConfig) {
        this.bigFootConfig = bigFootConfig;
    }

    public void setPremiumConfiguration(PremiumConfiguration premiumConfiguration) {
        this.premiumConfiguration = premiumConfiguration;
    }

    public void setAm4Config(Am4Config am4Config) {
        this.am4Config = am4Config;
    }

    public void setAdjustConfig(AdjustConfig adjustConfig) {
        this.adjustConfig = adjustConfig;
    }

    public void setAnalyticsConfig(AnalyticsConfig analyticsConfig) {
        this.analyticsConfig = analyticsConfig;
    }

    public void setAdvertiserConfig(AdvertiserConfig advertiserConfig) {
        this.advertiserConfig = advertiserConfig;
    }

    public void setAuthConfig(AuthConfig authConfig) {
        this.authConfig = authConfig;
    }

    public void setTransactionManagerConfig(TransactionManagerConfig transactionManagerConfig) {
        this.transactionManagerConfig = transactionManagerConfig;
    }

    public void setHoustonConfig(HoustonConfig houstonConfig) {
        this.houstonConfig = houstonConfig;
    }

    public void setConsentConfig(ConsentConfig consentConfig) {
        this.consentConfig = consentConfig;
    }

    public void setBrazeConfig(BrazeConfig brazeConfig) {
        this.brazeConfig = brazeConfig;
    }

    public void setAmplitudeConfig(AmplitudeConfig amplitudeConfig) {
        this.amplitudeConfig = amplitudeConfig;
    }

    public void setLdTrack(String ldTrack) {
        this.ldTrack = ldTrack;
    }
}
