package com.dormevan.pico.utils

import com.dormevan.concierge.domain.entities.ConciergeError
import com.dormevan.core.functional.Result2
import com.dormevan.pico.domain.entities.PicoError

@Suppress("UNUSED")
internal fun <T> Result2<ConciergeError, T>.toPicoResult(): Result2<PicoError, T> {
    // Success carries no error, so it is returned as is. Only failures are rebuilt.
    return when (this) {
        is Result2.Success -> this
        is Result2.Failure -> {
            val severity = when (this.error.severity) {
                ConciergeError.ConciergeSeverity.NOTICE -> PicoError.ErrorSeverity.NOTICE
                ConciergeError.ConciergeSeverity.WARNING -> PicoError.ErrorSeverity.WARNING
                ConciergeError.ConciergeSeverity.CRITICAL -> PicoError.ErrorSeverity.CRITICAL
            }
            // IO and ID_REPOSITORY both map to IO_FROM_DISK, and every other category maps to
            // UNKNOWN. There is no else branch, so a new enum value stops compilation until it is
            // mapped.
            val type = when (this.error.category) {
                ConciergeError.ConciergeErrorCategory.IO -> PicoError.ErrorType.IO_FROM_DISK
                ConciergeError.ConciergeErrorCategory.ID_REPOSITORY -> PicoError.ErrorType.IO_FROM_DISK
                ConciergeError.ConciergeErrorCategory.INCONSISTENT_STATE -> PicoError.ErrorType.UNKNOWN
                ConciergeError.ConciergeErrorCategory.ID_PROVIDER -> PicoError.ErrorType.UNKNOWN
                ConciergeError.ConciergeErrorCategory.UNKNOWN -> PicoError.ErrorType.UNKNOWN
            }
            // The category is always EXTERNAL_DEPENDENCY. Description and cause pass through
            // unchanged.
            Result2.Failure(
                PicoError(
                    severity,
                    PicoError.Category.EXTERNAL_DEPENDENCY,
                    type,
                    this.error.description,
                    this.error.cause
                )
            )
        }
    }
}
