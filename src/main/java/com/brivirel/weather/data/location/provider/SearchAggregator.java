/*
 * Searches place names across every configured text-search provider and returns the first
 * non-empty list of matches. The constructor reads the DIRECT endpoints from the settings and adds
 * a WeatherLive, AccuWeather or Foreca provider for each one, in settings order. search tries them
 * one after another, holds back any failure, and throws it only when no provider finds anything.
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

public class SearchAggregator implements LocationSearchProvider {
	public List<LocationSearchProvider> providers;

	public SearchAggregator() {
		providers = new ArrayList<>();

		LocationProviderSettings settings = LocationProviderSettings.getInstance();
		List<LocationProviderSettings.LocationEndpoint> endpoints
				= settings.getEndpoints(QueryType.DIRECT);
		// Each endpoint adds a new provider instance, so a provider type listed twice is queried
		// twice.
		for (LocationProviderSettings.LocationEndpoint endpoint : endpoints) {
			switch (endpoint.getProvider()) {
				case WEATHER_LIVE:
					providers.add(new WeatherLiveLocationProvider());
					break;
				case ACCUWEATHER:
					providers.add(new AccuWeatherLocationProvider());
					break;
				case FORECA:
					providers.add(new ForecaLocationProvider());
					break;
				default:
					break;
			}
		}
	}

	@NonNull
	@Override
	public List<Place> search(SupportLanguage language, String searchText) throws Exception {
		FormattedException exception = null;
		// The first provider with at least one match decides the result; later providers are not
		// contacted.
		for (LocationSearchProvider provider : providers) {
			try {
				List<Place> result = provider.search(language, searchText);
				if (!result.isEmpty()) {
					return result;
				}
			} catch (NetworkConnectionException|FetchingDataException ex) {
				// If several providers fail, only the last failure is kept.
				exception = ex;
			} catch (Exception ignored) {
				// Other exception types are turned into the generic FetchingDataException, so
				// callers only have to handle FormattedException.
				exception = new FetchingDataException();
			}
		}

		// A failure outranks an empty answer: with A failing on the network and B returning no
		// matches, the network exception is thrown.
		if (exception != null) {
			throw exception;
		}

		// An empty list means every provider answered with no matches and none failed, or no
		// providers are configured.
		return Collections.emptyList();
	}
}
