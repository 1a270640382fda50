/*
 * Reads and updates alarm rows in the my_alarms table through the application's shared database
 * helper, turning each cursor row into either a full AlarmWithSnooze or a summary Alarm. Query
 * methods such as getActiveAlarms and getSnoozedAlarms feed getAlarmsInRange, getEarliestAlarm and
 * findUpcomingAlarm, which then choose among in-memory lists rather than running further SQL.
 * disableConflictingAlarms chains getAlarmsAtSameTime and isWithinTwelveHours to switch off
 * matching one-shot alarms, and deleteAlarm cancels notifications before removing a row.
 */
package com.brivirel.myclockfree.data;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.brivirel.myclockfree.ClockApplication;
import com.brivirel.myclockfree.utils.TimeUtils;

import java.util.ArrayList;
import java.util.Calendar;

import org.jetbrains.annotations.NotNull;

public class AlarmDao extends DbUtils {

	/**
	 * Loads the alarm by id and sets its flag in memory; returns null when no row has that id, and
	 * in that case nothing is set.
	 */
	public AlarmWithSnooze setAlarmActive(long alarmId, boolean active) {
		AlarmWithSnooze alarm = getAlarm(alarmId);
		if (alarm != null) {
			alarm.setFlagged(active);
		}
		return alarm;
	}

	public ArrayList<AlarmWithSnooze> getActiveAlarms() {
		SQLiteDatabase db = null;
		try {
			// Any failure opening the database, including NoSuchMethodError, is printed and turned
			// into an empty list, so callers such as getEarliestAlarm see no alarms instead of an
			// exception.
			db = ClockApplication.getInstance().getDbHelper().getWritableDatabase();
		} catch (NoSuchMethodError nsme) {
			nsme.printStackTrace();
			return new ArrayList<AlarmWithSnooze>();
		} catch (Exception e) {
			e.printStackTrace();
			return new ArrayList<AlarmWithSnooze>();
		}
		// Active rows are those with active above zero, ordered oldest update first; that order
		// decides ties in getEarliestAlarm.
		Cursor c = db.query("my_alarms", null, "active>?", new String[] { "0" }, null, null, "updated ASC");

		if (c == null || c.isClosed()) {
			return new ArrayList<AlarmWithSnooze>();
		}

		ArrayList<AlarmWithSnooze> alarms = new ArrayList<AlarmWithSnooze>(c.getCount());

		if (c.moveToFirst()) {
			do {
				alarms.add(new AlarmWithSnooze(c));
			} while (c.moveToNext());
		}
		c.close();

		return alarms;
	}

	/**
	 * Returns a summary only alarm
	 */
	public Alarm getAlarmSummary(long id) {
		SQLiteDatabase db = ClockApplication.getInstance().getDbHelper().getWritableDatabase();
		Alarm parent = null;
		Cursor c = null;
		try {
			// The id is a long, so concatenating it gives a plain numeric condition; only the
			// first matching row is read, and null is returned when none exists.
			c = db.query("my_alarms", null, "_id=" + id, null, null, null, null);

			if (c.moveToFirst()) {
				parent = new Alarm(c);
			}

		} finally {
			if (c != null && !c.isClosed()) {
				c.close();
			}
		}

		return parent;
	}

	/**
	 * Returns an alarm from the database.
	 */
	public AlarmWithSnooze getAlarm(long id) {
		SQLiteDatabase db = ClockApplication.getInstance().getDbHelper().getWritableDatabase();
		AlarmWithSnooze parent = null;
		Cursor c = null;

		try {
			c = db.query("my_alarms", null, "_id=" + id, null, null, null, null);

			if (c != null && !c.isClosed() && c.moveToFirst()) {
				parent = new AlarmWithSnooze(c);
			}
		} finally {
			if (c != null && !c.isClosed()) {
				c.close();
			}
		}

		return parent;
	}

	/**
	 * Returns active alarms that trigger in between a date range.
	 * 
	 * @param startTs
	 *            start of the range
	 * @param rangeTs
	 *            end of the range
	 */
	public ArrayList<AlarmWithSnooze> getAlarmsInRange(long startTs, long rangeTs) {
		ArrayList<AlarmWithSnooze> matchingAlarms = new ArrayList<AlarmWithSnooze>();

		ArrayList<AlarmWithSnooze> allAlarms = getActiveAlarms();
		for (AlarmWithSnooze somealarm : allAlarms) {
			// Filtering happens in memory on the active list, so an inactive alarm is never
			// returned even if it would trigger inside the range.
			if (somealarm.hasTriggerBetween(startTs, rangeTs)) {
				matchingAlarms.add(somealarm);
			}
		}

		return matchingAlarms;
	}

