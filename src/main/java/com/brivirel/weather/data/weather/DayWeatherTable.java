/*
 * Stores daily forecasts in the day_weather table and reads them back, together with hourly rows,
 * to fill weather reports. insertAll writes the rows and deleteByLocation clears one location. For
 * reading, buildConditionQuery builds one UNION ALL query that returns all day rows first and then
 * all hour rows, each sorted by location and time. loadWeatherCondition and loadFullCondition walk
 * that cursor, flag the first row of each location as current, and push the chosen forecasts into
 * the WeatherReport objects keyed by location id. loadForecast is the single-report entry point
 * and picks between the two by detail level.
 */
package com.brivirel.weather.data.weather;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteStatement;
import android.os.SystemClock;

import androidx.collection.LongSparseArray;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import com.brivirel.weather.config.WeatherLog;
import com.brivirel.weather.data.DatabaseManager;
import com.brivirel.weather.data.support.SqlHelper;

public class DayWeatherTable {

    /**
     * Names in insert order; insertAll fills values[0..8] by these positions, so reordering one
     * means reordering the other. _id is left out so SQLite assigns it.
     */
    public static final String[] columns = {
            "location_id",
            "time",
            "weather_code",
            "temp_min_f",
            "temp_max_f",
            "sunrise",
            "sunset",
            "moonrise",
            "moonset"
    };

    public static void createTable(final SQLiteDatabase db) {
        // The UNIQUE pair allows one row per location and time, so a plain INSERT of a repeated
        // pair fails with a constraint error. ON DELETE CASCADE removes a location's rows along
        // with its locations row, which SQLite enforces only while foreign keys are enabled on the
        // connection.
        db.execSQL("CREATE TABLE IF NOT EXISTS `day_weather`(" +
                "`_id` integer PRIMARY KEY AUTOINCREMENT," +
                "`location_id` integer NOT NULL," +
                "`time` integer NOT NULL," +
                "`weather_code` integer NOT NULL," +
                "`temp_min_f` real DEFAULT NULL," +
                "`temp_max_f` real DEFAULT NULL," +
                "`sunrise` integer DEFAULT NULL," +
                "`sunset` integer DEFAULT NULL," +
                "`moonrise` integer DEFAULT NULL," +
                "`moonset` integer DEFAULT NULL," +
                "UNIQUE (`location_id`, `time`), " +
                "FOREIGN KEY (`location_id`) REFERENCES `locations`(`_id`) ON DELETE CASCADE);");
    }

    public static void deleteByLocation(final DatabaseManager databaseManager, final long locationId) throws SQLiteException {
        final SQLiteStatement statement = databaseManager.getStatement("DELETE FROM `day_weather` WHERE `location_id`=?;");

        statement.bindLong(1, locationId);

        statement.execute();
    }

    /**
     * Does nothing for a null or empty list. Outside DEBUG the builder only ever holds the INSERT
     * header, and each item runs its own single-row INSERT, so rows before a failing one have
     * already been executed. In DEBUG every tuple is appended and one multi-row INSERT runs after
     * the loop, so one bad row rejects the whole batch.
     */
    public static void insertAll(final SQLiteDatabase db, final ArrayList<DayWeather> list, final long locationId) throws SQLiteException {
        if (list != null && (!list.isEmpty())) {
            final StringBuilder builder = new StringBuilder("INSERT INTO `day_weather` ("
                    + SqlHelper.joinBacktickedColumns(", ", columns) + ") VALUES ");

            for (final Iterator<DayWeather> it = list.iterator(); it.hasNext(); ) {
                final DayWeather dayWeather = it.next();

                final String[] values = new String[columns.length];

                values[0] = String.valueOf(locationId);
                values[1] = String.valueOf(dayWeather.getTimestampSeconds());
                values[2] = String.valueOf(dayWeather.weatherCode);
                // NaN marks a missing temperature and is passed as null rather than as the text of
                // NaN, so the nullable real column holds the gap.
                values[3] = Double.isNaN(dayWeather.tempMin) ? null : Double.toString(dayWeather.tempMin);
                values[4] = Double.isNaN(dayWeather.tempMax) ? null : Double.toString(dayWeather.tempMax);
                values[5] = String.valueOf(dayWeather.getSunrise());
                values[6] = String.valueOf(dayWeather.getSunset());
                values[7] = String.valueOf(dayWeather.getMoonrise());
                values[8] = String.valueOf(dayWeather.getMoonset());

                if (!DatabaseManager.DEBUG) {
                    db.execSQL(builder.toString() + "(" + SqlHelper.joinEscapedValues(", ", values) + ")");
                } else {
                    builder.append("(");
                    builder.append(SqlHelper.joinEscapedValues(", ", values));
                    builder.append(")");

                    // The separator goes only between tuples, so two items give (...), (...) with
                    // no trailing comma.
                    if (it.hasNext()) {
                        builder.append(", ");
                    }
                }
            }

            if (DatabaseManager.DEBUG) {
                db.execSQL(builder.toString());
            }
        }
    }

