// Stand-in for me.everything's providers-android (not served), core part: an entity is one row of
// a content table, filled from a cursor by column name.
package me.everything.providers.core;

import android.database.Cursor;

public abstract class Entity {

    /** Fills the fields from the cursor's current row. */
    protected abstract void read(Cursor cursor);

    /** The column's text, or null where the row has none or the table no such column. */
    protected static String getString(Cursor cursor, String column) {
        int i = cursor.getColumnIndex(column);
        return i < 0 || cursor.isNull(i) ? null : cursor.getString(i);
    }

    /** The column's number, or 0 where the row has none or the table no such column. */
    protected static long getLong(Cursor cursor, String column) {
        int i = cursor.getColumnIndex(column);
        return i < 0 || cursor.isNull(i) ? 0 : cursor.getLong(i);
    }

    protected static boolean getBoolean(Cursor cursor, String column) {
        return getLong(cursor, column) != 0;
    }
}
