package com.dormevan.pico.domain.entities

/**
 * A failure inside Pico: how bad it is, which part failed, of which kind, and why.
 */
data class PicoError(
    val severity: ErrorSeverity,
    val category: Category,
    val errorType: ErrorType,
    val message: String?,
    val throwable: Throwable?,
) {
    enum class ErrorSeverity { NOTICE, WARNING, CRITICAL }

    enum class Category {
        CRASH_MANAGER,
        SESSION_REPOSITORY,
        ADDITIONAL_INFO_PROVIDER,
        EXTERNAL_DEPENDENCY,
        EVENT_REPOSITORY,
    }

    enum class ErrorType { IO_FROM_DISK, UNKNOWN }
}
