/*
 * Links places to the live weather provider and searches for places by text. resolveWeatherLiveId
 * asks the forecast API for an id at the place's coordinates and switches the place's source when
 * the decrypted reply has one. ensureLiveProvider calls it only when needed, then throws
 * FetchingDataException if the place is still not live. resolveLocation looks a place up through
 * IdLookupAggregator before that check, and searchLocations tries autocomplete before full search.
 */
package com.brivirel.weather.data.weather;

import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

import com.brivirel.weather.PlayServicesHelper;
import com.brivirel.weather.WeatherApp;
import com.brivirel.weather.data.ProviderType;
import com.brivirel.weather.data.exception.FetchingDataException;
import com.brivirel.weather.data.location.provider.IdLookupAggregator;
import com.brivirel.weather.data.location.provider.IdLookupProvider;
import com.brivirel.weather.data.location.provider.AutocompleteAggregator;
import com.brivirel.weather.data.location.provider.AutocompleteProvider;
import com.brivirel.weather.data.location.provider.LocationSearchProvider;
import com.brivirel.weather.data.location.provider.SearchAggregator;
import com.brivirel.weather.config.support.SupportLanguage;
import com.brivirel.weather.remote.AesDecryptor;
import com.brivirel.weather.remote.ConnectivityMonitor;
import com.brivirel.weather.support.Converters;

import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

public final class WeatherLocationLoader {
    /**
     * No-op for null. loc changes only when the reply has an id; otherwise it keeps its old source
     * and nothing is thrown here.
     */
    public static void resolveWeatherLiveId(Place loc) throws Exception {
        if (loc == null) {
            return;
        }

        String url = String.format(Locale.ENGLISH,
                "%s/api/location?ltd=%s&lng=%s&api_key=%s", WeatherApp.forecastApiUrl,
                String.valueOf(loc.getLatitude()),
                String.valueOf(loc.getLongitude()),
                PlayServicesHelper.API_KEY);

        String response = ConnectivityMonitor.getInstance().fetchBody(url);

        // Unlike fetchFeed's Base64 path, this reply becomes bytes through Converters.toByteArray
        // before decryption.
        byte[] encrypted = Converters.toByteArray(response);
        String decrypted = AesDecryptor.decrypt(encrypted);
        JSONObject object = new JSONObject(decrypted);

        if (object.has("id")) {
            String id = object.getString("id");
            loc.setSource(id, ProviderType.WEATHER_LIVE);
        }
    }

    /**
     * Example: a place with coordinates from another provider is resolved first; a place without
     * coordinates that is not already live throws at once.
     */
    public static void ensureLiveProvider(@NonNull Place loc) throws Exception {
        if (loc.hasCoordinates() && (loc.getSourceId() == null || loc.getSource() != ProviderType.WEATHER_LIVE)) {
            resolveWeatherLiveId(loc);
        }

        if (loc.getSource() != ProviderType.WEATHER_LIVE) {
            throw new FetchingDataException();
        }
    }

    /**
     * Both lookups pass the whole place to resolveById; the second runs only when the first
     * returned null and an external id exists. A null result, or a result that cannot be made
     * live, throws FetchingDataException.
     */
    @WorkerThread public static Place resolveLocation(@NonNull Place location) throws Exception {
        Place resolved = null;

        location.hasCoordinates();

        IdLookupProvider provider = new IdLookupAggregator();

        if (location.getSourceId() != null) {
            resolved = provider.resolveById(location.getLanguage(), location);
        }

        if (resolved == null && location.getExternalId() != null) {
            resolved = provider.resolveById(location.getLanguage(), location);
        }

        if (resolved == null) {
            throw new FetchingDataException();
        }

        ensureLiveProvider(resolved);
        return resolved;
    }

    /**
     * Non-empty autocomplete results are returned; an empty list or any autocomplete exception
     * falls back to search, whose exceptions propagate.
     */
    @WorkerThread
    public static List<Place> searchLocations(SupportLanguage language, String query)
            throws Exception {
        final LocationSearchProvider searchProvider = new SearchAggregator();
        final AutocompleteProvider autocompleteProvider = new AutocompleteAggregator();
        List<Place> result;
        try {
            result = autocompleteProvider.autocomplete(language, query);
            if (!result.isEmpty()) {
                return result;
            }
        } catch (Exception ignore) {
        }
        return searchProvider.search(language, query);
    }

}
