/*
 * Answers the CountrySettings getters with constants and holds no fields. Repeated calls on any
 * instance give the same units and order, so instances may be created or shared freely.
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
 * Same values as GermanyCountrySettings: millibars, km/h, Celsius, with the minimum temperature first.
 */
public class SpainCountrySettings extends CountrySettings {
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
        // Minimum comes before maximum. A new array is made on each call, so sorting or editing
        // the result does not change what the next caller receives.
        return new DegreeParam[]{minTemp, maxTemp};
    }

    @Override
    public MeasureUnit getTempUnit() {
        return CELSIUS;
    }
}
