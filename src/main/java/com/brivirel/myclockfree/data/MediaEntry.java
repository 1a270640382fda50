/*
 * Holds one media row's id and title, read from the _id and title columns of a cursor that is
 * already on a row.
 */
package com.brivirel.myclockfree.data;

import android.database.Cursor;

public class MediaEntry {
    public final long itemId;
    public final String title;
    
    public MediaEntry(Cursor c) {
        itemId = c.getLong(c.getColumnIndex("_id"));
        title = c.getString(c.getColumnIndex("title"));
    }

    public long getItemId() {
        return itemId;
    }
    
}
