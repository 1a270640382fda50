package com.dormevan.monopoly.internal.extensions

import com.dormevan.core.functional.Result
import com.dormevan.spidersense.SpiderSenseApi
import com.dormevan.spidersense.logger.DebugEvent
import kotlinx.coroutines.CompletableDeferred

/** Completes the deferred result with a failure of [error]; a completed one stays as it is. */
internal fun <E, V> CompletableDeferred<Result<E, V>>.sendFailure(error: E) {
    complete(Result.Failure(error))
}

/** Completes the deferred result with a success of [value]; a completed one stays as it is. */
internal fun <E, V> CompletableDeferred<Result<E, V>>.sendSuccess(value: V) {
    complete(Result.Success(value))
}

/**
 * Logs [event] to [logger], runs [block], and logs the failure when [block] answers one.
 */
internal suspend fun <E, V> withDebugLog(
    logger: SpiderSenseApi,
    event: DebugEvent,
    block: suspend () -> Result<E, V>,
): Result<E, V> {
    logger.addLogger(event)
    return block().also { result ->
        if (result is Result.Failure) {
            logger.addLogger(
                event.copy(
                    category = event.category + "failed",
                    severity = DebugEvent.Severity.WARNING,
                    description = result.error.toString(),
                )
            )
        }
    }
}
