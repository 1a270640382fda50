/*
 * One row of the selected_music table, holding a media id and its sort position; it is read from a
 * cursor and written back by save.
 */
package com.brivirel.myclockfree.data;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.brivirel.myclockfree.ClockApplication;

public class SelectedMusic {

    public final int mediaId;
    public int sort;

    public SelectedMusic(Cursor c) {
        mediaId = c.getInt(c.getColumnIndex("media_id"));
        sort = c.getInt(c.getColumnIndex("sort"));
    }

    public int getSort() {
        return sort;
    }

    public long save() {
        ContentValues values = new ContentValues();
        values.put("media_id", mediaId);
        values.put("sort", sort);

        SQLiteDatabase db = ClockApplication.getInstance().getDbHelper().getWritableDatabase();

        // replace inserts the row, or replaces a row that clashes with a unique constraint. It
        // returns the row id, or -1 on error.
        return db.replace("selected_music", null, values);
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

}
