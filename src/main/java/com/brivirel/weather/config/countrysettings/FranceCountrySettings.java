package com.brivirel.weather.config.countrysettings;

import com.brivirel.weather.data.params.DegreeParam;
import com.brivirel.weather.data.unit.MeasureUnit;

import static com.brivirel.weather.data.params.WeatherParam.maxTemp;
import static com.brivirel.weather.data.params.WeatherParam.minTemp;
import static com.brivirel.weather.data.unit.MeasureUnit.CELSIUS;
import static com.brivirel.weather.data.unit.MeasureUnit.KILOMETERS_PER_HOUR;
import static com.brivirel.weather.data.unit.MeasureUnit.MBAR;

/**
 * Same units as GermanyCountrySettings (millibars, km/h, Celsius), but the maximum temperature comes
 * first.
 */
public class FranceCountrySettings extends CountrySettings {
    @Override
    public MeasureUnit getPressureUnit() {
        return MBAR;
    }

    @Override
    public MeasureUnit getSpeedUnit() {
        return KILOMETERS_PER_HOUR;
    }

    /**
     * A fresh array per call; the swapped order is the only difference from GermanyCountrySettings.
     */
    @Override
    public DegreeParam[] getParamOrder() {
        return new DegreeParam[]{maxTemp, minTemp};
    }

    @Override
    public MeasureUnit getTempUnit() {
        return CELSIUS;
    }

}
