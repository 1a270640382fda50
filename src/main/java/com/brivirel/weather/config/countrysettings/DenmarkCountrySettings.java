/*
 * Danish defaults for ISO3 code DNK: MBAR, meters per second, Celsius, minTemp before maxTemp.
 */
package com.brivirel.weather.config.countrysettings;

import com.brivirel.weather.data.params.DegreeParam;
import com.brivirel.weather.data.params.WeatherParam;
import com.brivirel.weather.data.unit.MeasureUnit;

public class DenmarkCountrySettings extends CountrySettings {
    @Override
    public MeasureUnit getPressureUnit() {
        return MeasureUnit.MBAR;
    }

    /**
     * Same speed as BrazilCountrySettings, so UserSettings gives kilometers for visibility and
     * millimeters for precipitation.
     */
    @Override
    public MeasureUnit getSpeedUnit() {
        return MeasureUnit.METERS_PER_SECOND;
    }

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