    /**
     * Reads by position in the layout of buildConditionQuery, not in the table's own column order:
     * 1 is time, 2 location_id, 3 weather_code, 4 and 5 the temperatures, 6 to 9 the sun and moon
     * times. A cursor over day_weather's own columns would put location_id where time is expected.
     * The caller decides the current flag.
     */
    public static DayWeather readDayWeather(final Cursor c, final boolean current) {
        return new DayWeather.DayWeatherBuilder()
                .setTimestampSeconds(c.getLong(1))
                .setLocationId(c.getLong(2))
                .setWeatherCode(c.getInt(3))
                .setTempMin(SqlHelper.getDoubleOrNaN(c, 4))
                .setTempMax(SqlHelper.getDoubleOrNaN(c, 5))
                .setSunrise(c.getLong(6))
                .setSunset(c.getLong(7))
                .setMoonrise(c.getLong(8))
                .setMoonset(c.getLong(9))
                .setCurrent(current)
                .build();
    }

    /**
     * Does nothing for BASIC detail or a null report, and also for any level other than the three
     * named below. The report goes into a one-entry map keyed by its row id, and that same id as
     * text is the whole IN list, so its weather rows must be stored under that id as location_id.
     */
    public static void loadForecast(final SQLiteDatabase db,
                                    final long currentTime,
                                    final WeatherReport report,
                                    final WeatherReport.WeatherDetailLevel weatherDetailLevel) throws SQLiteException {
        if (weatherDetailLevel != WeatherReport.WeatherDetailLevel.BASIC && report != null) {
            final LongSparseArray<WeatherReport> wrs = new LongSparseArray<>();
            wrs.put(report.getRowId(), report);
            if (weatherDetailLevel == WeatherReport.WeatherDetailLevel.CURRENT_WEATHER) { //current conditions
                loadWeatherCondition(db, currentTime, wrs, String.valueOf(report.getRowId()));
            } else if (weatherDetailLevel == WeatherReport.WeatherDetailLevel.FULL_FORECAST) { // three hours period
                loadFullCondition(db, currentTime, wrs, String.valueOf(report.getRowId()), false);
            } else if (weatherDetailLevel == WeatherReport.WeatherDetailLevel.HOUR_BY_HOUR_FULL_FORECAST) {// hour by hour
                loadFullCondition(db, currentTime, wrs, String.valueOf(report.getRowId()), true);
            }
        }
    }

