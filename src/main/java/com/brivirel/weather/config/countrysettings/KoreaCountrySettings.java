/*
 * Answers the CountrySettings getters with constants and has no fields. Every instance therefore
 * behaves the same, and the values below never change between calls.
 */
package com.brivirel.weather.config.countrysettings;

import com.brivirel.weather.data.params.DegreeParam;
import com.brivirel.weather.data.unit.MeasureUnit;

import static com.brivirel.weather.data.params.WeatherParam.maxTemp;
import static com.brivirel.weather.data.params.WeatherParam.minTemp;
import static com.brivirel.weather.data.unit.MeasureUnit.CELSIUS;
import static com.brivirel.weather.data.unit.MeasureUnit.MBAR;
import static com.brivirel.weather.data.unit.MeasureUnit.METERS_PER_SECOND;

/**
 * Same values as NorwayCountrySettings: millibars, metres per second, Celsius, with the minimum
 * temperature first.
 */
public class KoreaCountrySettings extends CountrySettings {
    @Override
    public MeasureUnit getPressureUnit() {
        return MBAR;
    }

    @Override
    public MeasureUnit getSpeedUnit() {
        return METERS_PER_SECOND;
    }

    @Override
    public DegreeParam[] getParamOrder() {
        // Minimum comes before maximum, in a new array on each call. SwedenCountrySettings returns
        // the same units with this pair reversed, so swapping these two entries is the only change
        // that would make the classes match.
        return new DegreeParam[]{minTemp, maxTemp};
    }

    @Override
    public MeasureUnit getTempUnit() {
        return CELSIUS;
    }
}
