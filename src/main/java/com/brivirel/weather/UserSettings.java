/*
 * Stores the user's unit, temperature-order, 24-hour and update-interval preferences in
 * SharedPreferences and serves them to the app. Getters read a cached field or the stored value,
 * and fall back to DefaultCountrySettings when a key is missing. Visibility and precipitation
 * units are not stored; they are derived from the speed unit. Setters only stage values on one
 * shared editor, so save() must follow. The first construction with a unit key unset seeds all
 * values from the device locale.
 */
package com.brivirel.weather;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.format.DateFormat;

import com.brivirel.weather.config.countrysettings.CountrySettings;
import com.brivirel.weather.config.countrysettings.CountrySettingsFactory;
import com.brivirel.weather.data.params.DegreeParam;
import com.brivirel.weather.data.params.WeatherParam;
import com.brivirel.weather.data.unit.MeasureUnit;
import com.brivirel.weather.widget.weather.WeatherWidgetUpdater;

import java.lang.reflect.Array;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Unit, parameter-order and update preferences kept in the private "com.brivirel.kfweather.user"
 * file. Setters only stage changes on one shared editor, and save() writes them.
 */
public class UserSettings {

    /**
     * Volatile so the double-checked locking in getInstance() never gives another thread a partly
     * built object.
     */
    public static volatile UserSettings instance;
    public SharedPreferences prefs;

    /**
     * Cache for getParamOrder(); null until an order is set or a default is chosen.
     */
    public DegreeParam[] paramOrder;
    /**
     * Filled by the setter, or by the getter once a stored value is found. Speed has no cache and
     * is read from prefs each time.
     */
    public MeasureUnit temperatureUnit;
    public MeasureUnit pressureUnit;

    /**
     * Created on first use and kept after save(), so every later setter stages on this same
     * editor.
     */
    public SharedPreferences.Editor editor;

    public UserSettings(Context context) {
        prefs = context.getSharedPreferences("com.brivirel.kfweather.user", Context.MODE_PRIVATE);
        // First run is detected when any of the three unit keys is unset. Locale-based defaults
        // are then staged and saved.
        if (!isUnitsConfigured()) {
            // Runs only in this first-run branch, so the system 24-hour setting is copied once and
            // not read again.
            setTimeFormat24(DateFormat.is24HourFormat(context));
            Locale currentLocale = context.getResources().getConfiguration().locale;
            CountrySettings countrySettings = CountrySettingsFactory.forLocale(currentLocale);
            // Stages temperature, speed and pressure, which makes isUnitsConfigured() true once
            // saved. The order is staged next, and one commit writes all of it.
            countrySettings.applyUnits(this);
            countrySettings.applyParamOrder(this);
            save();
        }
    }

    /**
     * WeatherApp.init() must have run first, because the context comes from
     * WeatherApp.getContext().
     */
    public static UserSettings getInstance() {
        if (instance == null) {
            synchronized (UserSettings.class) {
                if (instance == null) {
                    instance = new UserSettings(WeatherApp.getContext());
                }
            }
        }
        return instance;
    }

    public void save() {
        // With nothing staged there is no editor, so nothing is written. commit() writes
        // synchronously on the calling thread.
        if (editor == null) return;
        editor.commit();
    }

    /**
     * Synchronized so two threads staging at once cannot each create an editor and lose one set of
     * changes.
     */
    public final synchronized void ensureEditor() {
        if (editor == null) {
            editor = prefs.edit();
        }
    }

    public DegreeParam[] getParamOrder() {
        if (paramOrder != null) {
            return paramOrder;
        } else {
            // Stored as a JSON array of parameter ids. With no stored value, the default order is
            // cached and returned.
            String jsonPlainParams = prefs.getString("temp.order", null);
            if (jsonPlainParams == null) {
                paramOrder = CountrySettingsFactory.createDefault()
                        .getParamOrder();
                return paramOrder;
            } else {
                try {
                    // A parsed order is returned without being cached, so each call parses again
                    // until setParamOrder() runs. Malformed JSON falls back to the default order.
                    return parseParamOrder(DegreeParam.class, jsonPlainParams);
                } catch (JSONException e) {
                    paramOrder = CountrySettingsFactory.createDefault()
                            .getParamOrder();
                    return paramOrder;
                }
            }
        }
    }

    public MeasureUnit getVisibilityUnit() {
        MeasureUnit speedUnit = getSpeedUnit();
        // Miles per hour or knots give MILES and any other speed gives KILOMETERS; for example,
        // METERS_PER_SECOND gives KILOMETERS.
        if (speedUnit == MeasureUnit.MILES_PER_HOUR || speedUnit == MeasureUnit.KNOTS) {
            return MeasureUnit.MILES;
        } else {
            return MeasureUnit.KILOMETERS;
        }
    }

    public MeasureUnit getPrecipitationUnit() {
        MeasureUnit speedUnit = getSpeedUnit();
        // KILOMETERS_PER_HOUR and METERS_PER_SECOND give millimeters; any other speed, such as
        // KNOTS, gives INCHES.
        if (speedUnit == MeasureUnit.KILOMETERS_PER_HOUR || speedUnit == MeasureUnit.METERS_PER_SECOND) {
            return MeasureUnit.MILLIMETERS;
        } else {
            return MeasureUnit.INCHES;
        }
    }

