/*
 * Fallback values, used when a locale matches no country and whenever UserSettings finds no stored
 * unit or order: MM_OF_MERCURY, kilometers per hour, Celsius, minTemp then maxTemp.
 */
package com.brivirel.weather.config.countrysettings;

import com.brivirel.weather.data.params.DegreeParam;
import com.brivirel.weather.data.params.WeatherParam;
import com.brivirel.weather.data.unit.MeasureUnit;

public class DefaultCountrySettings extends CountrySettings {

    /**
     * Millimeters of mercury, whereas Argentina, Denmark and the UK use MBAR.
     */
    @Override
    public MeasureUnit getPressureUnit() {
        return MeasureUnit.MM_OF_MERCURY;
    }

    @Override
    public MeasureUnit getSpeedUnit() {
        return MeasureUnit.KILOMETERS_PER_HOUR;
    }

    @Override
    public DegreeParam[] getParamOrder() {
        return new DegreeParam[]{
                WeatherParam.minTemp,
                WeatherParam.maxTemp
        };
    }

    @Override
    public MeasureUnit getTempUnit() {
        return MeasureUnit.CELSIUS;
    }

}