    /**
     * Fills only the current weather. For each location it pairs the earliest day row of the last
     * 24 hours with the newest hour row of the last hour, and sets the pair on that location's
     * report only when both exist. locations is pasted into the SQL as an IN list, so it must be
     * comma-separated numeric ids, each with an entry in locationReportMap.
     */
    public static void loadWeatherCondition(final SQLiteDatabase db,
                                            final long currentTime,
                                            final LongSparseArray<WeatherReport> locationReportMap,
                                            final String locations) throws SQLiteException {

        long tstart;
        Map<Long, DayWeather> dayForecastMap;
        Map<Long, HourWeather> hourForecastMap;
        final long period;

        tstart = SystemClock.uptimeMillis();
        // In seconds. With currentTime 1,000,000 the day window is (913,600, 1,000,000] and the
        // hour window below is (996,400, 1,000,000].
        period = 24 * 3600;

        Cursor c = null;

        Map<Long, ArrayList<HourWeather>> hourForecasts;

        try {
            final long startTime = currentTime - period;
            final long cT = currentTime;

            StringBuilder builder = new StringBuilder();

            // The hour window is written into the SQL text, while the day window goes in through
            // the two bound parameters.
            builder.append(" (H.time > " + (cT - 3600) + " AND H.time <= " + cT + ") ");
            final String query = buildConditionQuery(builder, locations);

            //execute SQL query
            c = db.rawQuery(query, new String[]{String.valueOf(startTime), String.valueOf(cT)});

            long lastLocationDF = -1;

            dayForecastMap = new HashMap<>();
            hourForecastMap = new HashMap<>();
            hourForecasts = new HashMap<>();

            //read sql response
            while (c.moveToNext()) {
                final long locationId = c.getLong(2);

                long timestamp;

                if (c.getInt(0) == 1) {// day forecast
                    // Rows come sorted by location and then time, so only the first, earliest, day
                    // row of each location is flagged current; later day rows are read and
                    // dropped.
                    final DayWeather df = DayWeatherTable.readDayWeather(c, lastLocationDF != locationId);
                    if (df.current) {
                        dayForecastMap.put(locationId, df);
                    }
                    lastLocationDF = locationId;

                } else {
                    timestamp = c.getLong(1);
                    if (timestamp > cT) continue;
                    final HourWeather hf = HourWeatherTable.readHourWeather(c, true);
                    if (hourForecasts.containsKey(locationId)) {
                        hourForecasts.get(locationId).add(hf);
                    } else {
                        hourForecasts.put(locationId, new ArrayList<>());
                        hourForecasts.get(locationId).add(hf);
                    }

                }
            }

            // Hour rows were added in ascending time, so the last element is the newest reading.
            for (final Map.Entry<Long, ArrayList<HourWeather>> entry : hourForecasts.entrySet()) {
                final Long locationId = entry.getKey();
                final ArrayList<HourWeather> forecasts = entry.getValue();
                if (forecasts.size() > 0)
                    hourForecastMap.put(locationId, forecasts.get(forecasts.size() - 1));
            }

            for (final Long locationId : dayForecastMap.keySet()) {
                if (dayForecastMap.containsKey(locationId)) {

                    if (dayForecastMap.get(locationId) != null && hourForecastMap.get(locationId) != null) {
                        DayHourWeather dayHour = new DayHourWeather(dayForecastMap.get(locationId), hourForecastMap.get(locationId));
                        locationReportMap.get(locationId).setCurrentWeather(dayHour);
                    }
                }

            }

            WeatherLog.logDebug("WEATHER_SPEED: getWeatherCondition:", (SystemClock.uptimeMillis() - tstart) + " ms");

        } finally {
            // Clean up
            if (c != null)
                c.close();
        }
    }

