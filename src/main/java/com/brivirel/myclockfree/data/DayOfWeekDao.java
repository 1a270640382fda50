/*
 * Looks up and labels days of the week, keyed by java.util.Calendar day constants, from the
 * day_of_week table. seedStatements fills that table with the seven days, and formatRepeatDays
 * turns a list of day ids into one display string using getLongDayName, getShortDayName and
 * getDaysByIds. Labels come either from app string resources or from the locale in the app's
 * resource configuration.
 */
package com.brivirel.myclockfree.data;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.brivirel.myclockfree.ClockApplication;
import com.brivirel.myclockfree.utils.TimeUtils;
import com.brivirel.myclockfref.R;

import java.util.ArrayList;
import java.util.Calendar;

public class DayOfWeekDao extends DbUtils {

	/**
	 * Ids are the Calendar constants, SUNDAY through SATURDAY being 1 to 7, while sort_weight runs
	 * Monday 1 to Sunday 7, so queries ordered by sort_weight list Monday first and Sunday last.
	 */
	public static final String seedStatements[] = new String[] { 
        
		"INSERT INTO day_of_week (_id, sort_weight, title) VALUES (" + Calendar.MONDAY + ", " + 1 + ", 'mon');", 
        "INSERT INTO day_of_week (_id, sort_weight, title) VALUES (" + Calendar.TUESDAY + ", " + 2 + ", 'tue');",
        "INSERT INTO day_of_week (_id, sort_weight, title) VALUES (" + Calendar.WEDNESDAY + ", " + 3 + ", 'wed');", 
        "INSERT INTO day_of_week (_id, sort_weight, title) VALUES (" + Calendar.THURSDAY + ", " + 4 + ", 'thu');",
        "INSERT INTO day_of_week (_id, sort_weight, title) VALUES (" + Calendar.FRIDAY + ", " + 5 + ", 'fri');", 
        "INSERT INTO day_of_week (_id, sort_weight, title) VALUES (" + Calendar.SATURDAY + ", " + 6 + ", 'sat');",
        "INSERT INTO day_of_week (_id, sort_weight, title) VALUES (" + Calendar.SUNDAY + ", " + 7 + ", 'sun');"
    };
    
	public DayOfWeekDao() {
	}
    
	public static String formatRepeatDays(ArrayList<Integer> days, String delimeter) {
		StringBuffer labels = new StringBuffer();
		// Null or empty yields the never-repeat label, one entry yields the long day name, and
		// seven or more entries yield the every-day label; the count is of list entries, not
		// distinct days.
		if (days != null && days.size() > 0) {
			if (days.size() == 1) {
				labels.append(DayOfWeekDao.getLongDayName(days.get(0)));
			} else {
				if (days.size() >= 7){
					labels.append(ClockApplication.getAppResources().getString(R.string.every_day));
				} else {
					DayOfWeekDao daoWeekly = new DayOfWeekDao();
					// The remaining case reads the days back from the table in sort_weight order,
					// so the input order does not matter. Example: [Calendar.SUNDAY,
					// Calendar.MONDAY] with ", " gives Monday's short name, the delimiter, then
					// Sunday's.
					ArrayList<MediaEntry> repeatDays = daoWeekly.getDaysByIds(days);
					for (int i = 0; i < repeatDays.size(); i++) {
						labels.append(DayOfWeekDao.getShortDayName((int) repeatDays.get(i).getItemId()));
						if (i + 1 < repeatDays.size()) {
							labels.append(delimeter);
						}
					}
				}
			}
		} else {
			labels.append(ClockApplication.getAppResources().getString(R.string.repeat_never));
		}

		return labels.toString();
	}

	public static String getLongDayName(int dayOfWeek) {
		Calendar calendar = TimeUtils.newCalendar(); 
		// Setting DAY_OF_WEEK on a current calendar is enough because only the day name, not the
		// date, is read back.
		calendar.set(Calendar.DAY_OF_WEEK, dayOfWeek);
		return calendar.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.LONG, ClockApplication.getAppResources().getConfiguration().locale);
	}
	
	public static String getShortDayName(int dayOfWeek) {
		Calendar calendar = TimeUtils.newCalendar(); 
		calendar.set(Calendar.DAY_OF_WEEK, dayOfWeek);
		return calendar.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.SHORT, ClockApplication.getAppResources().getConfiguration().locale);

	}	
    
    public static String getEveryDayLabel(int dayOfWeek) {

    	Context context = ClockApplication.getInstance().getApplicationContext();
    	
        switch (dayOfWeek) {
            case Calendar.SUNDAY: return context.getResources().getString(R.string.every_sun);
            case Calendar.MONDAY: return context.getResources().getString(R.string.every_mon);
            case Calendar.TUESDAY: return context.getResources().getString(R.string.every_tue);
            case Calendar.WEDNESDAY: return context.getResources().getString(R.string.every_wed);
            case Calendar.THURSDAY: return context.getResources().getString(R.string.every_thu);
            case Calendar.FRIDAY: return context.getResources().getString(R.string.every_fri);
            case Calendar.SATURDAY: return context.getResources().getString(R.string.every_sat);
        }

        // Any value outside the seven Calendar day constants falls through to "n/a".
        return "n/a";
    }    
    
	/**
	 * Fetches all days
	 */
	public ArrayList<MediaEntry> getAllDays() {
		SQLiteDatabase db;
		db = ClockApplication.getInstance().getDbHelper().getWritableDatabase();
		Cursor c = db.query("day_of_week", null, null, null, null, null, "sort_weight ASC");
		ArrayList<MediaEntry> daysofweek = new ArrayList<MediaEntry>(c.getCount());

		if (c.moveToFirst()) {
			do {
				daysofweek.add(new MediaEntry(c));
			} while (c.moveToNext());
		}
		c.close();

		return daysofweek;
	}	
	
	/**
	 * Gets the days with the given ids, ordered by sort weight
	 */

	public ArrayList<MediaEntry> getDaysByIds(ArrayList<Integer> music_ids) {
		SQLiteDatabase db;
		db = ClockApplication.getInstance().getDbHelper().getWritableDatabase();

		String paramIds[] = new String[music_ids.size()];
		for (int i = 0; i < music_ids.size(); i++) {
			paramIds[i] = String.valueOf(music_ids.get(i));
		}
		// One bound argument per id fills the IN list; rows come back in sort_weight order, and
		// ids absent from the table are simply not returned.
		Cursor c = db.query("day_of_week", null, "_id IN("+makePlaceholders(music_ids.size())+")", paramIds, null,
				null, "sort_weight ASC");


		ArrayList<MediaEntry> items = new ArrayList<MediaEntry>(c.getCount());
		if (c.moveToFirst()) {
			do {
				items.add(new MediaEntry(c));
			} while (c.moveToNext());
		}
		c.close();

		return items;
	}
    
}
