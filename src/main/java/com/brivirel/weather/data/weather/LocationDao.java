/*
 * Persists Place locations and WeatherReport headers in the SQLite table locations. Writes go
 * through saveWeather, which replaces a row by id, or updateLocation, a prepared UPDATE filled by
 * bindLocation; findMatchingId looks up an existing row id. Reads use SELECT * and decode rows by
 * position: readLocation decodes the twelve location columns after _id, and readWeatherColumns
 * adds the row id and the two feed columns. Because decoding is by index, the order of
 * columnsWithoutId, allColumns, the CREATE TABLE statement and every bind and read sequence must
 * stay aligned.
 */
package com.brivirel.weather.data.weather;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDoneException;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteStatement;
import android.provider.BaseColumns;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.brivirel.weather.config.WeatherLog;
import com.brivirel.weather.data.DatabaseManager;
import com.brivirel.weather.data.support.SqlHelper;

import java.util.ArrayList;

/**
 * DAO for locations
 */
public final class LocationDao {

    /**
     * Table "locations" columns.
     */
    public static final String[] columnsWithoutId = new String[]{
            "provider_id",
            "provider_type",
            "post_code",
            "latitude",
            "longitude",
            "gmt_offset",
            "city",
            "area",
            "country",
            "locale",
            "auto_location",
            "track_time"
    };

    /**
     * Full row layout with start 0: _id at 0, the location columns at 1 to 12 with track_time at
     * 12, feed_update_time at 13 and feed_provider at 14, which the cursor readers rely on index
     * by index.
     */
    public static final String[] allColumns = new String[]{
            BaseColumns._ID,

            columnsWithoutId[0],
            columnsWithoutId[1],
            columnsWithoutId[2],
            columnsWithoutId[3],
            columnsWithoutId[4],
            columnsWithoutId[5],
            columnsWithoutId[6],
            columnsWithoutId[7],
            columnsWithoutId[8],
            columnsWithoutId[9],
            columnsWithoutId[10],
            columnsWithoutId[11],

            "feed_update_time",
            "feed_provider"
    };

    /**
     * Built by SqlHelper from the table name and the twelve non-id columns; bindLocation fills
     * parameters 1 to 12 in columnsWithoutId order.
     */
    public static final String tableKey = SqlHelper.buildInsertSql("locations", columnsWithoutId);

    // --- SQL methods ---

    /**
     * Creates table "locations".
     *
     * @param db sql DB
     */
    public static void createTable(SQLiteDatabase db) {

        // IF NOT EXISTS makes repeated calls harmless; gmt_offset is the only NOT NULL column, and
        // the defaults apply to rows inserted without those values.
        db.execSQL("CREATE TABLE IF NOT EXISTS `locations` (" +
                "`_id` INTEGER PRIMARY KEY AUTOINCREMENT," +
                "`provider_id` TEXT DEFAULT NULL," +
                "`provider_type` INTEGER DEFAULT 0," +
                "`post_code` TEXT DEFAULT NULL," +
                "`latitude` REAL DEFAULT NULL," +
                "`longitude` REAL DEFAULT NULL," +
                "`gmt_offset` INTEGER NOT NULL DEFAULT -1," +
                "`city` TEXT DEFAULT NULL," +
                "`area` TEXT DEFAULT NULL," +
                "`country` TEXT DEFAULT NULL," +
                "`locale` INTEGER DEFAULT -1," +
                "`auto_location` INTEGER DEFAULT 0," +
                "`track_time` INTEGER DEFAULT -1," +
                "`feed_update_time` INTEGER DEFAULT -1," +
                "`feed_provider` INTEGER DEFAULT 0" +
                ");");
    }

    /**
     * Returns the row id from SQLite REPLACE, or -1 on error. A rowId below 1 is stored as null,
     * so SQLite assigns a fresh AUTOINCREMENT id; a positive rowId replaces that existing row.
     */
    public static long saveWeather(SQLiteDatabase db, WeatherReport report) {
        ContentValues values = new ContentValues();
        values.put(BaseColumns._ID, report.getRowId() < 1 ? null : report.getRowId());

        values.put(columnsWithoutId[0], report.getLocation().getSourceId()); //provider_id
        values.put(columnsWithoutId[1], report.getLocation().getSourceCode()); //provider_type
        values.put(columnsWithoutId[2], report.getLocation().getExternalId()); //post_code
        values.put(columnsWithoutId[3], report.getLocation().getLatitude()); //latitude
        values.put(columnsWithoutId[4], report.getLocation().getLongitude()); //longitude
        // The gmt_offset column receives the location's timestamp seconds, which readLocation
        // reads back with setTimestampSeconds.
        values.put(columnsWithoutId[5], report.getLocation().getTimestampSeconds()); //gmt_offset
        values.put(columnsWithoutId[6], report.getLocation().getName()); //city
        values.put(columnsWithoutId[7], report.getLocation().getRegion()); //area
        values.put(columnsWithoutId[8], report.getLocation().getCountry()); //country

        // Stored as 1 or 0; readLocation treats only exactly 1 as true.
        values.put(columnsWithoutId[10], report.getLocation().isCached() ? 1 : 0); //auto_location
        values.put(columnsWithoutId[11], report.getLocation().getCacheTimeSeconds()); //track_time

        // getFeedUpdateTime converts the report's milliseconds to seconds, so this column holds
        // seconds; getProviderId needs the report's provider to be set.
        values.put("feed_update_time", report.getFeedUpdateTime());
        values.put("feed_provider", report.getProviderId());

        // ContentValues is keyed by column name, so putting locale last does not change where it
        // is stored.
        values.put(columnsWithoutId[9], report.getLocation().getLanguageCode()); //locale

        return db.replace("locations", null, values);
    }

