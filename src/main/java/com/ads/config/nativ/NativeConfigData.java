/*
 * Holds native ad settings as public fields: a switch plus regular and small ad unit keys for
 * phone and tablet. The nested builder writes into one instance that NativeConfigDeserializer
 * fills from JSON, and NativeConfigHolder reads the per-device keys through the getters. Unset
 * fields stay at their defaults: enabled true and all keys null.
 */
package com.ads.config.nativ;

import androidx.annotation.Nullable;

public class NativeConfigData implements NativeConfig {
    public boolean enabled = true;
    @Nullable public String phoneKey;
    @Nullable public String phoneSmallKey;
    @Nullable public String tabletKey;
    @Nullable public String tabletSmallKey;

    /**
     * Class used to build {@link NativeConfigData} objects.
     *
     * <p>This builder is needed for easier creation of the {@code NativeConfigData} object
     * in the custom parser in {@link NativeConfigDeserializer} class.
     */
    public static class NativeConfigBuilder {

        /**
         * build() returns this same object, so later setter calls still change a config already
         * handed out.
         */
        public NativeConfigData config;

        public NativeConfigBuilder() {
            this.config = new NativeConfigData();
        }

        /** Build class {@link NativeConfigData}. */
        public NativeConfigData build() {
            return config;
        }

        public NativeConfigBuilder setEnabled(boolean enabled) {
            this.config.enabled = enabled;
            return this;
        }

        public NativeConfigBuilder setPhoneKey(String phoneKey) {
            this.config.phoneKey = phoneKey;
            return this;
        }

        public NativeConfigBuilder setPhoneSmallKey(String phoneSmallKey) {
            this.config.phoneSmallKey = phoneSmallKey;
            return this;
        }

        public NativeConfigBuilder setTabletKey(String tabletKey) {
            this.config.tabletKey = tabletKey;
            return this;
        }

        public NativeConfigBuilder setTabletSmallKey(String tabletSmallKey) {
            this.config.tabletSmallKey = tabletSmallKey;
            return this;
        }
    }

    /**
     * Nulls are compared explicitly: two null keys match, a null and a non-null key do not; all
     * four keys plus the switch must match.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        NativeConfigData that = (NativeConfigData) o;

        if (enabled != that.enabled) return false;
        if (phoneKey != null ? !phoneKey.equals(that.phoneKey) : that.phoneKey != null) {
            return false;
        }
        if (tabletKey != null ? !tabletKey.equals(that.tabletKey) : that.tabletKey != null) {
            return false;
        }
        if (phoneSmallKey != null ? !phoneSmallKey.equals(that.phoneSmallKey)
                : that.phoneSmallKey != null) {
            return false;
        }
        return tabletSmallKey != null ? tabletSmallKey.equals(that.tabletSmallKey)
                : that.tabletSmallKey == null;
    }

    @Override
    public int hashCode() {
        // Starts from 1 or 0 for the switch and folds in each key with the multiplier 31, a null
        // key counting as 0; for an enabled config with all keys null the steps give 1, 31, 961,
        // 29791 and 923521, and the keys are folded in the order equals checks them.
        int result = (enabled ? 1 : 0);
        result = 31 * result + (phoneKey != null ? phoneKey.hashCode() : 0);
        result = 31 * result + (tabletKey != null ? tabletKey.hashCode() : 0);
        result = 31 * result + (phoneSmallKey != null ? phoneSmallKey.hashCode() : 0);
        result = 31 * result + (tabletSmallKey != null ? tabletSmallKey.hashCode() : 0);

        return result;
    }

    @Override
    public String toString() {
        return "NativeConfigImpl{" +
                "enabled=" + enabled +
                ", phoneKey='" + phoneKey + '\'' +
                ", tabletKey='" + tabletKey + '\'' +
                '}';
    }

    @Override
    public boolean isEnabled() {
        return enabled;
    }

    @Nullable
    public String getPhoneKey() {
        return phoneKey;
    }

    @Nullable
    public String getPhoneSmallKey() {
        return phoneSmallKey;
    }

    @Nullable
    public String getTabletKey() {
        return tabletKey;
    }

    @Nullable
    public String getTabletSmallKey() {
        return tabletSmallKey;
    }

    /**
     * Returns null at this level; NativeConfigHolder picks tabletSmallKey or phoneSmallKey by
     * device type.
     */
    @Nullable
    @Override
    public String getSmallKey() {return null; }
    /**
     * Likewise null here; the holder resolves the regular key per device.
     */
    @Nullable
    @Override
    public String getKey() {return null;}

    public NativeConfigData() {}
}
