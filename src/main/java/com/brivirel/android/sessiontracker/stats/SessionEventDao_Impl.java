/*
 * Writes session events to session_stats and answers two reads over rows whose session_event is
 * 101: how many there are, and the earliest event_date among them. The constructor builds one
 * insertion adapter that binds id, converted date and event code in the column order of its
 * INSERT, and insert runs that adapter inside a transaction. Both reads acquire a pooled query,
 * run it through DBUtil, and close the cursor and release the query in a finally block. One
 * DateConverter instance serves both the write and the date read.
 */
package com.brivirel.android.sessiontracker.stats;

import android.database.Cursor;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.brivirel.android.sessiontracker.converter.DateConverter;

import java.util.Date;

/**
 * Room DAO for the session_stats table, written by hand in the form room-compiler generates.
 * Dates are stored through {@link DateConverter} as epoch milliseconds.
 */
public final class SessionEventDao_Impl implements SessionEventDao {
    private final RoomDatabase __db;
    private final EntityInsertionAdapter<SessionEvent> __insertionAdapterOfSessionEvent;
    private final DateConverter __dateConverter = new DateConverter();

    public SessionEventDao_Impl(@NonNull final RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfSessionEvent = new EntityInsertionAdapter<SessionEvent>(__db) {
            @Override
            @NonNull
            protected String createQuery() {
                // An id of 0 becomes NULL, so the row gets the next autoincrement id.
                return "INSERT OR ABORT INTO `session_stats` (`_id`,`event_date`,`session_event`) VALUES (nullif(?, 0),?,?)";
            }

            @Override
            protected void bind(@NonNull final SupportSQLiteStatement statement, @NonNull final SessionEvent entity) {
                // Binding the raw id lets nullif turn 0 into NULL. A nonzero id is inserted as
                // given, and a clash with an existing row aborts the statement.
                statement.bindLong(1, entity.getId());
                // The converter gives a boxed Long, so a null result is bound as SQL NULL rather
                // than unboxed.
                final Long _tmp = __dateConverter.toTimestamp(entity.getDate());
                if (_tmp == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindLong(2, _tmp);
                }
                statement.bindLong(3, entity.getSessionEvent());
            }
        };
    }

    @Override
    public void insert(final SessionEvent sessionEvent) {
        __db.assertNotSuspendingTransaction();
        // If the insert throws, setTransactionSuccessful is skipped, so endTransaction rolls the
        // transaction back instead of committing it.
        __db.beginTransaction();
        try {
            __insertionAdapterOfSessionEvent.insert(sessionEvent);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public int count() {
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT COUNT(*) FROM session_stats WHERE session_event=101", 0);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            // COUNT(*) always yields exactly one row, so the 0 fallback only applies if the cursor
            // comes back empty.
            return _cursor.moveToFirst() ? _cursor.getInt(0) : 0;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    @Nullable
    public Date getFirstSessionDate() {
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT event_date FROM session_stats WHERE session_event=101 ORDER BY event_date ASC LIMIT 1", 0);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            // With no 101 rows there is nothing to read, so the result is null rather than a
            // default date.
            if (!_cursor.moveToFirst()) {
                return null;
            }
            return __dateConverter.toDate(_cursor.isNull(0) ? null : _cursor.getLong(0));
        } finally {
            _cursor.close();
            _statement.release();
        }
    }
}
