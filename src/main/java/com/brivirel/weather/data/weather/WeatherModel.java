package com.brivirel.weather.data.weather;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.os.SystemClock;

import com.brivirel.weather.config.LanguageSelector;
import com.brivirel.weather.config.WeatherLog;
import com.brivirel.weather.config.support.SupportLanguage;
import com.brivirel.weather.data.DatabaseManager;
import com.brivirel.weather.data.ProviderType;
import com.brivirel.weather.time.TimeHelper;
import com.brivirel.weather.widget.weather.WidgetType;

import java.util.List;

/**
 * Singleton facade over the forecast and widget tables. Every method opens the shared database and
 * closes it in finally, so open and close calls stay paired even when a query throws.
 */
public class WeatherModel {

    private static final String LOG_TAG = "ModelWeather";

    public static volatile WeatherModel instance;
    public DatabaseManager dbHelper;

    // Uptime of the last forecast database update
    public volatile long lastUpdateMillis = 0;

    /***
     * Creates the model and forces loading of the table classes.
     *
     */
    public WeatherModel() {
        this.dbHelper = DatabaseManager.getInstance();

        // Force class loading
        final ClassLoader classLoader = WeatherModel.class.getClassLoader();
        // Initializing these classes runs their static setup, such as the query strings built in
        // WidgetConfigTable, before the database is first used. A failure here is only logged, so
        // construction still succeeds.
        try {
            Class.forName(DayWeatherTable.class.getName(), true, classLoader);
            Class.forName(LocationDao.class.getName(), true, classLoader);
            Class.forName(WidgetConfigTable.class.getName(), true, classLoader);
        } catch (Exception e) {
            WeatherLog.logError(LOG_TAG, e.getMessage(), e);
        }
    }

    /**
     * Creates the shared model on first use. The second null check inside the lock keeps two
     * threads from both constructing it.
     */
    public static WeatherModel getInstance() {
        if (instance == null) {
            synchronized (WeatherModel.class) {
                if (instance == null) {
                    instance = new WeatherModel();
                }
            }
        }
        return instance;
    }

    /***
     * Create database tables.
     *
     * @param db - SQLite database
     */
    public static void createTables(SQLiteDatabase db) {
        // The locations table is created first; the widget queries join widget_config against it.
        LocationDao.createTable(db);
        DayWeatherTable.createTable(db);
        HourWeatherTable.createTable(db);
        WidgetConfigTable.createTable(db);
    }

    /**
     * Gets forecast for given place and saves it if necessary to database..
     *
     * @param location - the weather place.
     * @return the stored weather forecast.
     */
    public synchronized WeatherReport loadForecast(Place location) throws Exception {
        // Synchronized, so concurrent loads run one after another. Unlike the other readers in
        // this class, load errors are thrown to the caller, not logged.
        WeatherReport weather = null;
        SQLiteDatabase db = dbHelper.openDatabase();

        try {
            long rowId = LocationDao.findMatchingId(db, location);
            long weatherRowId = 1L;
            // -1 means no stored location matches, so the forecast is fetched from the provider
            // and saved. Otherwise the stored location is merged into the given one and written
            // back.
            if (rowId == -1L) {
                final ProviderType providerType = ProviderType.getDefault();
                // This provider needs coordinates, so a location without them is reloaded before
                // fetching.
                if (providerType == ProviderType.WEATHER_LIVE && !location.hasCoordinates()) {
                    location.reload();
                }

                weather = WeatherReport.loadWeather(location.getLanguage(), providerType, location);
                weather.setRowId(1L);
                weatherRowId = saveForecast(weather);
                if (weatherRowId == 0L) {
                    throw new SQLiteException("Forecast could not be saved");
                }
            } else {
                final Place dbLocation = LocationDao.findLocationById(db, rowId);
                location.mergeFrom(dbLocation);

                LocationDao.updateLocation(dbHelper, location, rowId);
                weatherRowId = rowId;
            }

            weather = LocationDao.findWeatherById(db, weatherRowId);
        } finally {
            // Set even when the load throws, so it marks the last attempt rather than the last
            // success. It is uptime: it stops during deep sleep and restarts at boot, so compare
            // it only with other uptimeMillis values.
            lastUpdateMillis = SystemClock.uptimeMillis();
            dbHelper.closeDatabase();
        }

        return weather;
    }

    /**
     * Clears weather forecasts.
     */
    public void clearWeather() {
        SQLiteDatabase db = dbHelper.openDatabase();

        // Only forecast rows are removed; locations and widget configs remain. A SQL error is
        // printed and swallowed.
        try {
            db.execSQL("DELETE FROM day_weather;");
            db.execSQL("DELETE FROM hour_weather;");
        } catch (SQLiteException e) {
            e.printStackTrace();
        } finally {
            dbHelper.closeDatabase();
        }
    }

