/*
 * Pairs one day forecast with one hour forecast for a single display slot: the base fields come
 * from the hour, and each text getter hands the given unit to the hour or, for min and max
 * temperature, to the day.
 */
package com.brivirel.weather.data.weather;

import java.io.Serializable;

import com.brivirel.weather.data.unit.MeasureUnit;

import org.apache.commons.lang3.builder.ToStringBuilder;

public class DayHourWeather extends BaseWeather implements Serializable {

    public final DayWeather day;
    public final HourWeather hour;

    /**
     * The hour must be non-null because its timestamp, current flag, weather code, location id and
     * day-light flag seed the base class; the day is only stored.
     */
    public DayHourWeather(DayWeather dw, HourWeather hw) {
        super(hw.timestamp, hw.current, hw.weatherCode, hw.locationId, hw.dayLight);
        this.day = dw;
        this.hour = hw;
    }

    public String getWindChillText(MeasureUnit mu) {
        return hour.formatWindChill(mu);
    }

    public String getWindSpeedText(MeasureUnit mu) {
        return hour.formatWindSpeed(mu);
    }

    /**
     * True only when both the day and the hour carry the current flag.
     */
    public boolean isTracked() {
        return day.current && hour.current;
    }

    public boolean hasDayAndHour() {
        return hour != null && day != null;
    }

    // Hour

    public String getDewPointText(MeasureUnit mu) {
        return hour.formatDewPoint(mu);
    }

    public String getFeelsLikeText(MeasureUnit mu) {
        return hour.formatFeelsLike(mu);
    }

    public String getHumidityText(MeasureUnit mu) {
        return hour.formatHumidity(mu);
    }

    public String getPrecipitationText(MeasureUnit mu) {
        return hour.formatPrecipitation(mu);
    }

    public String getPrecipitationChanceText(MeasureUnit mu) {
        return hour.formatPrecipChance(mu);
    }

    public String getPressureText(MeasureUnit mu) {
        return hour.formatPressure(mu);
    }

    public String getTemperatureText(MeasureUnit mu) {
        return hour.formatTemp(mu);
    }


    // DAY

    public String getMaxTempText(MeasureUnit mu) {
        return day.formatTempMax(mu);
    }

    public String getMinTempText(MeasureUnit mu) {
        return day.formatTempMin(mu);
    }

    @Override
    public String toString() {
        // Reflection walks this object's fields, so the day and hour appear through their own
        // toString output.
        return ToStringBuilder.reflectionToString(this);
    }

    public String getVisibilityText(MeasureUnit mu) {
        return hour.formatVisibility(mu);
    }

    public String getDescription() {
        return hour.getWeatherText();
    }

}
