package com.dormevan.spidersense.domain.uploader.repository

import com.dormevan.core.functional.Result
import com.dormevan.spidersense.domain.entities.CompleteDebugEvent
import com.dormevan.spidersense.domain.entities.SpiderSenseError

/**
 * Interface used to retrieve and upload events.
 */
internal interface EventUploadRepository {
    /**
     * Retrieves a previously generated events up to the given limit.
     *
     * @param batchSize the maximum number of events to return
     * @return the events
     */
    suspend fun fetchEventBatch(batchSize: Long): Result<SpiderSenseError, List<CompleteDebugEvent>>

    /**
     * Removes the given events from storage once they were sent.
     */
    suspend fun deleteEvents(events: Collection<CompleteDebugEvent>): Result<SpiderSenseError, Unit>
}
