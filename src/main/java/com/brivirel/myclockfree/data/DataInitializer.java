package com.brivirel.myclockfree.data;

/**
 * Opens the alarm database before a screen first reads it, so the tables exist (created or
 * upgraded by AlarmDatabaseHelper) before any AlarmDao query.
 */
public final class DataInitializer {

    private DataInitializer() {
    }

    public static void initialize() {
        new DbUtils().getWritableDb();
    }
}