    public MeasureUnit getPressureUnit() {
        if (pressureUnit == null) {
            // An unset key reads as -1. When fromOrdinal() yields null, the default is returned
            // without being cached, so prefs are checked again on the next call.
            pressureUnit = MeasureUnit.fromOrdinal(prefs.getInt("unit.pressure", -1));

            if (pressureUnit == null) {
                return CountrySettingsFactory.createDefault()
                        .getPressureUnit();
            }
        }
        return pressureUnit;
    }

    public MeasureUnit getSpeedUnit() {
        // Read from prefs each call, so a speed staged by setSpeedUnit() is seen only after
        // save(). When no speed is stored, it follows the temperature unit.
        MeasureUnit measureUnit = MeasureUnit.fromOrdinal(prefs.getInt("unit.speed", -1));
        if (measureUnit == null) {
            measureUnit = getDefaultSpeedUnit();
        }
        return measureUnit;
    }

    public MeasureUnit getDefaultSpeedUnit() {
        // A stored FAHRENHEIT gives MILES_PER_HOUR. With no temperature stored, the default
        // CELSIUS gives KILOMETERS_PER_HOUR.
        return getTempUnit() == MeasureUnit.CELSIUS ? MeasureUnit.KILOMETERS_PER_HOUR : MeasureUnit.MILES_PER_HOUR;
    }

    public MeasureUnit getTempUnit() {
        if (temperatureUnit == null) {
            temperatureUnit = MeasureUnit.fromOrdinal(prefs.getInt("unit.temp", -1));

            if (temperatureUnit == null) {
                return CountrySettingsFactory.createDefault()
                        .getTempUnit();
            }
        }
        return temperatureUnit;
    }

    public UpdateInterval getUpdateInterval() {
        // A missing key reads as I1HOUR. An id with no matching constant becomes I30MIN through
        // fromId().
        int intervalId = prefs.getInt("weather_update_interval", UpdateInterval.I1HOUR.id);
        return UpdateInterval.fromId(intervalId);
    }

    public long getUpdateIntervalMillis() {
        UpdateInterval interval = getUpdateInterval();
        switch (interval) {

            case I30MIN:
                // Milliseconds computed in int arithmetic. The largest value, for 6 hours, is
                // 21,600,000 and fits in an int; I2HOURS gives 7,200,000.
                return 1000 * 60 * 30;
            case I1HOUR:
                return 1000 * 60 * 60;
            case I2HOURS:
                return 1000 * 60 * 60 * 2;
            case I3HOURS:
                return 1000 * 60 * 60 * 3;
            case I6HOURS:
                return 1000 * 60 * 60 * 6;
            default:
                throw new IllegalAccessError("Unknown update interval");
        }
    }

    public final boolean isUnitsConfigured() {
        // -1 marks an absent key. All three keys must be present, so one missing key makes the
        // constructor reseed from the locale.
        return prefs.getInt("unit.pressure", -1) != -1
                && prefs.getInt("unit.temp", -1) != -1
                && prefs.getInt("unit.speed", -1) != -1;
    }

    public UserSettings setParamOrder(DegreeParam[] params) {
        // The cache is updated at once, so getParamOrder() returns the new order even before
        // save().
        paramOrder = params;
        ensureEditor();
        editor.putString("temp.order", serializeParamOrder(params));
        return this;
    }

    public UserSettings setTimeFormat24(boolean is24Hour) {
        ensureEditor();
        editor.putBoolean("time_format_24", is24Hour);
        return this;
    }

    public UserSettings setPressureUnit(MeasureUnit unit) {
        pressureUnit = unit;
        ensureEditor();
        editor.putInt("unit.pressure", unit.getOrdinal());
        return this;
    }

    public UserSettings setSpeedUnit(MeasureUnit unit) {
        ensureEditor();
        editor.putInt("unit.speed", unit.getOrdinal());
        return this;
    }

    public UserSettings setTempUnit(MeasureUnit unit) {
        temperatureUnit = unit;
        ensureEditor();
        editor.putInt("unit.temp", unit.getOrdinal());
        // Called on every temperature change, including the first-run seeding in the constructor.
        WeatherWidgetUpdater.onTempUnitChanged();
        return this;
    }

    public final <T extends WeatherParam> T[] parseParamOrder(Class<T> paramClass, String json)
            throws JSONException {
        JSONArray jsonArray = new JSONArray(json);
        // Array.newInstance builds an array of the runtime class, so the cast to T[] holds. For
        // example, "[1,2]" gives a two-element array holding byId(1) and byId(2).
        @SuppressWarnings("unchecked") T[] params = (T[]) Array.newInstance(paramClass, jsonArray.length());
        for (int i = 0; i < jsonArray.length(); i++) {
            params[i] = (T) WeatherParam.byId(jsonArray.getInt(i));
        }
        return params;
    }

    public final String serializeParamOrder(WeatherParam[] params) {
        JSONArray array = new JSONArray();
        for (WeatherParam param : params) {
            // Writes the ids in array order, so params with ids 1 and 2 give "[1,2]", which
            // parseParamOrder() reads back.
            array.put(param.id);
        }
        return array.toString();
    }

    public enum UpdateInterval {
        I30MIN(0), I1HOUR(1), I2HOURS(2), I3HOURS(3), I6HOURS(4);

        public final int id;

        public static UpdateInterval fromId(int id) {
            for (UpdateInterval interval : values()) {
                if (interval.id == id) {
                    return interval;
                }
            }
            // Any unknown id, for example 7, maps to I30MIN.
            return I30MIN;
        }

        private UpdateInterval(int id) {
            this.id = id;
        }
    }
}