    /**
     * Binds parameters 1 to 12 in columnsWithoutId order, so callers binding more, such as
     * updateLocation's row id, start at 13. Text and coordinates use SqlHelper's OrNull binders;
     * codes and the flag use bindLong.
     */
    public static void bindLocation(SQLiteStatement statement, Place loc) {
        int start = 1;
        SqlHelper.bindStringOrNull(statement, start++, loc.getSourceId());
        statement.bindLong(start++, loc.getSourceCode());
        SqlHelper.bindStringOrNull(statement, start++, loc.getExternalId());

        SqlHelper.bindDoubleOrNull(statement, start++, loc.getLatitude());
        SqlHelper.bindDoubleOrNull(statement, start++, loc.getLongitude());
        statement.bindLong(start++, loc.getTimestampSeconds());

        SqlHelper.bindStringOrNull(statement, start++, loc.getName());
        SqlHelper.bindStringOrNull(statement, start++, loc.getRegion());
        SqlHelper.bindStringOrNull(statement, start++, loc.getCountry());

        statement.bindLong(start++, loc.getLanguageCode());
        statement.bindLong(start++, loc.isCached() ? 1 : 0);
        statement.bindLong(start, loc.getCacheTimeSeconds());
    }

    /**
     * The row id is read again at start, and skipping the twelve location columns puts
     * feed_update_time at start + 13 and feed_provider at start + 14.
     */
    public static void readWeatherColumns(WeatherReport report, Cursor c, int start) {
        int i = start;
        Place loc = readLocation(c, i);
        report.setLocation(loc);
        report.setRowId(c.getLong(i++));
        i += 12;

        // The stored seconds are turned back into milliseconds by setFeedUpdateTime.
        report.setFeedUpdateTime(c.getLong(i++));
        report.setProviderId(c.getInt(i));
    }

