/*
 * Declares the Room database holding the debug event table and builds it under the file name
 * spidersense_database, exposing its DAO.
 */
package com.dormevan.spidersense.data.storageManager.internal

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.TypeConverters
import com.dormevan.spidersense.data.storageManager.entities.CompleteDebugEventEntity

@Database(entities = [CompleteDebugEventEntity::class], version = 5)
@TypeConverters(CompleteDebugEventConverters::class)
internal abstract class CompleteDebugEventDatabase : RoomDatabase() {
    abstract fun eventDao(): EventDao

    companion object {

        /**
         * With no migrations given, opening a file at an older schema version than 5 wipes and
         * rebuilds it, losing stored events.
         */
        fun buildDatabase(applicationContext: Context): CompleteDebugEventDatabase =
            Room.databaseBuilder(
                applicationContext,
                CompleteDebugEventDatabase::class.java,
                "spidersense_database",
            ).fallbackToDestructiveMigration().build()
    }
}
