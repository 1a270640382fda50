package com.dormevan.spidersense.domain.entities

import com.dormevan.core.serialization.ErrorInfo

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
}
