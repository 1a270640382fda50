/*
 * Room access to the session_trigger_model table, with one query that finds the rows due at a
 * given counter value and one insert that overwrites rows by tag.
 */
package com.brivirel.android.sessiontracker.trigger

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

@Dao
interface SessionTriggerDao {
    /**
     * A row is due only when the interval unit matches and the value exceeds both
     * last_consumed_value and start_offset. A never-consumed row (last 0) is due once past
     * start_offset. Otherwise, the gap since the last consumption must exceed interval. For
     * example, with last 20 and interval 5, the row is due at 26 but not at 25. repeat_mode 2
     * skips the consumed_count limit, and rows consumed longest ago come first.
     */
    @Query("SELECT * FROM session_trigger_model WHERE :intervalValue>last_consumed_value AND start_offset<:intervalValue AND ((:intervalValue-last_consumed_value>interval AND last_consumed_value!=0) OR (:intervalValue>start_offset AND last_consumed_value=0)) AND interval_unit=:intervalUnit AND (repeat_mode=2 OR consumed_count<repeat_count) ORDER BY last_consumed_value")
    fun findDueTriggers(intervalValue: Long, intervalUnit: Long): List<SessionTriggerModel>

    /**
     * A row whose tag already exists is replaced entirely, so rewriting a trigger with new
     * counters updates it in place.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertTrigger(model: SessionTriggerModel)
}
