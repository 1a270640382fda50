/*
 * Stores app widget settings in the widget_config table and reads them back joined with the
 * locations table, so each loaded WidgetConfig carries its forecast. Writes and count checks use
 * statements obtained from a DatabaseManager, while reads take a SQLiteDatabase and build
 * WidgetConfig objects row by row through readWidgetConfig. Every select lists the widget columns
 * first and the location columns after them, and the index-based reads depend on that order.
 */
package com.brivirel.weather.data.weather;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDoneException;
import android.database.sqlite.SQLiteStatement;
import android.provider.BaseColumns;

import com.brivirel.weather.data.DatabaseManager;
import com.brivirel.weather.data.support.SqlHelper;
import com.brivirel.weather.widget.weather.WidgetType;

import java.util.ArrayList;

public class WidgetConfigTable {

	private static final String TABLE = "widget_config";

	private static final String WIDGET_ID = "widget_id";
	private static final String WIDGET_TYPE = "widget_type";
	private static final String LOCATION_ID = "location_id";
	private static final String IS_TRACKED_BY_GPS = "is_tracked_by_gps";
	private static final String ALPHA = "alpha";

	/**
	 * The order matters: readWidgetConfig reads these by position 0 to 4, and the location columns
	 * start at position 5.
	 */
	public static final String[] WIDGET_COLUMNS = { //
	WIDGET_ID, //
			WIDGET_TYPE, //
			LOCATION_ID, //
			IS_TRACKED_BY_GPS, //
			ALPHA //
	};

	/**
	 * The inner join drops any widget row whose location_id has no matching locations row, such as
	 * the default -1, so such a widget reads as absent.
	 */
	public static final String QUERY_BY_WIDGET_ID = "SELECT " + SqlHelper.joinQualifiedColumns("ld", WIDGET_COLUMNS)
			+ ", " + SqlHelper.joinQualifiedColumns("lf", LocationDao.allColumns) + " FROM `" + TABLE
			+ "` as ld, locations as lf WHERE ld.`location_id`=lf._id AND ld.`widget_id`=?";

	public static final String QUERY_BY_LOCATION_ID = "SELECT " + SqlHelper.joinQualifiedColumns("ld", WIDGET_COLUMNS)
			+ ", " + SqlHelper.joinQualifiedColumns("lf", LocationDao.allColumns) + " FROM `" + TABLE
			+ "` as ld, locations as lf WHERE ld.`location_id`=lf._id AND ld.`location_id`=?";

	public static void createTable(SQLiteDatabase db) {
		final StringBuilder sb = new StringBuilder(256);
		// widget_id is unique with ON CONFLICT REPLACE, so inserting a config for an existing
		// widget replaces its old row instead of failing; location_id defaults to -1 and alpha to
		// 75.
		sb.append("CREATE TABLE `").append(TABLE).append("`")
		//
				.append(" (`").append(BaseColumns._ID).append("` integer primary key autoincrement,")
				//
				.append("`").append(WIDGET_ID).append("` integer NOT NULL,")
				//
				.append("`").append(WIDGET_TYPE).append("` integer NOT NULL,")
				//
				.append("`").append(LOCATION_ID).append("` integer NOT NULL default -1, ")
				//
				.append("`").append(IS_TRACKED_BY_GPS).append("` integer NOT NULL default 0, ")
				//
                .append("`").append(ALPHA).append("` integer NOT NULL default 75, ")
                //
                .append("UNIQUE (`").append(WIDGET_ID).append("`) ON CONFLICT REPLACE")
				//
				.append(");");

		db.execSQL(sb.toString());
	}

	public static void deleteByWidgetId(DatabaseManager dbHelper, int widgetId) {
		final String sql = "DELETE FROM `" + TABLE + "` WHERE `" + WIDGET_ID + "`=?;";

		final SQLiteStatement statement = dbHelper.getStatement(sql);
		statement.bindLong(1, widgetId);
		statement.execute();
	}

	public static void deleteByWidgetIds(DatabaseManager dbHelper, int[] ids) {
		StringBuilder sb = new StringBuilder();

		// Joins the ids into a comma list, e.g. {3, 7} becomes "3,7" and the statement deletes
		// WHERE widget_id IN (3,7); as ints, the values contain only digits and minus signs.
		for (int widgetId : ids) {
			if (sb.length() > 0) {
				sb.append(',');
			}
			sb.append(widgetId);
		}

		final SQLiteStatement statement = dbHelper.getStatement("DELETE FROM `" + TABLE + "` WHERE `" + WIDGET_ID
				+ "` IN (" + sb.toString() + ");");
		statement.execute();
	}

	public static void readWidgetConfig(WidgetConfig widgetConfig, Cursor cursor) {
		// Indexes follow WIDGET_COLUMNS; index 2, location_id, is skipped because setForecast
		// takes forecastId from the forecast read at index 5 onward.
		widgetConfig.setWidgetId(cursor.getInt(0));
		widgetConfig.setWidgetType(WidgetType.fromId(cursor.getInt(1)));
		// Only the exact value 1 counts as tracked; 0 or any other value is false.
		widgetConfig.setTracked(cursor.getInt(3) == 1);
		widgetConfig.setAlpha(cursor.getInt(4));
		widgetConfig.setForecast(LocationDao.readWeatherAt(cursor, 5));
	}

