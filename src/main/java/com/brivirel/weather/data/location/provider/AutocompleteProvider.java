/*
 * Contract for suggesting places while the user types part of a name.
 */
package com.brivirel.weather.data.location.provider;

import androidx.annotation.NonNull;

import com.brivirel.weather.config.support.SupportLanguage;
import com.brivirel.weather.data.weather.Place;

import java.util.List;

public interface AutocompleteProvider {
  /**
   * Must return a non-null list; an empty list means no matches, and AutocompleteAggregator then
   * moves on to its next provider.
   */
  @NonNull
  List<Place> autocomplete(SupportLanguage language, String searchText) throws Exception;
}
