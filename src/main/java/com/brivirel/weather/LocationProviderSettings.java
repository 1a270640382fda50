/*
 * Supplies, for each query type, the ordered list of location search endpoint templates for the
 * weather providers. The constructor sets up built-in defaults for four query types. getEndpoints
 * prefers a list that saveEndpoints stored in SharedPreferences as JSON, under a key per query
 * type, and falls back to the defaults when no list is stored or the stored one parses empty.
 * findEndpoint scans that resolved list for a given provider, and getInstance lazily creates one
 * shared instance from the app context.
 */
package com.brivirel.weather;

import android.content.Context;
import android.content.SharedPreferences;

import com.brivirel.weather.data.ProviderType;
import com.brivirel.weather.data.QueryType;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Singleton class to store current location provider configurations
 *
 * Endpoints saved in preferences as JSON (per query type) take precedence
 * over the built-in defaults.
 */
public class LocationProviderSettings {

    /**
     * Created by getInstance on its first call and reused after that.
     */
    public static LocationProviderSettings instance;

    public SharedPreferences prefs;

    /**
     * Built-in defaults keyed by query type, consulted only when preferences hold no list for that
     * type.
     */
    public Map<QueryType, List<LocationEndpoint>> endpoints = new HashMap<>();

    public LocationProviderSettings(Context context) {
        // Private preferences file holding the saved endpoint lists, one JSON string per query
        // type.
        prefs = context.getSharedPreferences("com.brivirel.kfweather.locationprovider", Context.MODE_PRIVATE);

        {
            // Each block builds one type's list, and its insertion order is the priority order
            // that getEndpoints returns.
            List<LocationEndpoint> urls = new ArrayList<LocationEndpoint>();

            urls.add(new LocationEndpoint(ProviderType.ACCUWEATHER, "https://api.accuweather.com/locations/v1/search.json?q=%query%&apikey=%apiKey%&language=%lang%&details=false"));
            urls.add(new LocationEndpoint(ProviderType.FORECA, "https://feed.foreca.com/partner-feed/search.php?q=%query%&lang=%lang%"));
            urls.add(new LocationEndpoint(ProviderType.WEATHER_LIVE, "https://forecast-service.example/api/location?q=%query%&lang=%lang%&api_key=%api_key%"));

            endpoints.put(QueryType.DIRECT, urls);
        }
        {
            List<LocationEndpoint> urls = new ArrayList<LocationEndpoint>();

            urls.add(new LocationEndpoint(ProviderType.ACCUWEATHER, "https://api.accuweather.com/locations/v1/cities/geoposition/search.json?q=%ltd%,%lng%&apikey=%apiKey%&language=%lang%&details=false"));
            urls.add(new LocationEndpoint(ProviderType.WEATHER_LIVE, "https://forecast-service.example/api/location?ltd=%ltd%&lng=%lng%&lang=%lang%&api_key=%api_key%"));

            endpoints.put(QueryType.REVERSE, urls);
        }
        {
            List<LocationEndpoint> urls = new ArrayList<LocationEndpoint>();

            urls.add(new LocationEndpoint(ProviderType.ACCUWEATHER, "https://api.accuweather.com/locations/v1/%query%.json?apikey=%apiKey%&language=%lang%&details=false"));

            endpoints.put(QueryType.ID, urls);
        }
        {
            List<LocationEndpoint> urls = new ArrayList<LocationEndpoint>();

            urls.add(new LocationEndpoint(ProviderType.ACCUWEATHER, "https://api.accuweather.com/locations/v1/cities/autocomplete.json?q=%query%&apikey=%apiKey%&language=%lang%"));

            endpoints.put(QueryType.AUTOCOMPLETE, urls);
        }
    }

    public static LocationProviderSettings getInstance() {
        if (instance == null) {
            instance = new LocationProviderSettings(WeatherApp.getContext());
        }
        return instance;
    }

    /**
     * Derived from the enum constant's name, for example "locationprovider.DIRECT", so renaming a
     * constant leaves lists saved under the old key unread.
     */
    public final String prefsKey(QueryType type) {
        return "locationprovider." + type.name();
    }

    /**
     * Returns endpoint for queryType and ProviderType or null if no endpoint was found
     */
    public LocationEndpoint findEndpoint(QueryType queryType, ProviderType providerType) {
        // Returns the first match in priority order; when a saved list exists and lacks the
        // provider, the result is null even if the defaults have it.
        for (LocationEndpoint endpoint : getEndpoints(queryType)) {
            if (endpoint.getProvider() == providerType) {
                return endpoint;
            }
        }

        return null;
    }

    /**
     * Return list of endpoints for QueryType in priority order
     */
    public List<LocationEndpoint> getEndpoints(QueryType queryType) {
        // A missing key yields null, which parseEndpoints turns into an empty list.
        List<LocationEndpoint> endpoints = parseEndpoints(prefs.getString(prefsKey(queryType), null));

        // A saved list replaces the defaults as a whole rather than merging with them; a saved
        // "[]" falls back to the defaults.
        if (endpoints.isEmpty()) {
            endpoints = this.endpoints.get(queryType);
        }

        return endpoints;
    }

    public final String serializeEndpoints(List<LocationEndpoint> endpoints) {
        // The anonymous TypeToken subclass keeps the generic list type, which a plain class
        // literal would lose to erasure.
        Type type = new TypeToken<List<LocationEndpoint>>()
        {}.getType();

        return new Gson().toJson(endpoints, type);
    }

    public void saveEndpoints(QueryType queryType, List<LocationEndpoint> endpoints) {
        SharedPreferences.Editor editor = prefs.edit();
        // Uses the same key that getEndpoints reads; apply updates the in-memory preferences at
        // once and writes to disk in the background.
        editor.putString(prefsKey(queryType), serializeEndpoints(endpoints));
        editor.apply();
    }

    public final List<LocationEndpoint> parseEndpoints(String json) {
        // Null and whitespace-only strings both count as no saved list.
        if (json == null || json.trim().isEmpty()) {
            return Collections.emptyList();
        }

        Type type = new TypeToken<List<LocationEndpoint>>()
        {}.getType();

        return new Gson().fromJson(json, type);
    }


    public static class LocationEndpoint {
        /**
         * The provider is stored as its numeric id, so saved JSON holds an int; getProvider maps
         * it back through ProviderType.fromId.
         */
        public int providerId;
        public String urlTemplate;

        public LocationEndpoint(ProviderType providerType, String urlTemplate) {
            this.providerId = providerType.id;
            this.urlTemplate = urlTemplate;
        }

        public String getUrlTemplate() {
            return urlTemplate;
        }

        public ProviderType getProvider() {
            return ProviderType.fromId(providerId);
        }
    }
}
