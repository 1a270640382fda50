/*
 * Reads location endpoint settings from JSON with Gson and saves them, per query type, into the
 * LocationProviderSettings singleton. loadFromJson parses into LocationSettings and passes it to
 * applySettings, which calls storeEndpoints once for each of the four endpoint maps.
 */
package com.brivirel.weather;

import com.brivirel.weather.data.ProviderType;
import com.brivirel.weather.data.QueryType;
import com.brivirel.weather.data.settings.LocationSettings;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SettingsLoader {

    public static void loadFromJson(String json) throws Exception {
        LocationSettings settings = new Gson().fromJson(json, LocationSettings.class);

        applySettings(settings);
    }

    public static void storeEndpoints(QueryType queryType, Map<String, String> endpoints) {
        // Gson leaves a field that is absent from the JSON as null, so a missing map skips saving
        // and the stored endpoints for that query type are kept.
        if (endpoints == null) {
            return;
        }
        // An empty map still reaches saveEndpoints, with an empty list.
        List<LocationProviderSettings.LocationEndpoint> list = new ArrayList<>();

        for (String s : endpoints.keySet()) {
            ProviderType providerType = ProviderType.fromShortName(s);
            // Keys that fromShortName does not recognise come back as UNKNOWN and are dropped, not
            // saved.
            if (providerType == ProviderType.UNKNOWN) {
                continue;
            }

            list.add(new LocationProviderSettings.LocationEndpoint(providerType, endpoints.get(s)));
        }

        LocationProviderSettings.getInstance().saveEndpoints(queryType, list);
    }

    public static void applySettings(LocationSettings settings) {
        // Gson returns null for empty JSON, and a null settings object throws here on the first
        // field access.
        storeEndpoints(QueryType.DIRECT, settings.directLocation);
        storeEndpoints(QueryType.REVERSE, settings.reverseLocation);
        storeEndpoints(QueryType.AUTOCOMPLETE, settings.locationByAutocomplete);
        storeEndpoints(QueryType.ID, settings.locationById);
    }
}
