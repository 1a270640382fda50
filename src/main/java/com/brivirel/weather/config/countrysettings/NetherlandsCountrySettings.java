/*
 * Supplies fixed display choices through the CountrySettings getters: pressure in millimetres of
 * mercury, wind speed in kilometres per hour and temperature in Celsius, with the maximum
 * temperature listed first.
 */
package com.brivirel.weather.config.countrysettings;

import com.brivirel.weather.data.params.DegreeParam;
import com.brivirel.weather.data.unit.MeasureUnit;

import static com.brivirel.weather.data.params.WeatherParam.maxTemp;
import static com.brivirel.weather.data.params.WeatherParam.minTemp;
import static com.brivirel.weather.data.unit.MeasureUnit.CELSIUS;
import static com.brivirel.weather.data.unit.MeasureUnit.KILOMETERS_PER_HOUR;
import static com.brivirel.weather.data.unit.MeasureUnit.MM_OF_MERCURY;

public class NetherlandsCountrySettings extends CountrySettings{
    @Override
    public MeasureUnit getPressureUnit() {
        // This pressure unit is the only difference from FranceCountrySettings, which uses
        // millibars. The two classes return the same speed unit, temperature unit and parameter
        // order.
        return MM_OF_MERCURY;
    }

    @Override
    public MeasureUnit getSpeedUnit() {
        return KILOMETERS_PER_HOUR;
    }

    @Override
    public DegreeParam[] getParamOrder() {
        return new DegreeParam[]{maxTemp, minTemp};
    }

    @Override
    public MeasureUnit getTempUnit() {
        return CELSIUS;
    }
}
