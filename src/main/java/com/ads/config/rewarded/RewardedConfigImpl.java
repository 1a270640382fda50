/*
 * Value object for the rewarded ad config: an enabled flag that defaults to true, and optional
 * phone and tablet ad unit keys. The Builder fills a single instance through the static setters
 * and hands that same instance out from build. equals and hashCode use all three fields, so two
 * configs holding the same values compare equal.
 */
package com.ads.config.rewarded;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class RewardedConfigImpl implements RewardedConfigSpec {
  public boolean enabled = true;

  @Nullable public String phoneKey;

  @Nullable public String tabletKey;

  public RewardedConfigImpl() {}

  /**
   * Ignores the marker and behaves exactly like the no-argument constructor.
   */
  public RewardedConfigImpl(ConstructorMarker marker) {
    this();
  }

  public static void setEnabled(RewardedConfigImpl interConfigImpl, boolean enabled) {
    interConfigImpl.enabled = enabled;
  }

  public static void setPhoneKey(
      RewardedConfigImpl interConfigImpl, @Nullable String phoneKey) {
    interConfigImpl.phoneKey = phoneKey;
  }

  public static void setTabletKey(
      RewardedConfigImpl interConfigImpl, @Nullable String tabletKey) {
    interConfigImpl.tabletKey = tabletKey;
  }

  @Nullable
  @Override
  public String getKey() {
    // Always null here. Choosing between the phone and tablet key is done by
    // RewardedConfigProvider.getKey.
    return null;
  }

  @Nullable
  public String getPhoneKey() {
    return phoneKey;
  }

  @Nullable
  public String getTabletKey() {
    return tabletKey;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }

    final RewardedConfigImpl that = (RewardedConfigImpl) o;

    if (enabled != that.enabled) {
      return false;
    }
    if (phoneKey != null ? !phoneKey.equals(that.phoneKey) : that.phoneKey != null) {
      return false;
    }
    return tabletKey != null ? tabletKey.equals(that.tabletKey) : that.tabletKey == null;
  }

  @Override
  public int hashCode() {
    // Example: with enabled true and both keys null, the result goes 1, then 31, then 961.
    int result = (enabled ? 1 : 0);
    result = 31 * result + (phoneKey != null ? phoneKey.hashCode() : 0);
    result = 31 * result + (tabletKey != null ? tabletKey.hashCode() : 0);
    return result;
  }

  @Override
  public String toString() {
    return "RewardedConfigImpl{"
        + "enabled="
        + enabled
        + ", phoneKey='"
        + phoneKey
        + '\''
        + ", tabletKey='"
        + tabletKey
        + '\''
        + '}';
  }

  /** Static builder class. */
  public static class Builder {
    /**
     * build returns this same object, so any setter called after build also changes the config
     * that was already returned.
     */
    public RewardedConfigImpl config;

    public Builder() {
      config = new RewardedConfigImpl();
    }

    public Builder setEnabled(boolean enabled) {
      RewardedConfigImpl.setEnabled(config, enabled);
      return this;
    }

    public Builder setPhoneKey(@Nullable String phoneKey) {
      RewardedConfigImpl.setPhoneKey(config, phoneKey);
      return this;
    }

    public Builder setTabletKey(@Nullable String tabletKey) {
      RewardedConfigImpl.setTabletKey(config, tabletKey);
      return this;
    }

    @NonNull
    public RewardedConfigImpl build() {
      return config;
    }
  }
}
