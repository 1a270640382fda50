/*
 * Maps each weather or location provider to a numeric id and a short code, so stored or configured
 * values can be turned back into a provider.
 */
package com.brivirel.weather.data;

public enum ProviderType {
  ACCUWEATHER(0, "ACC"),
  FORECA(1, "FRC"),
  WEATHER_LIVE(2, "APN"),
  UNKNOWN(-1, "");

  public final int id;
  public final String shortName;

  ProviderType(int id, String shortName) {
    this.id = id;
    this.shortName = shortName;
  }

  /**
   * Scans every constant in declaration order and falls back to UNKNOWN when no id matches, so
   * callers never get null.
   */
  public static ProviderType fromId(int id) {
    for (ProviderType provider : values()) {
      if (provider.id == id) {
        return provider;
      }
    }

    return UNKNOWN;
  }

  /**
   * A null name matches no constant, because equals is called on the stored code, so null also
   * yields UNKNOWN.
   */
  public static ProviderType fromShortName(String name) {
    for (ProviderType provider : values()) {
      if (provider.shortName.equals(name)) {
        return provider;
      }
    }

    return UNKNOWN;
  }

    public static ProviderType getDefault() {
        return WEATHER_LIVE;
    }
}
