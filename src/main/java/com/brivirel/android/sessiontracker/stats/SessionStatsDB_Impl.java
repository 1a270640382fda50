/*
 * Builds the Room open helper for schema version 1: the session_stats and session_trigger_model
 * tables, plus Room's master table holding the identity hash. The delegate creates or drops both
 * tables, and on open it stores the database and starts invalidation tracking. clearAllTables
 * empties both tables in one transaction off the main thread. Each of the two DAOs is created
 * lazily, once, behind double-checked locking on this instance.
 */
package com.brivirel.android.sessiontracker.stats;

import androidx.annotation.NonNull;
import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.brivirel.android.sessiontracker.trigger.SessionTriggerDao;
import com.brivirel.android.sessiontracker.trigger.SessionTriggerDao_Impl;

import java.util.HashMap;
import java.util.Set;

/**
 * Room implementation of {@link SessionStatsDB}, written by hand in the form room-compiler
 * generates (Room.databaseBuilder finds it by the "_Impl" name). The tables follow the entities
 * {@link SessionEvent} and the trigger model; changing an entity means changing them here too.
 */
public final class SessionStatsDB_Impl extends SessionStatsDB {
    private volatile SessionEventDao _sessionEventDao;
    private volatile SessionTriggerDao _sessionTriggerDao;

    @Override
    @NonNull
    protected SupportSQLiteOpenHelper createOpenHelper(@NonNull final DatabaseConfiguration config) {
        // 1 is the schema version that the open helper compares with the version stored in the
        // database file.
        final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(1) {
            @Override
            public void createAllTables(@NonNull final SupportSQLiteDatabase db) {
                db.execSQL("CREATE TABLE IF NOT EXISTS `session_stats` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `event_date` INTEGER NOT NULL, `session_event` INTEGER NOT NULL)");
                db.execSQL("CREATE TABLE IF NOT EXISTS `session_trigger_model` (`tag` TEXT NOT NULL, `group` TEXT NOT NULL, `start_offset` INTEGER NOT NULL, `interval` INTEGER NOT NULL, `repeat_count` INTEGER NOT NULL, `repeat_mode` INTEGER NOT NULL, `consumed_count` INTEGER NOT NULL, `last_consumed_value` INTEGER NOT NULL, `interval_unit` INTEGER NOT NULL, PRIMARY KEY(`tag`))");
                db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // This hash must equal the two identity hash arguments passed to RoomOpenHelper
                // below, or RoomOpenHelper refuses to open the database.
                db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'session_tracker_stat_v1')");
            }

            @Override
            public void dropAllTables(@NonNull final SupportSQLiteDatabase db) {
                db.execSQL("DROP TABLE IF EXISTS `session_stats`");
                db.execSQL("DROP TABLE IF EXISTS `session_trigger_model`");
            }

            @Override
            public void onCreate(@NonNull final SupportSQLiteDatabase db) {
            }

            @Override
            public void onOpen(@NonNull final SupportSQLiteDatabase db) {
                // The database is stored before tracking starts, so the invalidation tracker works
                // on the connection that was just opened.
                mDatabase = db;
                internalInitInvalidationTracker(db);
            }
        }, "session_tracker_stat_v1", "session_tracker_stat_v1");
        final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context)
                .name(config.name).callback(_openCallback).build();
        return config.sqliteOpenHelperFactory.create(_sqliteConfig);
    }

    @Override
    @NonNull
    protected InvalidationTracker createInvalidationTracker() {
        // The empty maps declare no views and no shadow tables. The two names are the tables whose
        // changes observers can watch.
        return new InvalidationTracker(this, new HashMap<String, String>(0),
                new HashMap<String, Set<String>>(0), "session_stats", "session_trigger_model");
    }

    @Override
    public void clearAllTables() {
        // On the main thread this throws, so callers must clear the tables from a background
        // thread.
        super.assertNotMainThread();
        final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            // Both deletes share one transaction: if the second fails, the first is rolled back
            // too.
            super.beginTransaction();
            _db.execSQL("DELETE FROM `session_stats`");
            _db.execSQL("DELETE FROM `session_trigger_model`");
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
        }
    }

    @Override
    @NonNull
    public SessionEventDao sessionEventDao() {
        // Because the field is volatile, this unlocked read sees a fully built DAO. The recheck
        // under the lock keeps two threads from each building one.
        if (_sessionEventDao != null) {
            return _sessionEventDao;
        }
        synchronized (this) {
            if (_sessionEventDao == null) {
                _sessionEventDao = new SessionEventDao_Impl(this);
            }
            return _sessionEventDao;
        }
    }

    @Override
    @NonNull
    public SessionTriggerDao triggerDao() {
        // This uses the same double-checked creation as sessionEventDao, with its own volatile
        // field.
        if (_sessionTriggerDao != null) {
            return _sessionTriggerDao;
        }
        synchronized (this) {
            if (_sessionTriggerDao == null) {
                _sessionTriggerDao = new SessionTriggerDao_Impl(this);
            }
            return _sessionTriggerDao;
        }
    }
}
