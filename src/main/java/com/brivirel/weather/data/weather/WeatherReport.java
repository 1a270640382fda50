/*
 * Serializable holder for one place's forecast: the location, provider, current conditions and day
 * and hour lists, plus the row id and feed update time that LocationDao stores. Loading and
 * refreshing delegate to WeatherFeedLoader, which appends forecasts through the add methods.
 */
package com.brivirel.weather.data.weather;

import android.text.format.DateUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import com.brivirel.weather.config.support.SupportLanguage;
import com.brivirel.weather.data.ProviderType;

import java.io.Serializable;
import java.util.ArrayList;

import org.apache.commons.lang3.builder.ToStringBuilder;

public class WeatherReport implements Serializable {

    public enum WeatherDetailLevel {
        BASIC,
        CURRENT_WEATHER,
        FULL_FORECAST,
        HOUR_BY_HOUR_FULL_FORECAST
    }

    public Place location;
    public ProviderType provider;

    public DayHourWeather currentWeather;
    public ArrayList<DayWeather> dayForecasts;
    public ArrayList<HourWeather> hourForecasts;

    /**
     * -1 means not stored yet; saveWeather treats any value below 1 as a new row.
     */
    public long rowId = -1;
    /**
     * Held in milliseconds while the getter and setter use seconds: setFeedUpdateTime(1700) stores
     * 1700000 and getFeedUpdateTime returns 1700.
     */
    public long feedUpdateTimeMillis = -1;
    /**
     * In this class only setCurrentWeather changes it, to CURRENT_WEATHER.
     */
    public WeatherDetailLevel detailLevel = WeatherDetailLevel.BASIC;

    public WeatherReport() {
        dayForecasts = new ArrayList<>(10);
        hourForecasts = new ArrayList<>(10);
    }

    /**
     * False for a null report, a null currentWeather, or a currentWeather whose hasDayAndHour is
     * false.
     */
    public static boolean hasCurrentWeather(@Nullable WeatherReport weather) {
        return weather != null && weather.currentWeather != null && weather.currentWeather.hasDayAndHour();
    }

    @WorkerThread public static WeatherReport loadWeather(@NonNull SupportLanguage language, ProviderType provider, Place location) throws Exception {
        return WeatherFeedLoader.loadWeatherReport(language, provider, location);
    }

    @WorkerThread
    public static void refreshWeather(@NonNull SupportLanguage language, WeatherReport report) throws Exception {
        WeatherFeedLoader.fetchFeed(language, report);
    }

    public void addDayForecast(DayWeather day) {
        dayForecasts.add(day);
    }

    public void addHourForecast(HourWeather day) {
        hourForecasts.add(day);
    }

    public void addHourForecasts(ArrayList<HourWeather> list) {
        hourForecasts.addAll(list);
    }

    public DayHourWeather getCurrentWeather() {
        return currentWeather;
    }

    public ArrayList<DayWeather> getDayForecasts() {
        return dayForecasts;
    }

    public long getRowId() {
        return rowId;
    }

    /**
     * provider must be set.
     */
    public int getProviderId() {
        return provider.id;
    }

    /**
     * @return all forecast update time measured in seconds.
     */
    public long getFeedUpdateTime() {
        return feedUpdateTimeMillis / DateUtils.SECOND_IN_MILLIS;
    }

    public ArrayList<HourWeather> getHourForecasts() {
        return hourForecasts;
    }

    public Place getLocation() {
        return location;
    }

    public void setCurrentWeather(DayHourWeather currentWeather) {
        this.currentWeather = currentWeather;
        this.detailLevel = WeatherDetailLevel.CURRENT_WEATHER;
    }

    public void setRowId(long rowId) {
        this.rowId = rowId;
    }

    /**
     * Reverses getProviderId through ProviderType.fromId when LocationDao reads a row.
     */
    public void setProviderId(int id) {
        this.provider = ProviderType.fromId(id);
    }

    public void setProvider(ProviderType provider) {
        this.provider = provider;
    }

    /**
     * @param time forecast update time measured in seconds
     */
    public void setFeedUpdateTime(long time) {
        this.feedUpdateTimeMillis = time * DateUtils.SECOND_IN_MILLIS;
    }

    public void setLocation(Place location) {
        this.location = location;
    }

    @Override
    public String toString() {
        // Reflection-based, so every field, the forecast lists included, appears in the output.
        return ToStringBuilder.reflectionToString(this);
    }
}
