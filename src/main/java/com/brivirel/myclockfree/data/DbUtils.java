/*
 * Database helpers: one returns the writable database from the application's helper, the other
 * builds a comma-separated placeholder list for SQL arguments.
 */
package com.brivirel.myclockfree.data;

import android.database.sqlite.SQLiteDatabase;

import com.brivirel.myclockfree.ClockApplication;

public class DbUtils {

    public SQLiteDatabase getWritableDb() {
        return ClockApplication.getInstance().getDbHelper().getWritableDatabase();
    }

    /**
     * Gives len question marks joined by commas, e.g. 3 gives "?,?,?"; the capacity len*2-1 is the
     * exact length. A len below 1 throws.
     */
    public String makePlaceholders(int len) {
        if (len < 1) {
            throw new RuntimeException("No placeholders");
        } else {
            StringBuilder sb = new StringBuilder(len * 2 - 1);
            sb.append("?");
            for (int i = 1; i < len; i++) {
                sb.append(",?");
            }
            return sb.toString();
        }
    }
}
