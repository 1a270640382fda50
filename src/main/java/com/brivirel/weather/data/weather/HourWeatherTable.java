/*
 * Stores hourly forecasts in the hour_weather table and rebuilds HourWeather objects from the
 * combined day-and-hour query of DayWeatherTable. insertAll writes one row per item and
 * deleteByLocation clears a location. readHourWeather reads a cursor positioned on an hour row of
 * buildConditionQuery's result, and the DayWeatherTable loaders decide which rows it reads and
 * which of them are current.
 */
package com.brivirel.weather.data.weather;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteStatement;

import java.util.ArrayList;
import java.util.Iterator;

import com.brivirel.weather.data.DatabaseManager;
import com.brivirel.weather.data.support.SqlHelper;

public class HourWeatherTable {

    /**
     * Positions must match values[0..16] in insertAll; _id is left for SQLite to assign.
     */
    public static final String[] columns = {
            "location_id",
            "time",
            "weather_code",
            "temp_f",
            "day_light",
            "weather_text",
            "feels_like_f",
            "dew_point_f",
            "wind_speed_kmph",
            "wind_dir_degree",
            "wind_child_f",
            "precip_mm",
            "chance_of_precip_percent",
            "humidity_percent",
            "pressure_mbar",
            "pressure_prediction",
            "visibility_km"
    };

    public static void createTable(final SQLiteDatabase db) {
        // Unlike day_weather there is no UNIQUE constraint on location and time, so inserting the
        // same hour twice keeps both rows, and the loaders then see both.
        db.execSQL("CREATE TABLE IF NOT EXISTS `hour_weather`(" +
                "`_id` integer PRIMARY KEY AUTOINCREMENT," +
                "`location_id` integer NOT NULL," +
                "`time` integer NOT NULL," +
                "`weather_code` integer NOT NULL," +
                "`temp_f` real NOT NULL," +
                "`day_light` boolean default FALSE," +
                "`weather_text` text," +
                "`feels_like_f` real DEFAULT NULL," +
                "`dew_point_f` real DEFAULT NULL," +
                "`wind_speed_kmph` real DEFAULT NULL," +
                "`wind_dir_degree` real DEFAULT NULL," +
                "`wind_child_f` real DEFAULT NULL," +
                "`precip_mm` real DEFAULT NULL," +
                "`chance_of_precip_percent` real DEFAULT NULL," +
                "`humidity_percent` real DEFAULT NULL," +
                "`pressure_mbar` real DEFAULT NULL," +
                "`pressure_prediction` real DEFAULT NULL, " +
                "`visibility_km` real DEFAULT NULL, " +
                "FOREIGN KEY (`location_id`) REFERENCES `locations`(`_id`) ON DELETE CASCADE);");
    }

    public static void deleteByLocation(final DatabaseManager databaseManager, final long locationId) throws SQLiteException {
        final SQLiteStatement statement = databaseManager.getStatement("DELETE FROM `hour_weather` WHERE `location_id`=?;");

        statement.bindLong(1, locationId);

        statement.execute();
    }