    /***
     * Deletes widget config from database.
     *
     * @param widgetId - application widget id.
     */
    public void deleteWidgetConfig(int widgetId) {
        dbHelper.openDatabase();

        try {
            WidgetConfigTable.deleteByWidgetId(dbHelper, widgetId);
        } catch (Exception e) {
            WeatherLog.logError(LOG_TAG, e.getMessage(), e);
        } finally {
            dbHelper.closeDatabase();
        }
    }

    /**
     * Deletes widget configs for given widget ids.
     *
     * @param widgetIds - application widget ids.
     */
    public void deleteWidgetConfigs(int[] widgetIds) {
        dbHelper.openDatabase();

        try {
            WidgetConfigTable.deleteByWidgetIds(dbHelper, widgetIds);
        } catch (Exception e) {
            WeatherLog.logError(LOG_TAG, e.getMessage(), e);
        } finally {
            dbHelper.closeDatabase();
        }
    }

    public WeatherReport loadForecastWithUnits(WeatherReport.WeatherDetailLevel detailLevel, long rowId) {
        SQLiteDatabase db = dbHelper.openDatabase();
        WeatherReport weatherReport;
        // Any failure, including a missing row, yields null rather than a partly filled report.
        try {
            weatherReport = LocationDao.findWeatherById(db, rowId);
            DayWeatherTable.loadForecast(db, TimeHelper.getCurrentTime(), weatherReport, detailLevel);
        } catch (Exception e) {
            WeatherLog.logError(LOG_TAG, e.getMessage(), e);
            weatherReport = null;
        } finally {
            dbHelper.closeDatabase();
        }
        return weatherReport;
    }

    /**
     * Updates forecast
     *
     */
    public void updateForecastUnits(WeatherReport weatherReport, WeatherReport.WeatherDetailLevel detailLevel) {
        SQLiteDatabase db = dbHelper.openDatabase();
        try {
            // Refills the given report in place from the stored days as of the current time. On
            // failure the report keeps whatever it held and the error is only logged.
            DayWeatherTable.loadForecast(db, TimeHelper.getCurrentTime(), weatherReport, detailLevel);
        } catch (Exception e) {
            WeatherLog.logError(LOG_TAG, e.getMessage(), e);
        } finally {
            dbHelper.closeDatabase();
        }
    }

    /***
     * Gets widget config for given widget id from database.
     *
     * @param widgetId - application widget id.
     * @return widget config for given widget id.
     */
    public WidgetConfig getWidgetConfig(int widgetId) {
        WidgetConfig model;
        SQLiteDatabase db = dbHelper.openDatabase();

        try {
            // Null both when no config exists and when the query fails.
            model = WidgetConfigTable.queryByWidgetId(db, widgetId);
        } catch (Exception e) {
            WeatherLog.logError(LOG_TAG, e.getMessage(), e);
            model = null;
        } finally {
            dbHelper.closeDatabase();
        }

        return model;
    }

    /***
     * Gets list of widget configs for given widget type.
     *
     * @param widgetType - given widget type.
     * @return list of widget configs.
     */
    public List<WidgetConfig> getWidgetConfigs(WidgetType widgetType) {
        List<WidgetConfig> models;
        SQLiteDatabase db = dbHelper.openDatabase();

        try {
            // An empty list means no match; null means the query failed.
            models = WidgetConfigTable.queryByWidgetType(db, widgetType);
        } catch (Exception e) {
            WeatherLog.logError(LOG_TAG, e.getMessage(), e);
            models = null;
        } finally {
            dbHelper.closeDatabase();
        }

        return models;
    }

    /***
     * Gets list of widget configs for given location id.
     *
     * @param id - location id.
     * @return list of widget configs.
     */
    public List<WidgetConfig> getWidgetConfigsByLocation(long id) {
        List<WidgetConfig> models;
        SQLiteDatabase db = dbHelper.openDatabase();

        try {
            models = WidgetConfigTable.queryByLocationId(db, id);
        } catch (Exception e) {
            WeatherLog.logError(LOG_TAG, e.getMessage(), e);
            models = null;
        } finally {
            dbHelper.closeDatabase();
        }

        return models;
    }

