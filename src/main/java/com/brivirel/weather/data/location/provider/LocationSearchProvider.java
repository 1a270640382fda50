/*
 * Contract for finding places that match free text.
 */
package com.brivirel.weather.data.location.provider;

import androidx.annotation.NonNull;

import com.brivirel.weather.config.support.SupportLanguage;
import com.brivirel.weather.data.weather.Place;

import java.util.List;

public interface LocationSearchProvider {
  /**
   * Must return a non-null list; SearchAggregator treats an empty list as no answer and asks the
   * next provider.
   */
  @NonNull
  List<Place> search(SupportLanguage language, String searchText) throws Exception;
}
