/*
 * Holds interstitial ad settings as public fields: separate phone and tablet ad unit keys,
 * cached-interstitial keys, bidding slots, a bidding switch and two millisecond timings. The
 * nested builder fills a single instance that InterConfigDeserializer populates entry by entry
 * from JSON, and InterConfigHolder reads it back through the getters, choosing the phone or tablet
 * value per device. Any field whose setter is never called keeps its declared default, so an empty
 * JSON object yields an enabled config with no keys, a 3000 ms caching delay and a 5000 ms await
 * time.
 */
package com.ads.config.inter;

import androidx.annotation.Nullable;

import java.util.Objects;

public class InterConfigData implements InterConfig {
    /**
     * Defaults to true, so a config with no "enabled" entry is on; the holder still reports it off
     * when the device's key is empty.
     */
    public boolean enabled = true;
    @Nullable public String phoneKey;
    @Nullable public String cachedPhoneKey;
    @Nullable public String tabletKey;
    @Nullable public String cachedTabletKey;
    @Nullable public String amazonTabletSlot;
    @Nullable public String amazonPhoneSlot;
    public boolean amazonBiddingEnabled;
    /**
     * Milliseconds; the deserializer multiplies the seconds value it reads by 1000, so 3 in JSON
     * gives 3000 here, the same as this default.
     */
    public long sessionStartCachingDelay = 3000L;
    /**
     * Milliseconds, filled from the "inter_await_time_sec" entry multiplied by 1000.
     */
    public long interAwaitTime = 5000;

    /**
     * Class used to build {@link InterConfigData} objects.
     *
     * <p>This builder is needed for easier creation of the {@code InterConfigData} object
     * in the custom parser in {@link InterConfigDeserializer} class.
     */
    public static class InterConfigBuilder {

        /**
         * The one instance every setter writes into; build() hands out this same object rather
         * than a copy, so setter calls made after build() still change the returned config.
         */
        public InterConfigData config;

        public InterConfigBuilder() {
            this.config = new InterConfigData();
        }

        /** Build class {@link InterConfigData}. */
        public InterConfigData build() {
            return config;
        }

        /** Set a Cached PhoneKey. */
        public InterConfigBuilder setCachedPhoneKey(String cachedPhoneKey) {
            this.config.cachedPhoneKey = cachedPhoneKey;
            return this;
        }

        /** Set a Cached TabletKey. */
        public InterConfigBuilder setCachedTabletKey(String cachedTabletKey) {
            this.config.cachedTabletKey = cachedTabletKey;
            return this;
        }

        /** Set whether the interstitial is enabled. */
        public InterConfigBuilder setEnabled(boolean enabled) {
            this.config.enabled = enabled;
            return this;
        }

        /** Set the interstitial await time in milliseconds. */
        public InterConfigBuilder setInterAwaitTime(long interAwaitTime) {
            this.config.interAwaitTime = interAwaitTime;
            return this;
        }

        /** Set Enable Amazon Bidding. */
        public InterConfigBuilder setAmazonBiddingEnabled(boolean amazonBiddingEnabled) {
            this.config.amazonBiddingEnabled = amazonBiddingEnabled;
            return this;
        }

        /** Set a Amazon Phone Slot. */
        public InterConfigBuilder setAmazonPhoneSlot(String amazonPhoneSlot) {
            this.config.amazonPhoneSlot = amazonPhoneSlot;
            return this;
        }

        /** Set a Phone Key. */
        public InterConfigBuilder setPhoneKey(String phoneKey) {
            this.config.phoneKey = phoneKey;
            return this;
        }

        /** Set a Session Start Caching Delay. */
        public InterConfigBuilder setSessionStartCachingDelay(long sessionStartCachingDelay) {
            this.config.sessionStartCachingDelay = sessionStartCachingDelay;
            return this;
        }

        /** Set a Amazon Tablet Slot. */
        public InterConfigBuilder setAmazonTabletSlot(String amazonTabletSlot) {
            this.config.amazonTabletSlot = amazonTabletSlot;
            return this;
        }

        /** Set a Tablet Key. */
        public InterConfigBuilder setTabletKey(String tabletKey) {
            this.config.tabletKey = tabletKey;
            return this;
        }
    }

    /**
     * Compares the same seven fields that hashCode hashes; keep the two lists in step when a field
     * is added, or equal objects could hash differently.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        InterConfigData that = (InterConfigData) o;
        return enabled == that.enabled &&
                sessionStartCachingDelay == that.sessionStartCachingDelay &&
                interAwaitTime == that.interAwaitTime &&
                Objects.equals(phoneKey, that.phoneKey) &&
                Objects.equals(cachedPhoneKey, that.cachedPhoneKey) &&
                Objects.equals(tabletKey, that.tabletKey) &&
                Objects.equals(cachedTabletKey, that.cachedTabletKey);
    }

    @Override
    public int hashCode() {
        return Objects.hash(enabled, phoneKey, cachedPhoneKey, tabletKey, cachedTabletKey, sessionStartCachingDelay, interAwaitTime);
    }

    @Override
    public String toString() {
        return "InterConfigImpl{" +
                "enabled=" + enabled +
                ", phoneKey='" + phoneKey + '\'' +
                ", cachedPhoneKey='" + cachedPhoneKey + '\'' +
                ", tabletKey='" + tabletKey + '\'' +
                ", cachedTabletKey='" + cachedTabletKey + '\'' +
                ", sessionStartCachingDelay=" + sessionStartCachingDelay +
                ", interAwaitTime=" + interAwaitTime +
                '}';
    }

    @Override
    public boolean isEnabled() {
        return enabled;
    }

    @Nullable
    public String getCachedPhoneKey() {
        return cachedPhoneKey;
    }

    @Nullable
    public String getCachedTabletKey() {
        return cachedTabletKey;
    }

    @Nullable
    public String getPhoneKey() {
        return phoneKey;
    }

    public String getAmazonPhoneSlot() {
        return amazonPhoneSlot;
    }

    @Nullable
    public String getTabletKey() {
        return tabletKey;
    }

    /**
     * Always null at this level; InterConfigHolder overrides it to pick amazonTabletSlot or
     * amazonPhoneSlot from the device type.
     */
    @Nullable
    @Override
    public String getAmazonSlot() {return null;}

    @Override
    public boolean isAmazonBiddingEnabled() {
        return amazonBiddingEnabled;
    }

    /**
     * Always null here; the holder's version picks the cached tablet or phone key by device type.
     */
    @Nullable
    @Override
    public String getCachedKey() {return null; }
    @Override
    public long getSessionStartCachingDelay() {
        return sessionStartCachingDelay;
    }

    public String getAmazonTabletSlot() {
        return amazonTabletSlot;
    }
    /**
     * No-argument constructor used by the builder; every field starts at its declared default.
     */
    public InterConfigData() {}

}
