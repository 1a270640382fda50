/*
 * Room row of session_stats holding one dated session state; leaving id at 0 lets Room assign the
 * key on insert.
 */
package com.brivirel.android.sessiontracker.stats

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import java.util.Date

@Entity(tableName = "session_stats")
data class SessionEvent(
        @PrimaryKey(autoGenerate = true)
        @ColumnInfo(name = "_id")
        val id: Long = 0,
        @ColumnInfo(name = "event_date")
        val date: Date,
        @ColumnInfo(name = "session_event")
        val sessionEvent: Int
)
