/*
 * Builds the error-severity DebugEvent that RemoteSettingsProviderImpl passes to spiderSense when
 * settings deserialization fails.
 */
package com.dormevan.experiments.remote.internal

import com.dormevan.core.serialization.ErrorInfo
import com.dormevan.spidersense.logger.DebugEvent

internal object DeserializationFailureLogger {
    fun buildFailureEvent(
        throwable: Throwable,
    ): DebugEvent {
        return DebugEvent(
            category = listOf("remoteSettings", "deserialization", "failed"),
            severity = DebugEvent.Severity.ERROR,
            description = "Remote Settings Deserialization failed",
            info = ErrorInfo().apply {
                // The message goes under "exception_message" only when it is non-null; otherwise
                // the info stays empty.
                throwable.message?.let { put("exception_message", it) }
            },
        )
    }
}
