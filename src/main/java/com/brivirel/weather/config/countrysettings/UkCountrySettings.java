/*
 * Defaults for ISO3 code GBR, combining Celsius and MBAR with miles per hour.
 */
package com.brivirel.weather.config.countrysettings;

import com.brivirel.weather.data.params.DegreeParam;
import com.brivirel.weather.data.params.WeatherParam;
import com.brivirel.weather.data.unit.MeasureUnit;

public class UkCountrySettings extends CountrySettings {
    @Override
    public MeasureUnit getPressureUnit() {
        return MeasureUnit.MBAR;
    }

    /**
     * MILES_PER_HOUR makes UserSettings report visibility in MILES and precipitation in INCHES,
     * even though temperature stays in Celsius.
     */
    @Override
    public MeasureUnit getSpeedUnit() {
        return MeasureUnit.MILES_PER_HOUR;
    }

    /**
     * maxTemp comes first, the reverse of the default order.
     */
    @Override
    public DegreeParam[] getParamOrder() {
        return new DegreeParam[]{
                WeatherParam.maxTemp,
                WeatherParam.minTemp
        };
    }

    @Override
    public MeasureUnit getTempUnit() {
        return MeasureUnit.CELSIUS;
    }
}
