// Stand-in for me.everything's providers-android (not served), core part: the rows of one query.
package me.everything.providers.core;

import android.database.Cursor;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Data<T extends Entity> {
    private final Cursor cursor;
    private final Class<T> type;
    private List<T> list;

    public Data(Cursor cursor, Class<T> type) {
        this.cursor = cursor;
        this.type = type;
    }

    /** Every row as an entity (read once, then the cursor is closed); empty when the query gave no cursor. */
    public synchronized List<T> getList() {
        if (list != null) return list;
        if (cursor == null) return list = Collections.emptyList();
        List<T> rows = new ArrayList<>(cursor.getCount());
        try {
            while (cursor.moveToNext()) {
                T row = type.getDeclaredConstructor().newInstance();
                row.read(cursor);
                rows.add(row);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException(type + " needs a public no-argument constructor", e);
        } finally {
            cursor.close();
        }
        return list = rows;
    }
}
