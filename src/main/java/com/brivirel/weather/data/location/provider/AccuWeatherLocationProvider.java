/*
 * Talks to the AccuWeather location endpoints to reverse-geocode coordinates, resolve a place by
 * id, search by text and autocomplete. Each public query looks up its URL template in
 * LocationProviderSettings, fills in placeholders (query, coordinates, language, API key), and
 * hands the URL to fetchList or fetchAndFill. Those two helpers do the HTTP GET through
 * ConnectivityMonitor and pass the JSON to the shared AccuWeatherLocationParser. List results are
 * filtered so that only entries whose "Type" is in allowedTypes are kept. The parser, the type
 * filter and the key are static and shared by every instance.
 */
package com.brivirel.weather.data.location.provider;

import androidx.annotation.NonNull;

import com.brivirel.weather.LocationProviderSettings;
import com.brivirel.weather.config.support.SupportLanguage;
import com.brivirel.weather.data.ProviderType;
import com.brivirel.weather.data.QueryType;
import com.brivirel.weather.data.weather.AccuWeatherLocationParser;
import com.brivirel.weather.data.weather.Place;
import com.brivirel.weather.remote.ConnectivityMonitor;
import com.brivirel.weather.vault.VaultKeys;
import com.dormevan.security.appsecrets.SecretDecryptor;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

public class AccuWeatherLocationProvider
    implements ReverseGeocodingProvider, IdLookupProvider, AutocompleteProvider, LocationSearchProvider {
  /**
   * Built once in the static block and shared by all instances and threads.
   */
  public static final AccuWeatherLocationParser parser;
  public static final Set<String> allowedTypes;
  /**
   * Decrypted once, when the class is initialized, then substituted into every URL through the
   * %apiKey% placeholder.
   */
  public static final String apiKey = SecretDecryptor.Companion
          .createDecryptor()
          .decrypt(VaultKeys.INSTANCE.getSecondaryKeyData());
  public LocationProviderSettings settings;

  static {
    // Only these two result types survive the filter in fetchList; any other "Type" value is
    // dropped.
    allowedTypes = new HashSet<>();
    allowedTypes.add("City");
    allowedTypes.add("PostalCode");
    parser = new AccuWeatherLocationParser();
  }

  public AccuWeatherLocationProvider() {
    settings = LocationProviderSettings.getInstance();
  }

  @Override
  public Place reverseGeocode(SupportLanguage language, Place location) throws Exception {
    // The endpoint is looked up on every call, so URL template changes in the settings are picked
    // up without rebuilding the provider.
    LocationProviderSettings.LocationEndpoint endpoint
        = settings.findEndpoint(QueryType.REVERSE, ProviderType.ACCUWEATHER);

    // Coordinates are written with Double.toString, so a latitude of 48.5 becomes "48.5" in the
    // URL.
    final String url = endpoint.getUrlTemplate()
        .replace("%ltd%", Double.toString(location.getLatitude()))
        .replace("%lng%", Double.toString(location.getLongitude()))
        .replace("%lang%", language.LOCALE_CODE_ISO639)
        .replace("%apiKey%", apiKey);

    // The response fills in the given Place itself, not a new object.
    return fetchAndFill(language, url, location);
  }

  @Override
  public Place resolveById(SupportLanguage language, Place source) throws Exception {
    // Returning null for a Place from another provider tells IdLookupAggregator to try its next
    // provider.
    if (source.getSource() != ProviderType.ACCUWEATHER) {
      return null;
    }

    final LocationProviderSettings.LocationEndpoint endpoint
        = settings.findEndpoint(QueryType.ID, ProviderType.ACCUWEATHER);

    String query;
    // The source id takes priority; the external id is used only when the source id is null.
    if (null != source.getSourceId()) {
        query = source.getSourceId();
    } else {
        query = source.getExternalId();
    }

    final String url = endpoint.getUrlTemplate()
        .replace("%query%", query)
        .replace("%lang%", language.LOCALE_CODE_ISO639)
        .replace("%apiKey%", apiKey);

    // As with reverseGeocode, the caller's Place is filled in and returned.
    return fetchAndFill(language, url, source);
  }

  @NonNull
  @Override
  public List<Place> search(SupportLanguage language, String searchText) throws Exception {
    LocationProviderSettings.LocationEndpoint endpoint
        = settings.findEndpoint(QueryType.DIRECT, ProviderType.ACCUWEATHER);
    // The search text is form-encoded as UTF-8, so "New York" is sent as "New+York".
    final String url = endpoint.getUrlTemplate()
        .replace("%query%", URLEncoder.encode(searchText, "utf-8"))
        .replace("%lang%", language.LOCALE_CODE_ISO639)
        .replace("%apiKey%", apiKey);

    return fetchList(language, url);
  }

  @NonNull
  @Override
  public List<Place> autocomplete(SupportLanguage language, String searchText) throws Exception {
    LocationProviderSettings.LocationEndpoint endpoint
        = settings.findEndpoint(QueryType.AUTOCOMPLETE, ProviderType.ACCUWEATHER);
    // Built the same way as search, but from the AUTOCOMPLETE endpoint template.
    final String url = endpoint.getUrlTemplate()
        .replace("%query%", URLEncoder.encode(searchText, "utf-8"))
        .replace("%lang%", language.LOCALE_CODE_ISO639)
        .replace("%apiKey%", apiKey);

    return fetchList(language, url);
  }

  /**
   * Sends a GET, reads the body as a JSON array and parses only the allowed entries; an empty
   * array gives an empty list, never null.
   */
  public final List<Place> fetchList(SupportLanguage language, String url) throws Exception {
    ConnectivityMonitor connectivityMonitor = ConnectivityMonitor.getInstance();
    Response response = connectivityMonitor.get(url);

    // Reading the body as a string consumes it, so it is read exactly once here.
    final JSONArray json = new JSONArray(response.body().string());
    // Sized to the full array length as an upper bound, since filtered entries are skipped.
    final List<Place> result = new ArrayList<>(json.length());
    for (int i = 0; i < json.length(); i++) {
      JSONObject obj = json.getJSONObject(i);
      if (isAllowedType(obj)) {
        Place place = parser.parse(language, obj);
        result.add(place);
      }
    }

    return result;
  }

  /**
   * Sends a GET, reads the body as one JSON object and lets the parser write its fields into the
   * Place passed in, which is then returned.
   */
  public final Place fetchAndFill(SupportLanguage language, String url, Place location) throws Exception {
    ConnectivityMonitor connectivityMonitor = ConnectivityMonitor.getInstance();
    Response response = connectivityMonitor.get(url);

    final JSONObject json = new JSONObject(response.body().string());
    parser.fillLocation(language, json, location);

    return location;
  }

  /**
   * Any failure to read "Type", such as a missing key, counts as not allowed, so such entries are
   * skipped instead of aborting the whole list.
   */
  public final boolean isAllowedType(JSONObject json) {
    try {
      String type = json.getString("Type");
      return allowedTypes.contains(type);
    } catch (Exception ignored) {
      return false;
    }
  }
}
