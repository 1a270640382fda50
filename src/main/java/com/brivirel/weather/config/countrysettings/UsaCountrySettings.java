/*
 * Defaults for ISO3 code USA: FAHRENHEIT, MILES_PER_HOUR, INCHES_OF_MERCURY, highTemp before
 * lowTemp.
 */
package com.brivirel.weather.config.countrysettings;

import com.brivirel.weather.data.params.DegreeParam;
import com.brivirel.weather.data.params.WeatherParam;
import com.brivirel.weather.data.unit.MeasureUnit;

public class UsaCountrySettings extends CountrySettings {
    @Override
    public MeasureUnit getPressureUnit() {
        return MeasureUnit.INCHES_OF_MERCURY;
    }

    @Override
    public MeasureUnit getSpeedUnit() {
        // With this speed, UserSettings reports visibility in MILES and precipitation in INCHES.
        return MeasureUnit.MILES_PER_HOUR;
    }

    @Override
    public DegreeParam[] getParamOrder() {
        return new DegreeParam[]{
                WeatherParam.highTemp,
                WeatherParam.lowTemp
        };
    }

    /**
     * FAHRENHEIT makes UserSettings.getDefaultSpeedUnit() return MILES_PER_HOUR when no speed is
     * stored.
     */
    @Override
    public MeasureUnit getTempUnit() {
        return MeasureUnit.FAHRENHEIT;
    }
}
