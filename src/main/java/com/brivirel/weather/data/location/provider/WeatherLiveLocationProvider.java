/*
 * Uses the WeatherLive location endpoints to search places by text and to reverse-geocode
 * coordinates, and resolves by id without any network call. search and reverseGeocode fill the
 * matching endpoint template from LocationProviderSettings, including the API key from
 * PlayServicesHelper. The URL then goes to fetchList or fetchAndFill, which do the GET through
 * ConnectivityMonitor. The response body is converted to bytes and decrypted with AesDecryptor
 * before it is parsed as JSON. The shared WeatherLiveLocationParser turns each JSON object into a
 * Place, or fills in an existing Place.
 */
package com.brivirel.weather.data.location.provider;

import androidx.annotation.NonNull;

import com.brivirel.weather.LocationProviderSettings;
import com.brivirel.weather.PlayServicesHelper;
import com.brivirel.weather.config.support.SupportLanguage;
import com.brivirel.weather.data.ProviderType;
import com.brivirel.weather.data.QueryType;
import com.brivirel.weather.data.weather.Place;
import com.brivirel.weather.data.weather.WeatherLiveLocationParser;
import com.brivirel.weather.remote.AesDecryptor;
import com.brivirel.weather.remote.ConnectivityMonitor;
import com.brivirel.weather.support.Converters;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

public class WeatherLiveLocationProvider
    implements LocationSearchProvider, ReverseGeocodingProvider, IdLookupProvider {
  /**
   * Shared by all instances; created when the class is loaded.
   */
  public static final WeatherLiveLocationParser parser = new WeatherLiveLocationParser();
  public LocationProviderSettings settings;

  public WeatherLiveLocationProvider() {
    settings = LocationProviderSettings.getInstance();
  }

  @Override
  public Place reverseGeocode(SupportLanguage language, Place location) throws Exception {
    LocationProviderSettings.LocationEndpoint endpoint
        = settings.findEndpoint(QueryType.REVERSE, ProviderType.WEATHER_LIVE);

    // This template uses the %api_key% placeholder, spelled differently from AccuWeather's
    // %apiKey%, so a template with the other spelling would keep its placeholder unreplaced.
    final String url = endpoint.getUrlTemplate()
        .replace("%ltd%", Double.toString(location.getLatitude()))
        .replace("%lng%", Double.toString(location.getLongitude()))
        .replace("%lang%", language.LOCALE_CODE_ISO639)
        .replace("%api_key%", PlayServicesHelper.API_KEY);

    return fetchAndFill(language, url, location);
  }

  @Override
  public Place resolveById(SupportLanguage language, Place source) throws Exception {
    // Places from other providers get null, so IdLookupAggregator can move on to the next
    // provider.
    if (source.getSource() != ProviderType.WEATHER_LIVE) {
      return null;
    }

    // A WeatherLive Place is taken as already complete and returned as is.
    return source;
  }

  @NonNull
  @Override
  public List<Place> search(SupportLanguage language, String searchText) throws Exception {
    LocationProviderSettings.LocationEndpoint endpoint
        = settings.findEndpoint(QueryType.DIRECT, ProviderType.WEATHER_LIVE);
    // The query is form-encoded as UTF-8, so spaces become "+".
    final String url = endpoint.getUrlTemplate()
        .replace("%query%", URLEncoder.encode(searchText, "utf-8"))
        .replace("%lang%", language.LOCALE_CODE_ISO639)
        .replace("%api_key%", PlayServicesHelper.API_KEY);

    return fetchList(language, url);
  }

  /**
   * Unlike the AccuWeather provider, no type filter is applied: every array entry becomes a Place,
   * and an empty array gives an empty list.
   */
  public final List<Place> fetchList(SupportLanguage language, String url) throws Exception {
    ConnectivityMonitor connectivityMonitor = ConnectivityMonitor.getInstance();
    Response response = connectivityMonitor.get(url);

    // The body is read once as text, turned into bytes by Converters.toBytes, and decrypted; the
    // JSON parsing after this works on the decrypted text.
    final String text = AesDecryptor.decrypt(Converters.toBytes(response.body().string()));

    final JSONArray json = new JSONArray(text);
    final List<Place> result = new ArrayList<>(json.length());
    for (int i = 0; i < json.length(); i++) {
      Place place = parser.parse(language, json.getJSONObject(i));
      result.add(place);
    }

    return result;
  }

  /**
   * Does the GET, decryption and parsing like fetchList, but for a single JSON object, whose
   * fields are written into the caller's Place, which is then returned.
   */
  public final Place fetchAndFill(SupportLanguage language, String url, Place location) throws Exception {
    ConnectivityMonitor connectivityMonitor = ConnectivityMonitor.getInstance();
    Response response = connectivityMonitor.get(url);

    final String text = AesDecryptor.decrypt(Converters.toBytes(response.body().string()));
    final JSONObject json = new JSONObject(text);
    parser.fillLocation(language, json, location);

    return location;
  }
}