	/**
	 * Fetches the most recent alarm created or updated!
	 */
	public AlarmWithSnooze getLatestAlarm() {
		SQLiteDatabase db = ClockApplication.getInstance().getDbHelper().getWritableDatabase();
		AlarmWithSnooze parent = null;
		Cursor c = null;

		try {
			// When several rows share the largest updated value, only the first row the cursor
			// returns is used.
			c = db.query("my_alarms", null, "updated = (SELECT MAX(updated) FROM my_alarms)", null, null, null, null);

			if (c.moveToFirst()) {
				parent = new AlarmWithSnooze(c);
			}

		} finally {
			if (c != null && !c.isClosed()) {
				c.close();
			}
		}

		return parent;
	}

	/**
	 * Returns all alarms as summaries
	 */
	public ArrayList<Alarm> getAllAlarmSummaries() {
		SQLiteDatabase db;
		db = ClockApplication.getInstance().getDbHelper().getWritableDatabase();
		Cursor c = db.query("my_alarms", null, null, null, null, null, null);
		ArrayList<Alarm> associated = new ArrayList<Alarm>();
		try {
			if (c.moveToFirst()) {
				do {
					associated.add(new Alarm(c));
				} while (c.moveToNext());
			}

		} finally {
			if (c != null && !c.isClosed()) {
				c.close();
			}
		}
		return associated;
	}

	/**
	 * Fetches all alarms
	 */
	public ArrayList<AlarmWithSnooze> getAllAlarms() {
		SQLiteDatabase db = ClockApplication.getInstance().getDbHelper().getWritableDatabase();
		Cursor c = db.query("my_alarms", null, null, null, null, null, null);

		ArrayList<AlarmWithSnooze> alarms = new ArrayList<AlarmWithSnooze>(c.getCount());
		if (c.moveToFirst()) {
			do {
				alarms.add(new AlarmWithSnooze(c));
			} while (c.moveToNext());
		}
		c.close();
		return alarms;
	}

	/**
	 * Gets the earliest scheduled active alarm.
	 */
	public AlarmWithSnooze getEarliestAlarm() {

		ArrayList<AlarmWithSnooze> somealarms = getActiveAlarms();
		AlarmWithSnooze earliest = null;
		for (int i = 0; i < somealarms.size(); i++) {
			AlarmWithSnooze curalarm = somealarms.get(i);
			if (earliest == null) {
				earliest = curalarm;
			} else {
				// Using <= lets a later list entry win ties; since the list runs oldest update
				// first, of two alarms due at the same instant the more recently updated one is
				// returned. An empty list yields null.
				if (curalarm.getNextTriggerTime() <= earliest.getNextTriggerTime()) {
					earliest = curalarm;
				}
			}
		}
		return earliest;
	}

	/**
	 * Returns a snoozed alarm due within the next hour, or else the earliest
	 * active alarm if it is snoozing
	 */
	public AlarmWithSnooze findUpcomingAlarm() {
		return findUpcomingAlarm(true);
	}

	public AlarmWithSnooze findUpcomingAlarm(boolean lookaheadNextActiveOne) {
		ArrayList<AlarmWithSnooze> snoozingAlarms = getSnoozedAlarms();
		Calendar cal = TimeUtils.newCalendar();
		cal.add(Calendar.HOUR, 1);
		long oneHourFromNowTs = cal.getTimeInMillis();

		AlarmWithSnooze upcoming = null;
		// Only snoozes due strictly before one hour from now qualify, because nextsnooze starts at
		// that bound and shrinks to the smallest snooze time seen. Example: at 10:00 with snoozes
		// due 10:20 and 10:40, the 10:20 alarm is chosen; with only one due at 11:30, none is.
		long nextsnooze = oneHourFromNowTs;

		for (int i = 0; i < snoozingAlarms.size(); i++) {
			AlarmWithSnooze curalarm = snoozingAlarms.get(i);

			if (curalarm.getSnoozeTs() < nextsnooze) {
				upcoming = curalarm;
				nextsnooze = upcoming.getSnoozeTs();
			}
		}

		if (lookaheadNextActiveOne && upcoming == null) { // no upcoming
															// within 1 hour.
															// find next one
															// that's active.
			upcoming = getEarliestAlarm();
			// The fallback earliest active alarm is kept only if it is itself snoozing; otherwise,
			// and whenever lookaheadNextActiveOne is false, null is returned when no snooze falls
			// within the hour.
			if (upcoming != null && !upcoming.isSnoozing()) {
				upcoming = null;
			}
		}

		return upcoming;

	}

