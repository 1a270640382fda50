/*
 * Stores session trigger rows in the session_trigger_model table through Room and reads back the
 * ones that are due. The constructor builds a single insertion adapter that holds both the insert
 * statement and the binding of a model's nine fields. insertTrigger runs that adapter inside a
 * transaction. findDueTriggers filters rows in SQL for a value and an interval unit, then rebuilds
 * each row into a SessionTriggerModel from the same nine columns. Both methods call Room's check
 * against blocking access from inside a suspending transaction before they touch the database.
 */
package com.brivirel.android.sessiontracker.trigger;

import android.database.Cursor;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class SessionTriggerDao_Impl implements SessionTriggerDao {
    public final RoomDatabase database;
    /**
     * Created once per DAO and reused by every insertTrigger call.
     */
    public final EntityInsertionAdapter<SessionTriggerModel> insertionAdapter;

    public SessionTriggerDao_Impl(@NonNull final RoomDatabase database) {
        this.database = database;
        // Room compiles createQuery once and calls bind for each entity. Placeholders 1 to 9
        // follow the column list in the insert statement, so reordering the columns means
        // reordering the binds as well.
        this.insertionAdapter = new EntityInsertionAdapter<SessionTriggerModel>(database) {
            @Override
            @NonNull
            public String createQuery() {
                // OR REPLACE makes a row that conflicts with an existing key overwrite that row
                // instead of failing the insert.
                return "INSERT OR REPLACE INTO `session_trigger_model` (`tag`,`group`,`start_offset`,`interval`,`repeat_count`,`repeat_mode`,`consumed_count`,`last_consumed_value`,`interval_unit`) VALUES (?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(@NonNull SupportSQLiteStatement frame, @Nullable SessionTriggerModel sessionTriggerModel) {
                // A null tag or group is bound as SQL NULL, because bindString does not accept
                // null.
                if (sessionTriggerModel.getTag() == null) {
                    frame.bindNull(1);
                } else {
                    frame.bindString(1, sessionTriggerModel.getTag());
                }
                if (sessionTriggerModel.getGroup() == null) {
                    frame.bindNull(2);
                } else {
                    frame.bindString(2, sessionTriggerModel.getGroup());
                }
                // The remaining fields are primitives and are bound directly as longs.
                frame.bindLong(3, sessionTriggerModel.getStartOffset());
                frame.bindLong(4, sessionTriggerModel.getInterval());
                frame.bindLong(5, sessionTriggerModel.getRepeatCount());
                frame.bindLong(6, sessionTriggerModel.getRepeatMode());
                frame.bindLong(7, sessionTriggerModel.getConsumedCount());
                frame.bindLong(8, sessionTriggerModel.getLastConsumedValue());
                frame.bindLong(9, sessionTriggerModel.getIntervalUnit());
            }
        };
    }

    @Override
    public void insertTrigger(final SessionTriggerModel trigger) {
        // Throws if this blocking call is made from inside a Room suspending transaction.
        this.database.assertNotSuspendingTransaction();
        // endTransaction in the finally block commits only if setTransactionSuccessful was
        // reached. If the insert throws, the transaction rolls back.
        this.database.beginTransaction();
        try {
            this.insertionAdapter.insert(trigger);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    /**
     * A row is returned only if value is greater than last_consumed_value and greater than
     * start_offset, and its interval_unit equals value2. A row consumed before also needs value
     * minus last_consumed_value to exceed interval; for example value 1000, last 600, interval 300
     * gives 400 and is due, while last 800 gives 200 and is not. Rows with repeat_mode 2 skip the
     * count limit; other rows need consumed_count below repeat_count. The results come back
     * oldest-consumed first.
     */
    @Override
    public List<SessionTriggerModel> findDueTriggers(final long value, final long value2) {
        final RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire("SELECT * FROM session_trigger_model WHERE ?>last_consumed_value AND start_offset<? AND ((?-last_consumed_value>interval AND last_consumed_value!=0) OR (?>start_offset AND last_consumed_value=0)) AND interval_unit=? AND (repeat_mode=2 OR consumed_count<repeat_count) ORDER BY last_consumed_value", 5);
        // Placeholders 1 to 4 all take value and placeholder 5 takes value2, matching the
        // positions of the ? marks in the SQL.
        acquire.bindLong(1, value);
        acquire.bindLong(2, value);
        acquire.bindLong(3, value);
        acquire.bindLong(4, value);
        acquire.bindLong(5, value2);
        this.database.assertNotSuspendingTransaction();
        final Cursor query = DBUtil.query(this.database, acquire, false, null);
        try {
            // Column positions are looked up by name once, so the column order of SELECT * does
            // not matter. A missing column throws.
            final int columnIndexOrThrow = CursorUtil.getColumnIndexOrThrow(query, "tag");
            final int columnIndexOrThrow2 = CursorUtil.getColumnIndexOrThrow(query, "group");
            final int columnIndexOrThrow3 = CursorUtil.getColumnIndexOrThrow(query, "start_offset");
            final int columnIndexOrThrow4 = CursorUtil.getColumnIndexOrThrow(query, "interval");
            final int columnIndexOrThrow5 = CursorUtil.getColumnIndexOrThrow(query, "repeat_count");
            final int columnIndexOrThrow6 = CursorUtil.getColumnIndexOrThrow(query, "repeat_mode");
            final int columnIndexOrThrow7 = CursorUtil.getColumnIndexOrThrow(query, "consumed_count");
            final int columnIndexOrThrow8 = CursorUtil.getColumnIndexOrThrow(query, "last_consumed_value");
            final int columnIndexOrThrow9 = CursorUtil.getColumnIndexOrThrow(query, "interval_unit");
            // The list is presized to the row count. It is empty, never null, when no row matches.
            final List<SessionTriggerModel> list = new ArrayList<>(query.getCount());
            while (query.moveToNext()) {
                // A NULL tag or group becomes a Java null. The other columns are read as longs in
                // the same order the insert statement writes them.
                list.add(new SessionTriggerModel(query.isNull(columnIndexOrThrow) ? null : query.getString(columnIndexOrThrow), query.isNull(columnIndexOrThrow2) ? null : query.getString(columnIndexOrThrow2), query.getLong(columnIndexOrThrow3), query.getLong(columnIndexOrThrow4), query.getLong(columnIndexOrThrow5), query.getLong(columnIndexOrThrow6), query.getLong(columnIndexOrThrow7), query.getLong(columnIndexOrThrow8), query.getLong(columnIndexOrThrow9)));
            }
            return list;
        } finally {
            // The cursor is closed first, then the query object goes back to Room's shared pool
            // and must not be used again.
            query.close();
            acquire.release();
        }
    }

    /**
     * Reports that this DAO has no dependent classes.
     */
    @NonNull
    public static List<Class<?>> getDependencies() {
        return Collections.emptyList();
    }
}
