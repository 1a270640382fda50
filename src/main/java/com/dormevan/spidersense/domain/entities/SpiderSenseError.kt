package com.dormevan.spidersense.domain.entities

import com.dormevan.core.serialization.ErrorInfo
import com.dormevan.spidersense.logger.DebugEvent

/**
 * throwable may be null when no exception is attached; additionalInfo defaults to ErrorInfo().
 */
data class SpiderSenseError(
    val failingComponent: String,
    val type: ErrorType,
    val severity: ErrorSeverity,
    val description: String,
    val throwable: Throwable?,
    val additionalInfo: ErrorInfo = ErrorInfo()
) {
    enum class ErrorType {
        IO, NETWORK, OTHER
    }

    enum class ErrorSeverity {
        CRITICAL, WARNING, NOTICE
    }

    /**
     * The meta event that reports this error: category ["spidersense", failingComponent], the
     * error type as error code and the cause's class and message in the info.
     */
    fun toDebugEvent(): DebugEvent = DebugEvent(
        category = listOf("spidersense", failingComponent),
        severity = when (severity) {
            ErrorSeverity.CRITICAL -> DebugEvent.Severity.CRITICAL
            ErrorSeverity.WARNING -> DebugEvent.Severity.WARNING
            ErrorSeverity.NOTICE -> DebugEvent.Severity.INFO
        },
        description = description,
        errorCode = type.name,
        info = ErrorInfo().merge(additionalInfo).also { info ->
            throwable?.let { info.putString("cause", it.toString()) }
        },
    )
}
