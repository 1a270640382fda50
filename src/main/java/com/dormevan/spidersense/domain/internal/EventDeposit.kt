package com.dormevan.spidersense.domain.internal

import com.dormevan.core.functional.Result
import com.dormevan.spidersense.domain.entities.CompleteDebugEvent
import com.dormevan.spidersense.domain.entities.SpiderSenseError

/**
 * Where processed events are kept until they are uploaded.
 */
internal interface EventDeposit {
    suspend fun storeEvent(event: CompleteDebugEvent): Result<SpiderSenseError, Unit>
}
