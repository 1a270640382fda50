/*
 * Resolves a stored Place to full details by asking each configured id-lookup provider in turn
 * until one returns a non-null result. The constructor adds a provider for each AccuWeather ID
 * endpoint in the settings and always appends a WeatherLive provider last. Failures are held back
 * while later providers are tried, and are rethrown only if no provider resolves the place.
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

public class IdLookupAggregator implements IdLookupProvider {
	public List<IdLookupProvider> providers;

	public IdLookupAggregator() {
		providers = new ArrayList<>();

		LocationProviderSettings settings = LocationProviderSettings.getInstance();
		List<LocationProviderSettings.LocationEndpoint> endpoints
				= settings.getEndpoints(QueryType.ID);
		// Endpoints for other provider types add nothing here.
		for (LocationProviderSettings.LocationEndpoint endpoint : endpoints) {
			switch (endpoint.getProvider()) {
				case ACCUWEATHER:
					providers.add(new AccuWeatherLocationProvider());
					break;
				default:
					break;
			}
		}

		// Appended whatever the settings say, so a Place whose source is WEATHER_LIVE always
		// resolves, to the Place itself, without a network call.
		providers.add(new WeatherLiveLocationProvider());
	}

	@Override
	public Place resolveById(SupportLanguage language,
	                         Place source) throws Exception {
		FormattedException exception = null;
		// A provider that does not handle the Place's source returns null, which sends the loop to
		// the next provider.
		for (IdLookupProvider provider : providers) {
			try {
				Place result = provider.resolveById(language, source);
				if (null != result) {
					return result;
				}
			} catch (NetworkConnectionException|FetchingDataException ex) {
				// Only the most recent failure is kept and later ones overwrite it.
				exception = ex;
			} catch (Exception ignored) {
				// Other exceptions become a generic FetchingDataException, so only
				// FormattedException types reach callers.
				exception = new FetchingDataException();
			}
		}

		// A failure is rethrown only when no provider returned a result; one success anywhere in
		// the list hides earlier failures.
		if (exception != null) {
			throw exception;
		}

		// Null means no provider handled this Place's source and none failed.
		return null;
	}
}