	public static WidgetConfig queryByWidgetId(SQLiteDatabase db, int appWidgetId) {
		WidgetConfig widgetConfig = null;
		Cursor cursor = null;

		try {
			cursor = db.rawQuery(QUERY_BY_WIDGET_ID, new String[] { String.valueOf(appWidgetId) });
			// Returns null when no row matches; the unique widget_id allows at most one row.
			if (cursor.moveToFirst()) {
				widgetConfig = new WidgetConfig();
				readWidgetConfig(widgetConfig, cursor);
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		return widgetConfig;
	}

	public static ArrayList<WidgetConfig> queryByWidgetType(SQLiteDatabase db, WidgetType widgetType) {
		ArrayList<WidgetConfig> list = new ArrayList<WidgetConfig>();
		Cursor cursor = null;

		try {
			// The text from widgetType.asString() is pasted into IN(...), so it must form a valid
			// SQL list of widget type ids.
			final String sql = "SELECT " + SqlHelper.joinQualifiedColumns("ld", WIDGET_COLUMNS) + ", "
					+ SqlHelper.joinQualifiedColumns("lf", LocationDao.allColumns) + " FROM `" + TABLE
					+ "` as ld, locations as lf WHERE ld.`location_id`=lf._id AND ld.`" + WIDGET_TYPE + "` IN("
					+ widgetType.asString() + ")";
			cursor = db.rawQuery(sql, null);
			// Each joined row becomes a new WidgetConfig; with no matches the list comes back
			// empty, not null.
			while (cursor.moveToNext()) {
				WidgetConfig widgetConfig = new WidgetConfig();
				readWidgetConfig(widgetConfig, cursor);

				list.add(widgetConfig);
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		return list;
	}

	public static ArrayList<WidgetConfig> queryByLocationId(SQLiteDatabase db, long locationId) {
		ArrayList<WidgetConfig> list = new ArrayList<WidgetConfig>();
		Cursor cursor = null;

		try {
			cursor = db.rawQuery(QUERY_BY_LOCATION_ID, new String[] { String.valueOf(locationId) });
			while (cursor.moveToNext()) {
				WidgetConfig widgetConfig = new WidgetConfig();
				readWidgetConfig(widgetConfig, cursor);

				list.add(widgetConfig);
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		return list;
	}

	public static boolean hasGpsTracked(DatabaseManager dbHelper) {
		final String sql = "SELECT COUNT(*) FROM `" + TABLE + "` WHERE `" + IS_TRACKED_BY_GPS + "`=1";

		final SQLiteStatement statement = dbHelper.getStatement(sql);
		boolean result = false;

		try {
			// Any count above zero gives true; if the statement yields no row, the exception is
			// swallowed and the result stays false.
			result = statement.simpleQueryForLong() > 0;
		} catch (SQLiteDoneException e) {
			// consume the exception
		}

		return result;
	}

	public static boolean hasWidgetId(DatabaseManager dbHelper, int widgetId) {
		final String sql = "SELECT COUNT(*) FROM " + TABLE + " WHERE `" + WIDGET_ID + "`=?;";

		final SQLiteStatement statement = dbHelper.getStatement(sql);
		// The widget id is bound rather than concatenated, as in deleteByWidgetId.
		statement.bindLong(1, widgetId);
		boolean result = false;

		try {
			result = statement.simpleQueryForLong() > 0;
		} catch (SQLiteDoneException e) {
			// consume the exception
		}

		return result;
	}

	public static boolean hasClockWidget(DatabaseManager dbHelper) {
		final String sql = "SELECT COUNT(*) FROM " + TABLE + " WHERE " + WIDGET_TYPE + " IN("
				+ WidgetType.WIDGET_WITH_CLOCK.asString() + ");";

		final SQLiteStatement statement = dbHelper.getStatement(sql);
		boolean result = false;

		try {
			result = statement.simpleQueryForLong() > 0;
		} catch (SQLiteDoneException e) {
			// consume the exception
		}

		return result;
	}

	public static long insertWidgetConfig(DatabaseManager dbHelper, WidgetConfig widgetConfig) {
		// Columns are named in the same order as the five values bound below; the _id column is
		// left to autoincrement.
		final String sql = "INSERT INTO `" + TABLE + "` (" //
				+ "`widget_id`, `widget_type`, `location_id`, `is_tracked_by_gps`, `alpha`) VALUES(?, ?, ?, ?, ?);"; //

		final SQLiteStatement statement = dbHelper.getStatement(sql);

		// 1
		statement.bindLong(1, widgetConfig.getWidgetId());
		// 2
		statement.bindLong(2, widgetConfig.getWidgetType().id);
		// 3
		statement.bindLong(3, widgetConfig.getForecastId());
		// 4
		statement.bindLong(4, widgetConfig.isTracked() ? 1 : 0);
		// 5
		statement.bindLong(5, widgetConfig.getAlpha());

		// Because of ON CONFLICT REPLACE this acts as an upsert by widget id; widgetType must be
		// non-null, and location_id gets forecastId, which is -1 when no forecast was set.
		return statement.executeInsert();
	}

}
