/*
 * Opens the app's SQLite database file and builds its schema the first time the file is created.
 */
package com.brivirel.weather.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.brivirel.weather.data.weather.WeatherModel;

/**
 * Opens the weather database and creates its tables on first use.
 */
public class WeatherDatabaseHelper extends SQLiteOpenHelper {

  public WeatherDatabaseHelper(Context context) {
    // The framework compares the version number given here with the one stored in the file to
    // decide whether to call onCreate or onUpgrade.
    super(context, "weather_live.db", null, 42);
  }

  @Override
  public void onCreate(SQLiteDatabase db) {
    // Foreign key enforcement is a per-connection setting in SQLite, so it is switched on here
    // before the tables are created.
    db.execSQL("PRAGMA foreign_keys=ON;");

    WeatherModel.createTables(db);
  }

  @Override
  public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
  }
}
