/*
 * Keeps the start event and id of one operation, so the caller can end it later without passing
 * them again. Both methods go back through the FailableOperation that created this object.
 */
package com.dormevan.spidersense.logger.extensions.failableOperation.internal

import com.dormevan.spidersense.logger.DebugEvent
import com.dormevan.spidersense.logger.extensions.failableOperation.ActiveOperation
import com.dormevan.spidersense.logger.extensions.failableOperation.FailableOperation

/**
 * Ends the operation of [debugEvent] and [id] through [failableOperation].
 */
internal class ActiveOperationImpl(
    private val debugEvent: DebugEvent,
    private val id: String?,
    private val failableOperation: FailableOperation,
) : ActiveOperation {
    /**
     * A second end is not blocked here: it finds no registered start, so its event carries
     * "operation_error" instead of "duration_ms".
     */
    override fun succeed() = failableOperation.succeed(debugEvent, id)

    override fun fail() = failableOperation.fail(debugEvent, id)
}