    /**
     * Null or empty lists do nothing. DEBUG chooses between one multi-row INSERT after the loop
     * and one single-row INSERT per item, exactly as in DayWeatherTable.insertAll.
     */
    public static void insertAll(final SQLiteDatabase db, final ArrayList<HourWeather> list, final long locationId) throws SQLiteException {
        if (list != null && (!list.isEmpty())) {
            final StringBuilder builder = new StringBuilder("INSERT INTO `hour_weather` ("
                    + SqlHelper.joinBacktickedColumns(", ", columns) + ") VALUES ");

            for (final Iterator<HourWeather> it = list.iterator(); it.hasNext(); ) {
                final HourWeather hourWeather = it.next();

                final String[] values = new String[columns.length];

                values[0] = String.valueOf(locationId);
                values[1] = String.valueOf(hourWeather.getTimestampSeconds());
                values[2] = String.valueOf(hourWeather.weatherCode);
                // temp_f is NOT NULL in the schema and is written without the NaN-to-null mapping
                // used for the optional readings below.
                values[3] = Double.toString(hourWeather.tempF);
                // Stored as 1 or 0; readHourWeather treats any value above 0 as daylight.
                values[4] = hourWeather.dayLight ? "1" : "0";
                values[5] = hourWeather.weatherText;
                values[6] = Double.isNaN(hourWeather.feelsLikeF) ? null : Double.toString(hourWeather.feelsLikeF);
                values[7] = Double.isNaN(hourWeather.dewPointF) ? null : Double.toString(hourWeather.dewPointF);
                values[8] = Double.isNaN(hourWeather.windSpeedKmph) ? null : Double.toString(hourWeather.windSpeedKmph);
                values[9] = Double.isNaN(hourWeather.windDirDegree) ? null : Double.toString(hourWeather.windDirDegree);
                values[10] = Double.isNaN(hourWeather.windChillF) ? null : Double.toString(hourWeather.windChillF);
                values[11] = Double.isNaN(hourWeather.precipMM) ? null : Double.toString(hourWeather.precipMM);
                values[12] = Double.isNaN(hourWeather.chanceOfPrecipPercent) ? null : Double.toString(hourWeather.chanceOfPrecipPercent);
                values[13] = Double.isNaN(hourWeather.humidityPercent) ? null : Double.toString(hourWeather.humidityPercent);
                values[14] = Double.isNaN(hourWeather.pressureMbar) ? null : Double.toString(hourWeather.pressureMbar);
                values[15] = Double.isNaN(hourWeather.pressurePrediction) ? null : Double.toString(hourWeather.pressurePrediction);
                values[16] = Double.isNaN(hourWeather.visibilityKM) ? null : Double.toString(hourWeather.visibilityKM);

                if (!DatabaseManager.DEBUG) {
                    db.execSQL(builder.toString() + "(" + SqlHelper.joinEscapedValues(", ", values) + ")");
                } else {
                    builder.append("(");
                    builder.append(SqlHelper.joinEscapedValues(", ", values));
                    builder.append(")");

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
     * Positions follow the union layout of buildConditionQuery: 10 to 23 are the hour fields after
     * the six NULL day-only columns, with weather_text at 22 read as a string. A cursor over
     * hour_weather's own columns would not fit this reader. The caller supplies the current flag.
     */
    public static HourWeather readHourWeather(final Cursor c, final boolean current) {
        return new HourWeather.HourWeatherBuilder()
                .setTimestampSeconds(c.getLong(1))
                .setLocationId(c.getLong(2))
                .setWeatherCode(c.getInt(3))
                .setTemp(SqlHelper.getDoubleOrNaN(c, 10))
                .setDayLight(c.getInt(11) > 0)
                .setFeelsLike(SqlHelper.getDoubleOrNaN(c, 12))
                .setDewPoint(SqlHelper.getDoubleOrNaN(c, 13))
                .setWindSpeed(SqlHelper.getDoubleOrNaN(c, 14))
                .setWindDir(SqlHelper.getDoubleOrNaN(c, 15))
                .setWindChill(SqlHelper.getDoubleOrNaN(c, 16))
                .setPrecip(SqlHelper.getDoubleOrNaN(c, 17))
                .setPrecipChance(SqlHelper.getDoubleOrNaN(c, 18))
                .setHumidity(SqlHelper.getDoubleOrNaN(c, 19))
                .setPressure(SqlHelper.getDoubleOrNaN(c, 20))
                .setPressurePrediction(SqlHelper.getDoubleOrNaN(c, 21))
                .setWeatherText(c.getString(22))
                .setVisibility(SqlHelper.getDoubleOrNaN(c, 23))
                .setCurrent(current)
                .build();
    }
}