    /***
     * Checks widget config exists for given widget id.
     *
     * @param widgetId - application widget id.
     * @return true if widget config exists for given widget id, otherwise false.
     */
    public boolean hasWidgetConfig(int widgetId) {
        boolean result = false;
        dbHelper.openDatabase();

        try {
            // A query error is logged and reported as false.
            result = WidgetConfigTable.hasWidgetId(dbHelper, widgetId);
        } catch (Exception e) {
            WeatherLog.logError(LOG_TAG, e.getMessage(), e);
        } finally {
            dbHelper.closeDatabase();
        }

        return result;
    }

    /***
     * Checks clock widgets exist.
     *
     * @return true if clock widgets exist, otherwise false.
     */
    public boolean hasClockWidgets() {
        boolean result = false;
        dbHelper.openDatabase();

        try {
            result = WidgetConfigTable.hasClockWidget(dbHelper);
        } catch (Exception e) {
            WeatherLog.logError(LOG_TAG, e.getMessage(), e);
        } finally {
            dbHelper.closeDatabase();
        }

        return result;
    }

    /***
     * Checks gps tracked widgets exist.
     *
     * @return true if gps tracked widgets exist, otherwise false.
     */
    public boolean hasGpsWidgets() {
        boolean result = false;
        dbHelper.openDatabase();

        try {
            result = WidgetConfigTable.hasGpsTracked(dbHelper);
        } catch (Exception e) {
            WeatherLog.logError(LOG_TAG, e.getMessage(), e);
        } finally {
            dbHelper.closeDatabase();
        }

        return result;
    }

    /***
     * Saves the new forecast in the clear (by new place) or overwrite the existed forecast.
     *
     * @param weatherReport - weather report.
     * @return the local database rowId of the new added forecast, 0 if the forecast can't be added to the database.
     * @throws SQLiteException
     *             if anything was wrong.
     */
    public final long saveForecast(WeatherReport weatherReport) throws SQLiteException {
        SQLiteDatabase db = this.dbHelper.openDatabase();
        long rowId;

        try {
            // All writes for one report form one transaction. If any step throws,
            // setTransactionSuccessful is skipped, endTransaction rolls everything back and 0 is
            // returned.
            db.beginTransaction();

            rowId = LocationDao.saveWeather(db, weatherReport);
            // The old day and hour rows of this location are deleted before inserting, so the
            // stored forecast is replaced, not appended to.
            DayWeatherTable.deleteByLocation(dbHelper, rowId);
            DayWeatherTable.insertAll(db, weatherReport.getDayForecasts(), rowId);
            HourWeatherTable.deleteByLocation(dbHelper, rowId);
            HourWeatherTable.insertAll(db, weatherReport.getHourForecasts(), rowId);
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
            return 0L;
        } finally {
            // Updated on failure too, and before the transaction ends.
            lastUpdateMillis = SystemClock.uptimeMillis();

            db.endTransaction();
            this.dbHelper.closeDatabase();
        }

        return rowId;
    }

    /***
     * Saves widget config to database.
     *
     * @param widgetConfig - widget config.
     */
    public void saveWidgetConfig(WidgetConfig widgetConfig) {
        dbHelper.openDatabase();

        try {
            WidgetConfigTable.insertWidgetConfig(dbHelper, widgetConfig);
        } catch (Exception e) {
            WeatherLog.logError(LOG_TAG, e.getMessage(), e);
        } finally {
            dbHelper.closeDatabase();
        }
    }

    /***
     * Refreshes all stored forecasts for the current language and saves them again.
     *
     * @return false if anything failed, otherwise true.
     */
    public boolean resaveAllForecasts(boolean convertToCelsius) {
        final SQLiteDatabase db = dbHelper.openDatabase();
        boolean allSaved = true;
        try {
            List<WeatherReport> weatherList = LocationDao.queryAllWeather(db);
            // Skips the language lookup when nothing is stored.
            if (!weatherList.isEmpty()) {
                final SupportLanguage language = LanguageSelector.getInstance().getLanguage();
                for (WeatherReport weatherReport : weatherList) {
                    WeatherReport.refreshWeather(language, weatherReport);
                    // Each save commits on its own. A failed save returns 0 here; it does not stop
                    // the loop but makes the result false.
                    if (saveForecast(weatherReport) == 0L) {
                        allSaved = false;
                    }
                }
            }
        } catch (OutOfMemoryError e) {
            // Memory exhaustion is logged, a collection is requested and false is returned.
            // Reports saved before this point stay saved.
            WeatherLog.logError(LOG_TAG, e.getMessage(), e);

            System.gc();

            return false;
        } catch (Exception e) {
            WeatherLog.logError(LOG_TAG, e.getMessage(), e);

            return false;
        } finally {
            lastUpdateMillis = SystemClock.uptimeMillis();
            dbHelper.closeDatabase();
        }

        return allSaved;
    }
}
