package com.brivirel.weather.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteStatement;

import com.brivirel.weather.WeatherApp;
import com.brivirel.weather.config.WeatherLog;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Class variable references to the SQLiteStatement objects and cached access to SQLiteDatabase are kept for further
 * usage.
 */
public class DatabaseManager {
    public static volatile DatabaseManager instance;

    public final Context context;

    public SQLiteDatabase database;

    public volatile int openCount;

    public ConcurrentHashMap<String, SQLiteStatement> statementCache = new ConcurrentHashMap<>(20);

    public DatabaseManager(Context context) {
        this.context = context;
        this.openCount = 0;
    }

    /**
     * Double-checked locking: instance is volatile, so a thread that sees it non-null also sees a
     * fully built manager bound to the application context.
     */
    public static DatabaseManager getInstance() {
        if (instance == null) {
            synchronized (DatabaseManager.class) {
                if (instance == null) {
                    instance = new DatabaseManager(WeatherApp.getContext());
                }
            }
        }

        return instance;
    }

    public void clearStatementCache() {
        for (SQLiteStatement statement : statementCache.values()) {
            statement.close();
        }
        statementCache.clear();
    }

    /**
     * Reference counted: every non-null return must be matched by one closeDatabase() call. If
     * opening fails, null is returned and openCount is left unchanged.
     */
    public synchronized SQLiteDatabase openDatabase() {
        if (database != null) {
            openCount++;
            return database;
        }

        try {
            WeatherDatabaseHelper helper = new WeatherDatabaseHelper(context);
            database = helper.getWritableDatabase();
            // turn on foreign key constraints. Off by default
            database.execSQL("PRAGMA foreign_keys=ON;");
        } catch (SQLiteException ex) {
            WeatherLog.logError("DatabaseMng", "Exception while connect ...", ex);
            database = null;
            return null;
        }

        openCount++;

        return database;
    }

    /**
     * Only the call that brings openCount back to zero closes the cached statements and the file.
     */
    public synchronized void closeDatabase() {
        openCount--;

        if (openCount != 0) {
            // somewhere someone is still using the db
            return;
        }

        if (database == null) {
            // trying to close a database that's not open
            return;
        }

        if (!database.isOpen()) {
            database = null;
            // someone has closed the file out from under us
            return;
        }

        try {
            // Cached statements were compiled on this connection, so they are closed before it.
            clearStatementCache();
            database.close();
            database = null;
        } catch (Exception ignored) {
            database = null;
        }
    }

    /**
     * Gets or creates a new statement for execution
     */
    public SQLiteStatement getStatement(String sql) {
        // The key joins the thread id and the SQL text. For example, thread 7 running "SELECT 1"
        // gives the key "7SELECT 1", so each thread gets its own statement and bindings.
        String key = Thread.currentThread().getId() + sql;
        SQLiteStatement statement = statementCache.get(key);

        if (statement == null) {
            // the statement was not found in the cache, so do the work to
            // create a new SQLiteStatement to be used for later executions.
            statement = database.compileStatement(sql);

            statementCache.put(key, statement);
        } else {
            // the statement was found in the cache, so reset bindings and
            // clear any bound parameters.
            statement.clearBindings();
        }

        return statement;
    }

    public static final boolean DEBUG = true;
}
