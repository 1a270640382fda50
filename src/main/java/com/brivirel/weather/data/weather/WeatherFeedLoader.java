/*
 * Downloads the encrypted forecast feed and parses it into a WeatherReport. fetchFeed makes sure
 * the place has a live-provider source id and requests the feed with the app key header. It takes
 * the server time from the Date header, Base64-decodes and decrypts the body, then passes the JSON
 * to parseFeed. parseFeed records the server time and the timezone offset, then adds the current
 * hour, each day forecast and each hourly entry. interpolateHours fills the missing whole hours
 * between consecutive hourly entries.
 */
package com.brivirel.weather.data.weather;

import android.text.format.DateUtils;
import android.util.Base64;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import com.brivirel.weather.WeatherApp;
import com.brivirel.weather.config.support.SupportLanguage;
import com.brivirel.weather.data.ProviderType;
import com.brivirel.weather.remote.AesDecryptor;
import com.brivirel.weather.remote.ConnectivityMonitor;
import com.brivirel.weather.time.TimeHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class WeatherFeedLoader {

    /**
     * json is the decrypted feed and now is the server time in seconds. The server time, cur and
     * tz are handled before the null check, so a null report still updates TimeHelper and still
     * needs both keys; a missing required key throws JSONException.
     */
    public static void parseFeed(@NonNull SupportLanguage language, @Nullable WeatherReport weatherReport, String json, long now)
            throws JSONException {
        JSONObject object = new JSONObject(json);
        TimeHelper.getInstance().setServerTime(now);

        JSONObject cur = object.getJSONObject("cur");

        // The temporary Place only converts the tz offset, through setTimestampSeconds, into the
        // timestamp copied onto the report's location.
        final Place location = new Place(language);
        long gmtOffset = object.getLong("tz"); // == timezone offset;
        location.setTimestampSeconds(gmtOffset);

        if (weatherReport == null) {
            return;
        }

        weatherReport.setProvider(ProviderType.WEATHER_LIVE);
        weatherReport.setFeedUpdateTime(now);
        weatherReport.getLocation().setTimestamp(location.getTimestamp());

        int sr = cur.getInt("sr");
        int ss = cur.getInt("ss");
        // The current hour counts as daylight when now lies between sunrise and sunset inclusive.
        // It is never the previous hour for interpolation, so no filler is made between it and the
        // first forecast hour.
        HourWeather currentWeather = HourWeather.fromJson(now, cur, (now >= sr) && (now <= ss));
        weatherReport.addHourForecast(currentWeather);

        JSONArray frst = object.getJSONArray("frst");
        // Kept across days, so a gap between one day's last hour and the next day's first hour is
        // filled too.
        HourWeather previousHourWeather = null;
        int totalDays = frst.length();
        for (int index = 0; index < totalDays; index++) {
            JSONObject dayJson = frst.getJSONObject(index);

            final DayWeather dayWeather = DayWeather.fromJson(dayJson);
            weatherReport.addDayForecast(dayWeather);

            sr = dayJson.getInt("sr");
            ss = dayJson.getInt("ss");

            JSONArray hly = dayJson.getJSONArray("hly");
            int hLength = hly.length();
            for (int hIndex = 0; hIndex < hLength; hIndex++) {
                JSONObject hJson = hly.getJSONObject(hIndex);
                int u = hJson.getInt("u");
                // Each hour's daylight flag compares its own u timestamp with that day's sr and
                // ss.
                final HourWeather hourWeather = HourWeather.fromJson(u, hJson, (u >= sr) && (u <= ss));

                ArrayList<HourWeather> result = interpolateHours(previousHourWeather, hourWeather);
                weatherReport.addHourForecasts(result);
                previousHourWeather = hourWeather;
            }

        }
    }

    /**
     * Both timestamps are floored to the hour and delta is the whole hours between them. For delta
     * > 1, delta-1 hourly entries marked not original are added, with the other fields copied from
     * the previous hour. Temperature and feels-like step by the difference divided by delta.
     * Example: 10° at 12:00 and 16° at 15:00 give delta 3 and step 2, so 13:00 is 12 and 14:00
     * is 14. The returned list always ends with hourWeather, which is its only entry when there
     * is no previous hour or delta ≤ 1.
     */
    public static ArrayList<HourWeather> interpolateHours(HourWeather previousHourWeather, HourWeather hourWeather) throws JSONException {
        ArrayList<HourWeather> result = new ArrayList<>();
        if (previousHourWeather != null) {
            // Floors to the start of the hour: 45000 % 3600 is 1800, giving 43200.
            long previousTimestamp = previousHourWeather.getTimestampSeconds() - previousHourWeather.getTimestampSeconds() % 3600L;
            long currentTimestamp = hourWeather.getTimestampSeconds() - hourWeather.getTimestampSeconds() % 3600L;
            // Both values are hour-aligned, so the division is exact; 43200 and 54000 give delta
            // 3.
            int delta = Math.round((currentTimestamp - previousTimestamp) / 3600L);
            if (delta > 1) {
                double temp = previousHourWeather.tempF;
                double deltaTemp = -(temp - hourWeather.tempF) / (double) delta;

                double feelsLike = previousHourWeather.feelsLikeF;
                double deltaFeelsLike = -(feelsLike - hourWeather.feelsLikeF) / (double) delta;

                long timestamp = previousTimestamp;
                for (int innerHour = 1; innerHour < delta; innerHour++) {
                    timestamp += 3600L;
                    temp += deltaTemp;
                    feelsLike += deltaFeelsLike;
                    result.add(new HourWeather.HourWeatherBuilder()
                            .setTimestampSeconds(timestamp)
                            .setTemp(temp)
                            .setFeelsLike(feelsLike)
                            .setLocationId(previousHourWeather.locationId)
                            .setWeatherCode(previousHourWeather.weatherCode)
                            .setWeatherText(previousHourWeather.weatherText)
                            .setDayLight(previousHourWeather.dayLight)
                            .setDewPoint(previousHourWeather.dewPointF)
                            .setWindSpeed(previousHourWeather.windSpeedKmph)
                            .setWindChill(previousHourWeather.windChillF)
                            .setWindDir(previousHourWeather.windDirDegree)
                            .setPrecip(previousHourWeather.precipMM)
                            .setPrecipChance(previousHourWeather.chanceOfPrecipPercent)
                            .setVisibility(previousHourWeather.visibilityKM)
                            .setHumidity(previousHourWeather.humidityPercent)
                            .setPressure(previousHourWeather.pressureMbar)
                            .setPressurePrediction(previousHourWeather.pressurePrediction)
                            .setOriginal(false)
                            .build()
                    );
                }
            }
        }
        // Fillers are added first, so when the previous hour is earlier the list is in ascending
        // time.
        result.add(hourWeather);
        return result;
    }

    /**
     * Builds a fresh report for location and fills it from the network; any provider other than
     * WEATHER_LIVE throws UnsupportedOperationException.
     */
    @NonNull public static WeatherReport loadWeatherReport(@NonNull SupportLanguage language, ProviderType provider, Place location) throws Exception {
        if (provider == ProviderType.WEATHER_LIVE) {
            WeatherReport weatherReport = new WeatherReport();
            weatherReport.setLocation(location);

            fetchFeed(language, weatherReport);

            return weatherReport;
        }

        throw new UnsupportedOperationException();
    }

    /**
     * Blocking network I/O. A place from another provider is first resolved to a live id by its
     * coordinates; if that lookup returns no id, the request still uses the existing source id.
     */
    @WorkerThread public static void fetchFeed(@NonNull SupportLanguage language, @NonNull WeatherReport weatherReport) throws Exception {
        if (weatherReport.getLocation().getSource() != ProviderType.WEATHER_LIVE) {
            WeatherLocationLoader.resolveWeatherLiveId(weatherReport.getLocation());
        }

        final String url = String.format(Locale.ENGLISH, "%s/api/v2/feed?location=%s&locale=%s", WeatherApp.forecastApiUrl, weatherReport.getLocation().getSourceId(), language.LOCALE_CODE_ISO639);

        Map<String, String> headers = new HashMap<>();
        headers.put("X-Apn-Api-Key", WeatherApp.getAppKey());

        long now;
        String body;
        try (Response response = ConnectivityMonitor.getInstance().getWithHeaders(url, headers)) {
        // Server time comes from the HTTP Date header rather than the device clock, and is parsed
        // with Locale.US so English day and month names match.
        final String date = response.header("Date");
        SimpleDateFormat formatter = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss z", Locale.US);
        now = formatter.parse(date).getTime() / DateUtils.SECOND_IN_MILLIS;
        // The body is read inside try-with-resources because the response is closed at its end.
        body = response.body().string();
        }
        // The body is Base64 text, decrypted by AesDecryptor into the JSON that parseFeed expects.
        byte[] encoded = Base64.decode(body, Base64.DEFAULT);
        String decrypted = AesDecryptor.decrypt(encoded);

        parseFeed(language, weatherReport, decrypted, now);
    }

}
