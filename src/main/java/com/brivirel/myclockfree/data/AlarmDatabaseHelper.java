/*
 * Creates and migrates the SQLite database that holds alarms. onCreate builds the version 103
 * schema of four tables and seeds the day-of-week table. onUpgrade moves an older database forward
 * one version at a time by calling itself with oldVersion + 1, adding the columns that each
 * version introduced.
 */
package com.brivirel.myclockfree.data;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class AlarmDatabaseHelper extends SQLiteOpenHelper {

	public AlarmDatabaseHelper(Context context) {
		// Raising 103 makes Android call onUpgrade with the stored version as oldVersion.
		super(context, "myalarmclock.db", null, 103);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE my_alarms (\n"
                + "  _id INTEGER PRIMARY KEY,\n"
                + "  active INTEGER,\n"
                + "  created INTEGER,\n"
                + "  updated INTEGER,\n"
                + "  last_time INTEGER,\n"
                + "  hour INTEGER,\n"
                + "  min INTEGER,\n"
                + "  snooze INTEGER,\n"
                + "  snooze_ts INTEGER,\n"
                + "  ringtone_id INTEGER,\n"
                + "  volume INTEGER,\n"
                + "  inc_volume INTEGER,\n"
                + "  vibration INTEGER,\n"
                + "  flash INTEGER,\n"
                + "  notes TEXT,\n"
                + "  is_pre_alarm INTEGER,\n"
                + "  pre_alarm_skip_ts INTEGER,\n"
                + "  snooze_counter INTEGER,\n"
                + "  pre_alarm_attempts INTEGER,\n"
                + "  dismiss_type INTEGER DEFAULT 0,\n"
                + "  dismiss_settings TEXT,\n"
                + "  event_id INTEGER,\n"
                + "  event_desc TEXT,\n"
                + "  event_date INTEGER\n"
        + ");");

        db.execSQL("CREATE TABLE day_of_week (\n"
                + "  _id INTEGER PRIMARY KEY,\n"
                + "  sort_weight INTEGER,\n"
                + "  title TEXT\n"
        + ");");

        // The composite key allows each alarm/day pair only once.
        db.execSQL("CREATE TABLE alarm_to_day (\n"
                + "  alarm_id INTEGER,\n"
                + "  day_id INTEGER,\n"
                + " PRIMARY KEY (alarm_id, day_id) );");

        db.execSQL("CREATE TABLE selected_music (\n"
                + "  media_id INTEGER PRIMARY KEY,\n"
                + "  sort INTEGER\n"
        + ");");

		runStatements(db);
	}

	/**
	 * Runs each DayOfWeekDao seed statement in array order; here it is called only from onCreate.
	 */
	public final void runStatements(SQLiteDatabase db) {
		// fill days table
		for (int i = 0; i < DayOfWeekDao.seedStatements.length; i++) {
			db.execSQL(DayOfWeekDao.seedStatements[i]);
		}
	}

	/**
	 * An oldVersion of 103 or more matches no branch and leaves the database unchanged.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// upgrading from 102
		if (oldVersion == 102) {
			// Version 102 is the last step and does not recurse further.
			try {
                db.execSQL("ALTER TABLE `my_alarms` ADD COLUMN `event_id` INTEGER DEFAULT 0;");
                db.execSQL("ALTER TABLE `my_alarms` ADD COLUMN `event_desc` TEXT;");
                db.execSQL("ALTER TABLE `my_alarms` ADD COLUMN `event_date` INTEGER DEFAULT 0;");
				// add flash column
                db.execSQL("ALTER TABLE `my_alarms` ADD COLUMN `flash` INTEGER DEFAULT 0;");
			} catch (SQLException e) {
				e.printStackTrace();
			}
		} else if (oldVersion == 101) {

			// add "dismiss type" and settings
			try {
				db.execSQL("ALTER TABLE `my_alarms` ADD COLUMN `dismiss_type` INTEGER DEFAULT 0;");
				db.execSQL("ALTER TABLE `my_alarms` ADD COLUMN `dismiss_settings` TEXT;");
			} catch (SQLException e) {
				e.printStackTrace();
			}

			onUpgrade(db, oldVersion + 1, newVersion);

		} else if (oldVersion == 100) {
			
			// add "pre-alarm" columns to table
			try {
				db.execSQL("ALTER TABLE `my_alarms` ADD COLUMN `is_pre_alarm` INTEGER DEFAULT 0;");
				db.execSQL("ALTER TABLE `my_alarms` ADD COLUMN `pre_alarm_skip_ts` INTEGER DEFAULT 0;");
				db.execSQL("ALTER TABLE `my_alarms` ADD COLUMN `snooze_counter` INTEGER DEFAULT 0;");
				db.execSQL("ALTER TABLE `my_alarms` ADD COLUMN `pre_alarm_attempts` INTEGER DEFAULT 0;");
			} catch (SQLException e) {
				// If an ALTER fails, for example on a column that already exists, the error is
				// logged and the rest of this block is skipped, but the chain still goes on.
				e.printStackTrace();
			}
			
			onUpgrade(db, oldVersion + 1, newVersion);
			
		} else if (oldVersion < 100) {
			
			// recreate database
			db.execSQL("DROP TABLE IF EXISTS my_alarms");
			db.execSQL("DROP TABLE IF EXISTS day_of_week");
			db.execSQL("DROP TABLE IF EXISTS alarm_to_day");
			db.execSQL("DROP TABLE IF EXISTS selected_music");
			
			onCreate(db);
			onUpgrade(db, oldVersion + 1, newVersion);
		}
	}

}
