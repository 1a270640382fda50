/*
 * Puts EventStorage on top of EventDao: a store with a size bound, oldest-first batch reads and
 * deletion by id. Every exception from the DAO becomes a critical IO SpiderSenseError whose
 * description names the operation.
 */
package com.dormevan.spidersense.data.storageManager.internal

import com.dormevan.core.functional.Result
import com.dormevan.core.functional.mapError
import com.dormevan.core.functional.runSuspendCatching
import com.dormevan.spidersense.data.storageManager.EventStorage
import com.dormevan.spidersense.data.storageManager.entities.CompleteDebugEventEntity
import com.dormevan.spidersense.domain.entities.CompleteDebugEvent
import com.dormevan.spidersense.domain.entities.SpiderSenseError

/**
 * Keeps events in Room. When [maxLimit] events are stored, the [insertThreshold] oldest are
 * dropped before the next one goes in. Uploaded events are deleted.
 */
internal class EventStorageImpl(
    private val storage: EventDao,
    private val maxLimit: Int,
    private val insertThreshold: Int,
    private val clock: () -> Double,
) : EventStorage {

    override suspend fun storeEvent(event: CompleteDebugEvent): Result<SpiderSenseError, Unit> =
        runSuspendCatching {
            // Example: with maxLimit 100 and insertThreshold 10, a store holding 100 events loses
            // its 10 oldest, and the insert then leaves 91.
            if (storage.count() >= maxLimit) storage.deleteOldest(insertThreshold.toLong())
            // The storage time comes from clock, not from the event's own creation time, and it
            // sets the order of the oldest-first reads and deletes.
            storage.insert(CompleteDebugEventEntity(event.id, clock(), event))
            Unit
        }.mapError { ioError("Event could not be stored", it) }

    override suspend fun fetchEventBatch(batchSize: Long): Result<SpiderSenseError, List<CompleteDebugEvent>> =
        runSuspendCatching {
            storage.selectBatch(batchSize).map { it.completeDebugEventData }
        }.mapError { ioError("Events could not be read", it) }

    override suspend fun deleteEvents(events: Collection<CompleteDebugEvent>): Result<SpiderSenseError, Unit> =
        runSuspendCatching {
            // Deletion goes by id only, and the deleted count is not checked, so ids that are
            // already gone still succeed.
            storage.deleteByIds(events.map { it.id })
            Unit
        }.mapError { ioError("Uploaded events could not be removed", it) }

    private fun ioError(description: String, cause: Throwable) = SpiderSenseError(
        failingComponent = "EventStorage",
        type = SpiderSenseError.ErrorType.IO,
        severity = SpiderSenseError.ErrorSeverity.CRITICAL,
        description = description,
        throwable = cause,
    )
}