    /**
     * Loads the current weather and also the day and hour forecast lists of each report, under the
     * same preconditions on locations and wrs as loadWeatherCondition. Day rows span from one day
     * back to seven days ahead. Hour rows are thinned to one every timeStep hours after the
     * current hour. The report lists are appended to, so entries they already held count toward
     * the caps.
     */
    public static void loadFullCondition(final SQLiteDatabase db,
                                         final long currentTime,
                                         final LongSparseArray<WeatherReport> wrs,
                                         final String locations, boolean isHourByHour) throws SQLiteException {
        long tstart;
        Map<Long, DayWeather> dayForecastMap;
        Map<Long, HourWeather> hourForecastMap;
        final long period;

        int futureHoursCount;
        int timeStep;

        tstart = SystemClock.uptimeMillis();
        if (isHourByHour) {
            futureHoursCount = 24;
            timeStep = 1;
        } else {
            futureHoursCount = 8;
            timeStep = 3;
        }
        // Despite its name, this is the end of the hour window. Both modes give the same span:
        // 3600 + 24*3600*1 and 3600 + 8*3600*3 are each 90,000 seconds past currentTime.
        period = currentTime + 3600 + futureHoursCount * 3600 * timeStep;

        Cursor c = null;

        Map<Long, ArrayList<HourWeather>> hourForecasts;

        try {

            final long startTime = currentTime - 24 * 3600;
            // The day window is (currentTime - 1 day, currentTime + 7 days].
            final long endTime = startTime + 8 * 24 * 3600;
            // Current time floored to the hour: with currentTime 1,000,000 this is 997,200, since
            // 1,000,000 % 3600 is 2,800.
            final long startHourTime = currentTime - currentTime % 3600;

            StringBuilder builder = new StringBuilder();

            String str = " (H.time > " + (currentTime - 3600) + " AND H.time <= " + period + ") ";
            builder.append(str);

            final String query = buildConditionQuery(builder, locations);
            //execute SQL query
            c = db.rawQuery(query, new String[]{String.valueOf(startTime), String.valueOf(endTime)});

            long lastLocationDF = -1;
            long lastLocationHF = -1;

            dayForecastMap = new HashMap<>();
            hourForecastMap = new HashMap<>();
            hourForecasts = new HashMap<>();

            //read sql response
            while (c.moveToNext()) {
                final long locationId = c.getLong(2);

                long timestamp;

                if (c.getInt(0) == 1) {// day forecast
                    final DayWeather df = DayWeatherTable.readDayWeather(c, lastLocationDF != locationId);
                    if (df.current) {
                        dayForecastMap.put(locationId, df);
                        wrs.get(locationId).addDayForecast(df);
                    } else {
                        // The size includes the current day that was added first, so the list
                        // stops growing at 8 entries.
                        if (wrs.get(locationId).getDayForecasts().size() < 8)
                            wrs.get(locationId).addDayForecast(df);
                    }
                    lastLocationDF = locationId;

                } else {// hour forecast
                    timestamp = c.getLong(1);
                    // An hour row is current when its hour start is at or before the current hour,
                    // or when it is the location's first hour row. With startHourTime 997,200,
                    // rows at 996,500 and 997,300 are current and a row at 1,000,900 is not.
                    final HourWeather hf = HourWeatherTable.readHourWeather(c, startHourTime >= (timestamp - timestamp % 3600) || (lastLocationHF != locationId));
                    if (hourForecasts.containsKey(locationId)) {
                        hourForecasts.get(locationId).add(hf);
                    } else {
                        hourForecasts.put(locationId, new ArrayList<>());
                        hourForecasts.get(locationId).add(hf);
                    }

                    lastLocationHF = locationId;

                }
            }

            for (final Map.Entry<Long, ArrayList<HourWeather>> entry : hourForecasts.entrySet()) {
                final Long locationId = entry.getKey();
                final ArrayList<HourWeather> forecasts = entry.getValue();
                long startDate = 0;
                long futureHourDate = 0;
                // stays 0 while leading current hours are skipped
                int handled = 0;
                for (int i = 0; i < forecasts.size(); i++) {
                    BaseWeather bw = forecasts.get(i);
                    if (handled == 0) {
                        if (bw.current) {
                            // Of a leading run of current rows only the last, newest one is kept.
                            // continue also skips handled++, so this branch runs again for the
                            // next row.
                            if (i + 1 < forecasts.size() && (forecasts.get(i + 1).current)) {
                                continue;
                            }
                            // The chosen hour is both the hour half of the current weather and the
                            // first hour forecast. startDate becomes its hour start, so the first
                            // step is measured from a whole hour.
                            hourForecastMap.put(locationId, forecasts.get(i));
                            wrs.get(locationId).addHourForecast(forecasts.get(i));
                            startDate = bw.getTimestampSeconds() - bw.getTimestampSeconds() % 3600;
                        }
                    } else {
                        futureHourDate = bw.getTimestampSeconds();
                        // Whole hours since the last kept row. With timeStep 3 and startDate
                        // 997,200, a row at 1,008,000 gives 3 and is kept, and one at 1,004,400
                        // gives 2 and is skipped without moving startDate.
                        int dif = (int) ((futureHourDate - startDate) / 3600);
                        if (dif == timeStep) {
                            // The size includes the current hour, so the list holds at most
                            // futureHoursCount entries in all.
                            if (wrs.get(locationId).getHourForecasts().size() < futureHoursCount)
                                wrs.get(locationId).addHourForecast(forecasts.get(i));
                            // startDate moves to the kept row's exact time, not its hour start,
                            // and it keeps moving after the cap is reached.
                            startDate = bw.getTimestampSeconds();
                        }
                    }
                    handled++;
                }
            }

            for (final Long locationId : dayForecastMap.keySet()) {
                if (dayForecastMap.containsKey(locationId)) {

                    if (dayForecastMap.get(locationId) != null && hourForecastMap.get(locationId) != null) {
                        DayHourWeather dayHour = new DayHourWeather(dayForecastMap.get(locationId), hourForecastMap.get(locationId));
                        wrs.get(locationId).setCurrentWeather(dayHour);
                    }
                }
            }
            WeatherLog.logDebug("WEATHER_SPEED: getFullCondition:", (SystemClock.uptimeMillis() - tstart) + " ms");
        } finally {
            // Clean up
            if (c != null)
                c.close();
        }
    }

