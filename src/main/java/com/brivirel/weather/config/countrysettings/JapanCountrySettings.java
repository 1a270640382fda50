/*
 * Supplies fixed display choices through the CountrySettings getters: millimetres of mercury for
 * pressure, metres per second for wind speed and Celsius for temperature. No state is kept, so
 * every call returns the same values.
 */
package com.brivirel.weather.config.countrysettings;

import com.brivirel.weather.data.params.DegreeParam;
import com.brivirel.weather.data.unit.MeasureUnit;

import static com.brivirel.weather.data.params.WeatherParam.highTemp;
import static com.brivirel.weather.data.params.WeatherParam.lowTemp;
import static com.brivirel.weather.data.unit.MeasureUnit.CELSIUS;
import static com.brivirel.weather.data.unit.MeasureUnit.METERS_PER_SECOND;
import static com.brivirel.weather.data.unit.MeasureUnit.MM_OF_MERCURY;

public class JapanCountrySettings extends CountrySettings {
    @Override
    public MeasureUnit getPressureUnit() {
        return MM_OF_MERCURY;
    }

    @Override
    public MeasureUnit getSpeedUnit() {
        return METERS_PER_SECOND;
    }

    @Override
    public DegreeParam[] getParamOrder() {
        // Uses the highTemp and lowTemp parameters rather than maxTemp and minTemp, with the high
        // value first. Each call returns a new array.
        return new DegreeParam[]{highTemp, lowTemp};
    }

    @Override
    public MeasureUnit getTempUnit() {
        return CELSIUS;
    }
}
