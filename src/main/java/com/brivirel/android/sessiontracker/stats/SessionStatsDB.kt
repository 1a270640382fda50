/*
 * Room database at schema version 1 holding session events and trigger records, converting Date
 * fields through DateConverter; callers reach the two tables only through the two DAO accessors.
 */
package com.brivirel.android.sessiontracker.stats

import androidx.room.Database
import androidx.room.RoomDatabase
import androidx.room.TypeConverters
import com.brivirel.android.sessiontracker.converter.DateConverter
import com.brivirel.android.sessiontracker.trigger.SessionTriggerDao
import com.brivirel.android.sessiontracker.trigger.SessionTriggerModel

@Database(entities = [SessionEvent::class, SessionTriggerModel::class], version = 1, exportSchema = false)
@TypeConverters(DateConverter::class)
internal abstract class SessionStatsDB : RoomDatabase() {
    abstract fun sessionEventDao(): SessionEventDao
    abstract fun triggerDao(): SessionTriggerDao

    companion object
}
