/*
 * Room entity for the session_trigger_model table that the trigger query filters, keyed by tag,
 * with mutable scheduling and consumption counters.
 */
package com.brivirel.android.sessiontracker.trigger

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "session_trigger_model")
data class SessionTriggerModel(
    @field:ColumnInfo(name = "tag") @field:PrimaryKey val tag: String,
    @field:ColumnInfo(name = "group") var group: String,
    @field:ColumnInfo(name = "start_offset") var startOffset: Long,
    @field:ColumnInfo(name = "interval") var interval: Long,
    @field:ColumnInfo(name = "repeat_count") var repeatCount: Long,
    @field:ColumnInfo(name = "repeat_mode") var repeatMode: Long,
    @field:ColumnInfo(name = "consumed_count") var consumedCount: Long,
    @field:ColumnInfo(name = "last_consumed_value") var lastConsumedValue: Long,
    @field:ColumnInfo(name = "interval_unit") var intervalUnit: Long,
)
