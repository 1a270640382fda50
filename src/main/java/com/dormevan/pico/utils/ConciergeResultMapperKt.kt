package com.dormevan.pico.utils

import com.dormevan.concierge.domain.entities.ConciergeError
import com.dormevan.core.functional.Result
import com.dormevan.pico.domain.entities.PicoError

@Suppress("UNUSED")
internal fun <T> Result<ConciergeError, T>.toPicoResult(): Result<PicoError, T> {
    // Success carries no error, so it is returned as is. Only failures are rebuilt.
    return when (this) {
        is Result.Success -> this
        is Result.Failure -> {
            val severity = when (this.error.severity) {
                ConciergeError.ConciergeSeverity.WARNING -> PicoError.ErrorSeverity.WARNING
                ConciergeError.ConciergeSeverity.CRITICAL -> PicoError.ErrorSeverity.CRITICAL
            }
            // STORAGE maps to IO_FROM_DISK, and every other category maps to UNKNOWN. There is no
            // else branch, so a new enum value stops compilation until it is mapped.
            val type = when (this.error.category) {
                ConciergeError.ConciergeErrorCategory.STORAGE -> PicoError.ErrorType.IO_FROM_DISK
                ConciergeError.ConciergeErrorCategory.INCONSISTENT_STATE -> PicoError.ErrorType.UNKNOWN
                ConciergeError.ConciergeErrorCategory.UNAVAILABLE -> PicoError.ErrorType.UNKNOWN
            }
            // The category is always EXTERNAL_DEPENDENCY. Description and cause pass through
            // unchanged.
            Result.Failure(
                PicoError(
                    severity,
                    PicoError.Category.EXTERNAL_DEPENDENCY,
                    type,
                    this.error.causeDescription,
                    this.error.cause
                )
            )
        }
    }
}
