package com.brivirel.weather.config.countrysettings;

import com.brivirel.weather.data.params.DegreeParam;
import com.brivirel.weather.data.unit.MeasureUnit;

import static com.brivirel.weather.data.params.WeatherParam.maxTemp;
import static com.brivirel.weather.data.params.WeatherParam.minTemp;
import static com.brivirel.weather.data.unit.MeasureUnit.CELSIUS;
import static com.brivirel.weather.data.unit.MeasureUnit.METERS_PER_SECOND;
import static com.brivirel.weather.data.unit.MeasureUnit.MM_OF_MERCURY;

/**
 * Millimetres of mercury and metres per second, like JapanCountrySettings, but uses maxTemp and
 * minTemp.
 */
public class RussiaCountrySettings extends CountrySettings{
    @Override
    public MeasureUnit getPressureUnit() {
        return MM_OF_MERCURY;
    }

    @Override
    public MeasureUnit getSpeedUnit() {
        return METERS_PER_SECOND;
    }

    /**
     * Minimum before maximum, which is the reverse of JapanCountrySettings's high-then-low order; a
     * new array each call.
     */
    @Override
    public DegreeParam[] getParamOrder() {
        return new DegreeParam[]{minTemp, maxTemp};
    }

    @Override
    public MeasureUnit getTempUnit() {
        return CELSIUS;
    }
}
