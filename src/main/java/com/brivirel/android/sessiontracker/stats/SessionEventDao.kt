/*
 * Writes session events and reads back only rows with state 101: how many exist, and the earliest
 * event_date or null when none exist.
 */
package com.brivirel.android.sessiontracker.stats

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import java.util.Date

@Dao
interface SessionEventDao {

    @Insert
    fun insert(sessionEvent: SessionEvent)

    @Query("SELECT COUNT(*) FROM session_stats WHERE session_event=101")
    fun count(): Int

    @Query("SELECT event_date FROM session_stats WHERE session_event=101 ORDER BY event_date ASC LIMIT 1")
    fun getFirstSessionDate(): Date?
}