    /**
     * Pads both halves with NULLs to one 24-column layout: 0 is_day, 1 time, 2 location_id, 3
     * weather_code, 4 to 9 day-only fields and 10 to 23 hour-only fields, in the positions the two
     * readers use. The two ? placeholders belong to the day half only, while the hour condition
     * and locations are spliced in as text.
     */
    public static String buildConditionQuery(final StringBuilder builder, final String locations) {
        return "SELECT 1 AS is_day, D.`time`, D.location_id, D.weather_code, D.temp_min_f, D.temp_max_f, D.sunrise, D.sunset, D.moonrise, D.moonset, " +
                "NULL AS temp_f, " +
                "NULL AS day_light, " +
                "NULL AS feels_like_f, " +
                "NULL AS dew_point_f, " +
                "NULL AS wind_speed_kmph, " +
                "NULL AS wind_dir_degree, " +
                "NULL AS wind_child_f, " +
                "NULL AS precip_mm, " +
                "NULL AS chance_of_precip_percent, " +
                "NULL AS humidity_percent, " +
                "NULL AS pressure_mbar, " +
                "NULL AS pressure_prediction, " +
                "NULL AS weather_text, " +
                "NULL AS visibility_km " + "" +
                "FROM day_weather D " +
                "WHERE D.`time` > ? AND D.`time` <= ? AND D.location_id IN(" + locations + ") " +
                "UNION ALL " +
                "SELECT 0 AS is_day, H.`time`, H.location_id, H.weather_code, " +
                "NULL AS temp_min_f, " +
                "NULL AS temp_max_f, " +
                "NULL AS sunrise, " +
                "NULL AS sunset, " +
                "NULL AS moonrise, " +
                "NULL AS moonset, " +
                "H.temp_f, " +
                "H.day_light, " +
                "H.feels_like_f, " +
                "H.dew_point_f, " +
                "H.wind_speed_kmph, " +
                "H.wind_dir_degree, " +
                "H.wind_child_f, " +
                "H.precip_mm, " +
                "H.chance_of_precip_percent, " +
                "H.humidity_percent, " +
                "H.pressure_mbar, " +
                "H.pressure_prediction, " +
                "H.weather_text, " +
                "H.visibility_km " +
                "FROM hour_weather H " +
                "WHERE H.location_id IN(" + locations + ") AND  (" + builder.toString() + ") " +
                "ORDER BY is_day DESC, location_id ASC, `time` ASC;";
    }
}
