/*
 * Defaults for a CAN locale whose string starts with "en", such as en_CA. The units match
 * CanadaCountrySettings, including KILOPASCAL pressure.
 */
package com.brivirel.weather.config.countrysettings;

import com.brivirel.weather.data.params.DegreeParam;
import com.brivirel.weather.data.params.WeatherParam;
import com.brivirel.weather.data.unit.MeasureUnit;

public class CanadaEnglishCountrySettings extends CountrySettings {
    @Override
    public MeasureUnit getPressureUnit() {
        return MeasureUnit.KILOPASCAL;
    }

    @Override
    public MeasureUnit getSpeedUnit() {
        return MeasureUnit.KILOMETERS_PER_HOUR;
    }

    /**
     * The one difference from CanadaCountrySettings: lowTemp and highTemp replace minTemp and
     * maxTemp.
     */
    @Override
    public DegreeParam[] getParamOrder() {
        return new DegreeParam[] {
                WeatherParam.lowTemp,
                WeatherParam.highTemp
        };
    }

    @Override
    public MeasureUnit getTempUnit() {
        return MeasureUnit.CELSIUS;
    }
}
