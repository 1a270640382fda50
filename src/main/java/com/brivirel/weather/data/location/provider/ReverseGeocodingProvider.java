/*
 * Contract for looking up the place at a Place's latitude and longitude.
 */
package com.brivirel.weather.data.location.provider;

import androidx.annotation.Nullable;

import com.brivirel.weather.config.support.SupportLanguage;
import com.brivirel.weather.data.weather.Place;

public interface ReverseGeocodingProvider {
  /**
   * Null means no place was found for these coordinates.
   */
  @Nullable
  Place reverseGeocode(SupportLanguage language, Place location) throws Exception;
}
