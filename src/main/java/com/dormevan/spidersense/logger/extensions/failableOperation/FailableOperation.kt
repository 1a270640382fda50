package com.dormevan.spidersense.logger.extensions.failableOperation

import com.dormevan.core.functional.Result
import com.dormevan.core.functional.errorOrNull
import com.dormevan.core.serialization.ErrorInfo
import com.dormevan.spidersense.logger.DebugEvent
import com.dormevan.spidersense.logger.extensions.failableOperation.internal.ActiveOperationImpl
import com.dormevan.spidersense.logger.extensions.failableOperation.internal.InternalOperation
import com.dormevan.spidersense.logger.extensions.failableOperation.internal.OperationRegistry
import com.dormevan.spidersense.logger.extensions.failableOperation.internal.TimestampSource

/**
 * Logs an operation that can fail: its start, then its success or failure with the time it took.
 * An operation is told apart by its event's category and an optional [id].
 *
 * The start is logged under the event's category plus "start", the end under the category plus
 * "success" or "failure"; the end carries "duration_ms" when its start was registered, else
 * "operation_error". [logEvent] logs a plain event.
 */
interface FailableOperation {
    /** Registers the starts and ends of the operations. */
    val internalOperation: InternalOperation

    fun logEvent(debugEvent: DebugEvent, id: String? = null)

    fun startOperation(debugEvent: DebugEvent, id: String? = null): ActiveOperation

    fun succeed(debugEvent: DebugEvent, id: String? = null)

    fun fail(debugEvent: DebugEvent, id: String? = null)

    companion object {
        /**
         * Creates an operation logger that hands its events to [track], timed by [timestampSource].
         */
        fun create(track: (DebugEvent) -> Unit, timestampSource: TimestampSource): FailableOperation =
            object : FailableOperation {
                override val internalOperation: InternalOperation = OperationRegistry(timestampSource)

                override fun logEvent(debugEvent: DebugEvent, id: String?) {
                    track(debugEvent.withOperationInfo(id))
                }

                override fun startOperation(debugEvent: DebugEvent, id: String?): ActiveOperation {
                    val event = debugEvent.withOperationInfo(id, "start")
                    internalOperation.registerOperationStart(debugEvent.category, id).errorOrNull()?.let {
                        event.info.putString("operation_error", it.message)
                    }
                    track(event)
                    return ActiveOperationImpl(debugEvent, id, this)
                }

                override fun succeed(debugEvent: DebugEvent, id: String?) = end(debugEvent, id, "success")

                override fun fail(debugEvent: DebugEvent, id: String?) = end(debugEvent, id, "failure")

                private fun end(debugEvent: DebugEvent, id: String?, outcome: String) {
                    val event = debugEvent.withOperationInfo(id, outcome)
                    when (val result = internalOperation.registerOperationEnd(debugEvent.category, id)) {
                        is Result.Success ->
                            event.info.putNumber("duration_ms", result.value)
                        is Result.Failure ->
                            event.info.putString("operation_error", result.error.message)
                    }
                    track(event)
                }
            }
    }
}

/**
 * A copy of the event with its own info object, the [id] in it as "operation_id" and [suffix]
 * added to the category.
 */
private fun DebugEvent.withOperationInfo(id: String?, suffix: String? = null): DebugEvent = copy(
    category = if (suffix == null) category else category + suffix,
    info = ErrorInfo().merge(info).also { copy ->
        id?.let { copy.putString("operation_id", it) }
    },
)

