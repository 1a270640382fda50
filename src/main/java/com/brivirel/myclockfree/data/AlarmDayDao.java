package com.brivirel.myclockfree.data;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.brivirel.myclockfree.ClockApplication;

import java.util.ArrayList;

/**
 * Maps alarms to the days of the week they repeat on
 */
public class AlarmDayDao extends DbUtils {

	/**
	 * Column names of the alarm_to_day table.
	 */
	public static final String columns[] = new String[] { "alarm_id", "day_id" };

	public AlarmDayDao() {

	}

	/**
	 * Deletes days for an alarm
	 */
	public void deleteDaysForAlarm(long alarmId) {
		SQLiteDatabase db = ClockApplication.getInstance().getDbHelper().getWritableDatabase();
		// Errors are printed and swallowed. Nothing is deleted when the database is not open.
		try {
			if (db.isOpen()) {
				db.delete("alarm_to_day", "alarm_id=?", new String[] { String.valueOf(alarmId) });
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Gets days for selected alarm. Only returns the day's day_id
	 */

	public ArrayList<Integer> getDaysForAlarm(long alarmId) {
		// Results are sorted by day_id. A failed query returns whatever was read so far, possibly
		// an empty list.
		ArrayList<Integer> items = new ArrayList<Integer>();
		SQLiteDatabase db = ClockApplication.getInstance().getDbHelper().getWritableDatabase();
		Cursor c = null;
		try {
			c = db.query("alarm_to_day", null, "alarm_id=?", new String[] { String.valueOf(alarmId) }, null, null,
					"day_id");
			if (c.moveToFirst()) {
				do {
					items.add(c.getInt(c.getColumnIndex("day_id")));
				} while (c.moveToNext());
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (c != null && !c.isClosed()) {
				c.close();
			}
		}
		return items;
	}

	/**
	 * Saves days for alarm at once. First deletes days associated with alarm.
	 */
	public void saveDaysForAlarm(long alarmId, ArrayList<Integer> days) {
		// The delete runs before the null check, so passing null clears every day for the alarm.
		// Duplicate entries are inserted as separate rows.
		deleteDaysForAlarm(alarmId);
		SQLiteDatabase db = ClockApplication.getInstance().getDbHelper().getWritableDatabase();
		if (days == null)
			return;
		for (int i = 0; i < days.size(); i++) {
			ContentValues cv = new ContentValues();
			cv.put("alarm_id", alarmId);
			cv.put("day_id", days.get(i));
			db.insert("alarm_to_day", null, cv);
		}
	}

}
