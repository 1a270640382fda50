package com.ads.config.appopen;

import androidx.annotation.Nullable;

import java.util.Objects;

/**
 * Raw app open section with both device keys; AppOpenConfigProvider picks one per device.
 */
public class AppOpenConfigImpl implements AppOpenConfig {

  public boolean enabled = true;
  @Nullable public String phoneKey;
  @Nullable public String tabletKey;

  @Override
  public boolean isEnabled() {
    return enabled;
  }

  /** Always null here; the provider resolves the device-specific key. */
  @Nullable
  @Override
  public String getKey() {
    return null;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;
    AppOpenConfigImpl that = (AppOpenConfigImpl) o;
    return enabled == that.enabled
        && Objects.equals(phoneKey, that.phoneKey)
        && Objects.equals(tabletKey, that.tabletKey);
  }

  @Override
  public int hashCode() {
    return Objects.hash(enabled, phoneKey, tabletKey);
  }

  @Override
  public String toString() {
    return "AppOpenConfigImpl{enabled=" + enabled + ", phoneKey='" + phoneKey + "', tabletKey='"
        + tabletKey + "'}";
  }
}
