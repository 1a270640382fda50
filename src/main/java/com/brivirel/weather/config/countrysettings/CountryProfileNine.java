package com.brivirel.weather.config.countrysettings;

import com.brivirel.weather.data.params.DegreeParam;
import com.brivirel.weather.data.unit.MeasureUnit;

import static com.brivirel.weather.data.params.WeatherParams.maxTemp;
import static com.brivirel.weather.data.params.WeatherParams.minTemp;
import static com.brivirel.weather.data.unit.MeasureUnit.CELSIUS;
import static com.brivirel.weather.data.unit.MeasureUnit.METERS_PER_SECOND;
import static com.brivirel.weather.data.unit.MeasureUnit.MM_OF_MERCURY;

/**
 * Millimetres of mercury and metres per second, like CountryProfileFour, but uses maxTemp and
 * minTemp.
 */
public class CountryProfileNine extends CountrySettings{
    @Override
    public MeasureUnit getPressureUnit() {
        return MM_OF_MERCURY;
    }

    @Override
    public MeasureUnit getSpeedUnit() {
        return METERS_PER_SECOND;
    }

    /**
     * Minimum before maximum, which is the reverse of CountryProfileFour's high-then-low order; a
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
