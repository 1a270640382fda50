/*
 * Brazilian defaults for ISO3 code BRA: MBAR, CELSIUS, speed in meters per second, and highTemp
 * before lowTemp.
 */
package com.brivirel.weather.config.countrysettings;

import com.brivirel.weather.data.params.DegreeParam;
import com.brivirel.weather.data.params.WeatherParam;
import com.brivirel.weather.data.unit.MeasureUnit;

public class BrazilCountrySettings extends CountrySettings {
    @Override
    public MeasureUnit getPressureUnit() {
        return MeasureUnit.MBAR;
    }

    /**
     * METERS_PER_SECOND still yields KILOMETERS for visibility and MILLIMETERS for precipitation
     * in UserSettings, the same as kilometers per hour.
     */
    @Override
    public MeasureUnit getSpeedUnit() {
        return MeasureUnit.METERS_PER_SECOND;
    }

    @Override
    public DegreeParam[] getParamOrder() {
        return new DegreeParam[] {
                WeatherParam.highTemp,
                WeatherParam.lowTemp
        };
    }

    @Override
    public MeasureUnit getTempUnit() {
        return MeasureUnit.CELSIUS;
    }
}
