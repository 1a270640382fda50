/*
 * Defines the per-country defaults for units and temperature order. Subclasses supply the four
 * values, and the two apply methods copy them into UserSettings through its setters.
 */
package com.brivirel.weather.config.countrysettings;

import com.brivirel.weather.UserSettings;
import com.brivirel.weather.data.params.DegreeParam;
import com.brivirel.weather.data.unit.MeasureUnit;

public abstract class CountrySettings {
    public abstract MeasureUnit getPressureUnit();
    public abstract MeasureUnit getSpeedUnit();
    public abstract DegreeParam[] getParamOrder();
    public abstract MeasureUnit getTempUnit();

    public void applyParamOrder(UserSettings settings) {
        settings.setParamOrder(getParamOrder());
    }

    /**
     * Only stages the values. They reach storage when the caller calls save(), as the UserSettings
     * constructor does.
     */
    public void applyUnits(UserSettings settings) {
        settings.setTempUnit(getTempUnit());
        settings.setSpeedUnit(getSpeedUnit());
        settings.setPressureUnit(getPressureUnit());
    }
}
