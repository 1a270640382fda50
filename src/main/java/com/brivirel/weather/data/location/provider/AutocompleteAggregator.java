/*
 * Runs autocomplete queries against each configured provider in turn and returns the first
 * non-empty result. The provider list is built once in the constructor from the AUTOCOMPLETE
 * endpoints in the settings. Only AccuWeather endpoints add a provider; all other provider types
 * are skipped. Provider failures are held back while later providers are tried, and are rethrown
 * only when none of them returns any matches.
 */
package com.brivirel.weather.data.location.provider;

import androidx.annotation.NonNull;

import com.brivirel.weather.LocationProviderSettings;
import com.brivirel.weather.config.support.SupportLanguage;
import com.brivirel.weather.data.QueryType;
import com.brivirel.weather.data.exception.FetchingDataException;
import com.brivirel.weather.data.exception.FormattedException;
import com.brivirel.weather.data.exception.NetworkConnectionException;
import com.brivirel.weather.data.weather.Place;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AutocompleteAggregator implements AutocompleteProvider {
	public List<AutocompleteProvider> providers;

	public AutocompleteAggregator() {
		providers = new ArrayList<>();

		LocationProviderSettings settings = LocationProviderSettings.getInstance();
		List<LocationProviderSettings.LocationEndpoint> endpoints
				= settings.getEndpoints(QueryType.AUTOCOMPLETE);
		// Providers are tried in the same order as the endpoints are listed in the settings.
		for (LocationProviderSettings.LocationEndpoint endpoint : endpoints) {
			switch (endpoint.getProvider()) {
				case ACCUWEATHER:
					providers.add(new AccuWeatherLocationProvider());
					break;
				default:
					break;
			}
		}
	}

	@NonNull
	@Override
	public List<Place> autocomplete(SupportLanguage language,
	                                String searchText) throws Exception {
		FormattedException exception = null;
		// An empty list is not treated as final, so the loop goes on to the next provider.
		for (AutocompleteProvider provider : providers) {
			try {
				List<Place> result = provider.autocomplete(language, searchText);
				if (!result.isEmpty()) {
					return result;
				}
			} catch (NetworkConnectionException|FetchingDataException ex) {
				exception = ex;
			} catch (Exception ignored) {
				// Any other exception type is replaced by a generic FetchingDataException so
				// callers always see a FormattedException.
				exception = new FetchingDataException();
			}
		}

		// Reached only when no provider had a match. If any provider failed, the failure wins over
		// an empty answer: A throws a network error and B returns empty, so the network error is
		// thrown.
		if (exception != null) {
			throw exception;
		}

		// With no providers configured, or all of them returning empty without error, the result
		// is an empty list.
		return Collections.emptyList();
	}
}
