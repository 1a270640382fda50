/*
 * Supplies fixed display choices through the CountrySettings overrides: pressure in millibars,
 * wind speed in kilometres per hour, temperature in Celsius, and the two daily temperature
 * parameters with the minimum first. The class keeps no state, so each getter returns a constant.
 */
package com.brivirel.weather.config.countrysettings;

import com.brivirel.weather.data.params.DegreeParam;
import com.brivirel.weather.data.unit.MeasureUnit;

import static com.brivirel.weather.data.params.WeatherParam.maxTemp;
import static com.brivirel.weather.data.params.WeatherParam.minTemp;
import static com.brivirel.weather.data.unit.MeasureUnit.CELSIUS;
import static com.brivirel.weather.data.unit.MeasureUnit.KILOMETERS_PER_HOUR;
import static com.brivirel.weather.data.unit.MeasureUnit.MBAR;

public class GermanyCountrySettings extends CountrySettings{
    @Override
    public MeasureUnit getPressureUnit() {
        return MBAR;
    }

    @Override
    public MeasureUnit getSpeedUnit() {
        return KILOMETERS_PER_HOUR;
    }

    @Override
    public DegreeParam[] getParamOrder() {
        // Each call builds a new array, so a caller that reorders or overwrites the entries does
        // not change what later calls return.
        return new DegreeParam[]{minTemp, maxTemp};
    }

    @Override
    public MeasureUnit getTempUnit() {
        return CELSIUS;
    }
}
