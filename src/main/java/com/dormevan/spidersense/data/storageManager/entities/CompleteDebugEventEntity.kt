/*
 * Room row for one debug event, keyed by id; the DAO sorts by storedAt, and the event is stored as
 * JSON by the converters.
 */
package com.dormevan.spidersense.data.storageManager.entities

import androidx.annotation.Keep
import androidx.room.Entity
import androidx.room.PrimaryKey
import com.dormevan.spidersense.domain.entities.CompleteDebugEvent

@Keep
@Entity(tableName = "spidersense_complete_debug_events")
internal data class CompleteDebugEventEntity(
    @PrimaryKey
    var id: String,
    var storedAt: Double,
    var completeDebugEventData: CompleteDebugEvent,
)