    /**
     * Returns null when no row has rowId. The cursor is closed in finally, and unlike
     * queryAllWeather, exceptions reach the caller.
     */
    @Nullable
    public static WeatherReport findWeatherById(SQLiteDatabase db, long rowId) {
        final String[] args = {String.valueOf(rowId)};
        WeatherReport report = null;
        Cursor c = null;
        StringBuilder sb = new StringBuilder(256);
        try {
            sb.append("SELECT * FROM `locations` WHERE ");
            sb.append("`_id`=?");
            sb.append(" LIMIT 1;");

            c = db.rawQuery(sb.toString(), args);
            if (c.moveToFirst()) {
                report = readWeather(c);
            }
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return report;
    }

    /**
     * Any exception is logged and swallowed, so the list may be empty or hold only the rows
     * decoded before the failure, but it is never null.
     */
    @NonNull
    public static ArrayList<WeatherReport> queryAllWeather(SQLiteDatabase db) {
        final ArrayList<WeatherReport> locations = new ArrayList<>();
        String sql;
        Cursor cursor = null;

        try {
            sql = "SELECT * FROM `locations`;";
            cursor = db.rawQuery(sql, null);
            while (cursor.moveToNext()) {
                locations.add(readWeather(cursor));
            }
        } catch (Exception e) {
            WeatherLog.logError("locations", e.getMessage(), e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return locations;
    }

    /**
     * Same single-row lookup as findWeatherById, but it decodes only the location, without the row
     * id or feed fields.
     */
    @Nullable
    public static Place findLocationById(SQLiteDatabase db, long id) {
        String[] params = {String.valueOf(id)};

        Place location = null;

        Cursor c = null;
        try {
            c = db.rawQuery("SELECT * FROM `locations` WHERE `_id`=? LIMIT 1;", params);
            if (c.moveToFirst()) {
                location = LocationDao.readLocation(c, 0);
            }
        } finally {
            if (c != null) {
                c.close();
            }
        }

        return location;
    }

    /**
     * Returns one matching _id or -1. Clauses are ORed: same provider_id and provider_type, same
     * post_code, or exactly equal latitude and longitude. Example: a place with a source id and
     * coordinates but no external id gives (provider_id=? AND provider_type=N) OR (latitude=X AND
     * longitude=Y) with one bound argument.
     */
    public static long findMatchingId(SQLiteDatabase db, Place loc) throws SQLiteException {
        StringBuilder sb = new StringBuilder(256);
        sb.append("SELECT `_id` FROM `locations` WHERE ");

        ArrayList<String> args = new ArrayList<>();
        boolean hasClause = false;

        if (loc.getSourceId() != null) {
            sb.append("(");
            sb.append("`provider_id`=?");
            args.add(loc.getSourceId());
            // Numbers are appended into the SQL text, while only the string values go into args as
            // bound parameters.
            sb.append(" AND `provider_type`=");
            sb.append(loc.getSourceCode());
            sb.append(")");

            hasClause = true;
        }

        if (loc.getExternalId() != null) {
            if (hasClause) {
                sb.append(" OR ");
            }

            sb.append("`post_code`=?");
            args.add(loc.getExternalId());

            hasClause = true;
        }

        if (loc.hasCoordinates()) {
            if (hasClause) {
                sb.append(" OR ");
            }

            sb.append("(");
            sb.append("`latitude`=");
            sb.append(loc.getLatitude());
            sb.append(" AND ");
            sb.append("`longitude`=");
            sb.append(loc.getLongitude());
            sb.append(")");
        }

        sb.append(" LIMIT 1;");

        String query = sb.toString();

        SQLiteStatement stmt = db.compileStatement(query);
        // Parameters are numbered from 1 in the order the string clauses were appended.
        for (int index = 0; index < args.size(); index++) {
            stmt.bindString(index + 1, args.get(index));
        }
        try {
            // SQLiteDoneException means no row matched and becomes -1; other SQLiteExceptions
            // propagate as declared.
            return stmt.simpleQueryForLong();
        } catch (SQLiteDoneException e) {
            //nothing found
            return -1;
        } finally {
            stmt.close();
        }
    }

    @NonNull
    public static WeatherReport readWeather(Cursor c) {
        return LocationDao.readWeatherAt(c, 0);
    }

    @NonNull
    public static WeatherReport readWeatherAt(Cursor c, int start) {
        WeatherReport report = new WeatherReport();
        LocationDao.readWeatherColumns(report, c, start);
        return report;
    }

    public static Place readLocation(Cursor c, int start) {
        // Start + 1 skips _id. Source, language and the cached state are rebuilt from their stored
        // codes.
        int i = start + 1; // skip `_id`
        Place location = new Place();
        final String sourceId = c.getString(i++);
        final int sourceType = c.getInt(i++);
        location.setSourceByCode(sourceId, sourceType);
        location.setExternalId(c.getString(i++)); //post_code

        double lat = SqlHelper.getDoubleOrNaN(c, i++); //latitude
        double lng = SqlHelper.getDoubleOrNaN(c, i++); //longitude
        location.setCoordinates(lat, lng);

        location.setTimestampSeconds(c.getLong(i++)); //gmt_offset

        location.setName(c.getString(i++)); //city
        location.setRegion(c.getString(i++)); //area
        location.setCountry(c.getString(i++)); //country

        int languageCode = c.getInt(i++);
        location.setLanguageByCode(languageCode);

        int isCurrent = c.getInt(i++);
        // track_time is the last location column, so i is not advanced past it.
        location.setCached(isCurrent == 1, c.getLong(i));

        return location;
    }

    /**
     * Rewrites only the location columns of row rowId, leaving _id and the feed columns unchanged;
     * unlike saveWeather it never inserts, so a missing rowId changes nothing.
     */
    public static void updateLocation(@NonNull DatabaseManager databaseManager, @NonNull Place location, long rowId) {
        final String query = "UPDATE `locations` SET "
                + "`" + columnsWithoutId[0] + "`=?, " //provider_id
                + "`" + columnsWithoutId[1] + "`=?, " //provider_type
                + "`" + columnsWithoutId[2] + "`=?, " //post_code

                + "`" + columnsWithoutId[3] + "`=?, " //latitude
                + "`" + columnsWithoutId[4] + "`=?, " //longitude
                + "`" + columnsWithoutId[5] + "`=?, " //gmt_offset

                + "`" + columnsWithoutId[6] + "`=?, " //city
                + "`" + columnsWithoutId[7] + "`=?, " //area
                + "`" + columnsWithoutId[8] + "`=?, " //country

                + "`" + columnsWithoutId[9] + "`=?, " //locale
                + "`" + columnsWithoutId[10] + "`=?, " //auto_location
                + "`" + columnsWithoutId[11] + "`=?" //track_time
                + " WHERE `_id`=?";

        SQLiteStatement statement = databaseManager.getStatement(query);

        bindLocation(statement, location);
        // bindLocation used 1 to 12, so the WHERE placeholder is 13.
        statement.bindLong(13, rowId);

        statement.execute();
    }

}
