/*
 * Defaults for a CAN locale whose string does not start with "en", such as fr_CA: KILOPASCAL
 * pressure, kilometers per hour, Celsius.
 */
package com.brivirel.weather.config.countrysettings;

import com.brivirel.weather.data.params.DegreeParam;
import com.brivirel.weather.data.params.WeatherParam;
import com.brivirel.weather.data.unit.MeasureUnit;

public class CanadaCountrySettings extends CountrySettings {
    @Override
    public MeasureUnit getPressureUnit() {
        return MeasureUnit.KILOPASCAL;
    }

    @Override
    public MeasureUnit getSpeedUnit() {
        return MeasureUnit.KILOMETERS_PER_HOUR;
    }

    /**
     * Uses minTemp and maxTemp. CanadaEnglishCountrySettings differs from this class only here,
     * where it uses lowTemp and highTemp.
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
