/*
 * Argentine defaults, returned by CountrySettingsFactory for ISO3 code ARG: MBAR, kilometers per
 * hour, Celsius, minTemp before maxTemp.
 */
package com.brivirel.weather.config.countrysettings;

import com.brivirel.weather.data.params.DegreeParam;
import com.brivirel.weather.data.params.WeatherParam;
import com.brivirel.weather.data.unit.MeasureUnit;

public class ArgentinaCountrySettings extends CountrySettings {
    @Override
    public MeasureUnit getPressureUnit() {
        return MeasureUnit.MBAR;
    }

    @Override
    public MeasureUnit getSpeedUnit() {
        return MeasureUnit.KILOMETERS_PER_HOUR;
    }

    /**
     * Builds a new array on each call, so UserSettings can cache it as its order without sharing
     * it with other callers.
     */
    @Override
    public DegreeParam[] getParamOrder() {
        return new DegreeParam[] {
                WeatherParam.minTemp,
                WeatherParam.maxTemp
        };
    }

    @Override
    public MeasureUnit getTempUnit() {
        return MeasureUnit.CELSIUS;
    }
}
