/*
 * Gives constant answers to the CountrySettings getters and holds no fields. Any instance is
 * interchangeable with any other, and repeated calls always agree, so callers can create or share
 * instances freely.
 */
package com.brivirel.weather.config.countrysettings;

import com.brivirel.weather.data.params.DegreeParam;
import com.brivirel.weather.data.unit.MeasureUnit;

import static com.brivirel.weather.data.params.WeatherParam.maxTemp;
import static com.brivirel.weather.data.params.WeatherParam.minTemp;
import static com.brivirel.weather.data.unit.MeasureUnit.CELSIUS;
import static com.brivirel.weather.data.unit.MeasureUnit.KILOMETERS_PER_HOUR;
import static com.brivirel.weather.data.unit.MeasureUnit.MBAR;

/**
 * Returns the same values as GermanyCountrySettings: millibars, km/h, Celsius, minimum before maximum.
 */
public class ItalyCountrySettings extends CountrySettings{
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
        // Each call builds a fresh array. Changing the returned array, for example swapping its
        // two entries, has no effect on what the next call returns.
        return new DegreeParam[]{minTemp, maxTemp};
    }

    @Override
    public MeasureUnit getTempUnit() {
        return CELSIUS;
    }
}
