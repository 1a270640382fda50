/*
 * Turns the coordinates of a Place into a named place by asking each configured reverse-geocoding
 * provider in turn. The constructor builds the provider list from the REVERSE endpoints in the
 * settings, adding AccuWeather and WeatherLive providers in endpoint order. The first non-null
 * result is returned at once. Failures are kept aside and rethrown only when no provider produced
 * a result.
 */
package com.brivirel.weather.data.location.provider;

import com.brivirel.weather.LocationProviderSettings;
import com.brivirel.weather.config.support.SupportLanguage;
import com.brivirel.weather.data.QueryType;
import com.brivirel.weather.data.exception.FetchingDataException;
import com.brivirel.weather.data.exception.FormattedException;
import com.brivirel.weather.data.exception.NetworkConnectionException;
import com.brivirel.weather.data.weather.Place;

import java.util.ArrayList;
import java.util.List;

public class ReverseGeocodingAggregator implements ReverseGeocodingProvider {
	public List<ReverseGeocodingProvider> providers;

	public ReverseGeocodingAggregator() {
		providers = new ArrayList<>();

		LocationProviderSettings settings = LocationProviderSettings.getInstance();
		List<LocationProviderSettings.LocationEndpoint> endpoints
				= settings.getEndpoints(QueryType.REVERSE);
		// Endpoint order in the settings decides which provider is tried first; other provider
		// types are skipped.
		for (LocationProviderSettings.LocationEndpoint endpoint : endpoints) {
			switch (endpoint.getProvider()) {
				case ACCUWEATHER:
					providers.add(new AccuWeatherLocationProvider());
					break;
				case WEATHER_LIVE:
					providers.add(new WeatherLiveLocationProvider());
					break;
				default:
					break;
			}
		}
	}

	@Override
	public Place reverseGeocode(SupportLanguage language,
	                            Place location) throws Exception {
		FormattedException exception = null;
		// Providers here fill in and return the same Place they were given, so the returned object
		// is the caller's own location.
		for (ReverseGeocodingProvider provider : providers) {
			try {
				Place result = provider.reverseGeocode(language, location);
				if (null != result) {
					return result;
				}
			} catch (NetworkConnectionException|FetchingDataException ex) {
				// Only the latest failure survives; an earlier network error is overwritten by a
				// later fetch error.
				exception = ex;
			} catch (Exception ignored) {
				// Exceptions outside the two known types are turned into a FetchingDataException.
				exception = new FetchingDataException();
			}
		}

		// Reached only if no provider returned a Place; a failure, if any occurred, is thrown
		// instead of returning null.
		if (exception != null) {
			throw exception;
		}

		// Null when there are no providers, or when every provider returned null without failing.
		return null;
	}
}
