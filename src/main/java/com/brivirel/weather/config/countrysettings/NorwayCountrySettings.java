/*
 * Supplies fixed display choices through the CountrySettings getters: millibars, metres per second
 * and Celsius, with the minimum temperature first. The class has no fields, so its answers never
 * vary.
 */
package com.brivirel.weather.config.countrysettings;

import com.brivirel.weather.data.params.DegreeParam;
import com.brivirel.weather.data.unit.MeasureUnit;

import static com.brivirel.weather.data.params.WeatherParam.maxTemp;
import static com.brivirel.weather.data.params.WeatherParam.minTemp;
import static com.brivirel.weather.data.unit.MeasureUnit.CELSIUS;
import static com.brivirel.weather.data.unit.MeasureUnit.MBAR;
import static com.brivirel.weather.data.unit.MeasureUnit.METERS_PER_SECOND;

public class NorwayCountrySettings extends CountrySettings {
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
        // Each call returns a new array. KoreaCountrySettings returns this same order and the same
        // three units.
        return new DegreeParam[]{minTemp, maxTemp};
    }

    @Override
    public MeasureUnit getTempUnit() {
        return CELSIUS;
    }

}