	/**
	 * Fetches only alarms whose snooze time is still ahead.
	 */
	public ArrayList<AlarmWithSnooze> getSnoozedAlarms() {
		Calendar cal = TimeUtils.newCalendar();
		SQLiteDatabase db = ClockApplication.getInstance().getDbHelper().getWritableDatabase();
		// The current time is passed as a bound argument, so rows whose snooze_ts is not after
		// this instant are left out.
		Cursor c = db.query("my_alarms", null, "snooze_ts>?", new String[] { String.valueOf(cal.getTimeInMillis()) },
				null, null, null);

		if (c == null || c.isClosed()) {
			return new ArrayList<AlarmWithSnooze>();
		}

		ArrayList<AlarmWithSnooze> snoozed = new ArrayList<AlarmWithSnooze>(c.getCount());

		if (c.moveToFirst()) {
			do {
				snoozed.add(new AlarmWithSnooze(c));
			} while (c.moveToNext());
		}
		c.close();
		return snoozed;
	}

	/**
	 * Returns any active alarms that share the same time (e.g. hour and min are identical)
	 */

	public ArrayList<AlarmWithSnooze> getAlarmsAtSameTime(AlarmWithSnooze somealarm) {
		SQLiteDatabase db = ClockApplication.getInstance().getDbHelper().getWritableDatabase();
		// Matching is on hour and minute only, among active rows; the alarm passed in is included
		// if it is stored and active, which is why callers compare ids.
		Cursor c = db.query("my_alarms", null, "active>? AND hour=? AND min=?", new String[] { "0",
				String.valueOf(somealarm.getHour()), String.valueOf(somealarm.getMinute()) }, null, null, "updated ASC");
		ArrayList<AlarmWithSnooze> matching = new ArrayList<AlarmWithSnooze>(c.getCount());
		if (c.moveToFirst()) {
			do {
				matching.add(new AlarmWithSnooze(c));
			} while (c.moveToNext());
		}
		c.close();
		return matching;
	}

	// true when the alarm's event date lies within 12 hours of today's midnight
	public final boolean isWithinTwelveHours(@NotNull AlarmWithSnooze alarm) {
		// Example: called at any time on a given day, the window runs from noon of the previous
		// day to noon of that day, both ends inclusive, in the default time zone.
		Calendar dayAgo = Calendar.getInstance();
		dayAgo.set(Calendar.HOUR_OF_DAY, 0);
		dayAgo.set(Calendar.MINUTE, 0);
		dayAgo.set(Calendar.SECOND, 0);
		dayAgo.set(Calendar.MILLISECOND, 0);
		dayAgo.add(Calendar.HOUR_OF_DAY, -12);
		Calendar dayForward = Calendar.getInstance();
		dayForward.set(Calendar.HOUR_OF_DAY, 0);
		dayForward.set(Calendar.MINUTE, 0);
		dayForward.set(Calendar.SECOND, 0);
		dayForward.set(Calendar.MILLISECOND, 0);
		dayForward.add(Calendar.HOUR_OF_DAY, 12);

		boolean isBefore = alarm.eventDate <= dayForward.getTimeInMillis();
		boolean isAfter = alarm.eventDate >= dayAgo.getTimeInMillis();

		return isBefore && isAfter;
	}

	/**
	 * Disables any non-repeating alarms with identical event time.
	 */
	public void disableConflictingAlarms(AlarmWithSnooze someAlarm) {
		ArrayList<AlarmWithSnooze> existing = getAlarmsAtSameTime(someAlarm);
		if (existing.size() > 0) {
			for (int i = 0; i < existing.size(); i++) {
				// An alarm is switched off only when it does not repeat, is a different row from
				// someAlarm, and its event date falls in the noon-to-noon window; each change is
				// saved immediately.
				if (existing.get(i).isNotRepeating() && someAlarm.getId() != existing.get(i).getId()
						&& isWithinTwelveHours(existing.get(i))) { // same time
					existing.get(i).setActive(false);

					existing.get(i).save();

				}
			}
		}
	}

	/**
	 * Deletes an alarm from my_alarms
	 * 
	 * @param id
	 *            ID of alarm
	 * @return boolean if successful
	 */
	public boolean deleteAlarm(long id) {
		// remove any alarms associated
		ClockApplication.findNotificationManager().cancelStaleAlarm(id);
		 
		// Notifications for the id are cancelled before the delete, so that step runs even when no
		// row exists; the result is true only if at least one row was removed.
		SQLiteDatabase db = ClockApplication.getInstance().getDbHelper().getWritableDatabase();
		return db.delete("my_alarms", "_id=?", new String[] { String.valueOf(id) }) > 0;
	}

	/**
	 * Quietly updates the last trigger time of an alarm.
	 */
	public void updateLastTime(long id, long timestamp) {
		try {
			// Both values are longs concatenated into the statement; any failure is printed and
			// swallowed, so callers get no signal that the update did not happen.
			ClockApplication.getInstance().getDbHelper().getWritableDatabase()
					.execSQL("UPDATE `my_alarms` SET `last_time` = " + timestamp + " WHERE `_id` = " + id);
		} catch (SQLiteException saldb) {
			saldb.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
