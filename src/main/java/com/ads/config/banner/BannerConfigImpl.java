/*
 * Holds banner settings split by device type: an on/off flag, an Amazon flag, and separate phone
 * and tablet ad units and slots. The constructor is private, so instances come only from the
 * nested Builder. Each setter writes straight into the one instance the Builder created, and build
 * returns that same instance. The deserializer fills it, and the provider picks the phone or
 * tablet values from it.
 */
package com.ads.config.banner;

import androidx.annotation.Nullable;

import io.reactivex.Observable;

public class BannerConfigImpl implements BannerConfig {

  /**
   * Starts as true, so a config whose JSON lacks "enabled" stays on.
   */
  private boolean enabled = true;
  private boolean amazonEnabled;
  @Nullable
  private String phoneAdUnit;
  @Nullable
  private String tabletAdUnit;
  @Nullable
  private String phoneSlot;
  @Nullable
  private String tabletSlot;

  private BannerConfigImpl() {
  }

  @Override
  public boolean isEnabled() {
    return enabled;
  }

  @Override
  public boolean isAmazonEnabled() {
    return amazonEnabled;
  }

  @Nullable
  public String getPhoneAdUnit() {
    return phoneAdUnit;
  }

  public String getPhoneSlot(){
    return phoneSlot;
  }

  @Nullable
  public String getTabletAdUnit() {
    return tabletAdUnit;
  }

  public String getTabletSlot(){
    return tabletSlot;
  }

  /**
   * Equality and hashCode rest on the same three fields, enabled and both ad units, so equal
   * objects hash alike.
   */
  @Override
  public boolean equals(Object o) {
      if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;

    BannerConfigImpl that = (BannerConfigImpl) o;

    if (enabled != that.enabled) return false;
    if (phoneAdUnit != null ? !phoneAdUnit.equals(that.phoneAdUnit) : that.phoneAdUnit != null)
      return false;
    return tabletAdUnit != null ? tabletAdUnit.equals(that.tabletAdUnit)
        : that.tabletAdUnit == null;
  }

  @Override
  public int hashCode() {
    // Uses the usual 31-multiplier hash: with enabled true and both units null, the result is 1,
    // then 31, then 961.
    int result = (enabled ? 1 : 0);
    result = 31 * result + (phoneAdUnit != null ? phoneAdUnit.hashCode() : 0);
    result = 31 * result + (tabletAdUnit != null ? tabletAdUnit.hashCode() : 0);
    return result;
  }

  /**
   * getKey and getSlot return null on this class; the device-specific values are read through the
   * phone and tablet getters instead.
   */
  @Override
  public @Nullable String getKey() {
    return null;
  }

  @Override
  public @Nullable String getSlot() {
    return null;
  }

  @Override
  public String toString() {
      return "BannerConfigImpl{" +
          "enabled=" + enabled +
          ", phoneKey='" + phoneAdUnit + '\'' +
          ", tabletKey='" + tabletAdUnit + '\'' +
          '}';
  }

  @Override
  public Observable<Integer> observeChanges() {
    return null;
  }

  public static class Builder {
    BannerConfigImpl config;

    public Builder() {
      this.config = new BannerConfigImpl();
    }

    public BannerConfigImpl build() {
      return config;
    }

    public Builder setEnabled(boolean enabled) {
      config.enabled = enabled;
      return this;
    }

    public Builder setAmazonEnabled(boolean amazonEnabled) {
      config.amazonEnabled = amazonEnabled;
      return this;
    }

    public Builder setPhoneSlot(String slot) {
      config.phoneSlot = slot;
      return this;
    }

    public Builder setPhoneAdUnit(String adUnit) {
      config.phoneAdUnit = adUnit;
      return this;
    }

    public Builder setTabletSlot(String slot) {
      config.tabletSlot = slot;
      return this;
    }

    public Builder setTabletAdUnit(String adUnit) {
      config.tabletAdUnit = adUnit;
      return this;
    }
  }
}
