/*
 * Calls the supplier through runSuspendCatching, then maps the result so callers get a PicoError
 * instead of a raw Throwable. A Success, including one that holds a null ErrorInfo, passes through
 * unchanged.
 */
package com.dormevan.pico.domain.entities.additionalInfo.user

import com.dormevan.core.functional.Result
import com.dormevan.core.functional.Result.Failure
import com.dormevan.core.functional.Result.Success
import com.dormevan.core.functional.runSuspendCatching
import com.dormevan.core.serialization.ErrorInfo
import com.dormevan.pico.domain.entities.PicoError

suspend fun UserAdditionalInfoSupplier.provideEither(): Result<PicoError, ErrorInfo?> {
    return runSuspendCatching {
        invoke()
    }.mapErrorToDomain()
}

/**
 * Every Failure becomes a CRITICAL, UNKNOWN-type PicoError in the ADDITIONAL_INFO_PROVIDER
 * category. It keeps the throwable and copies its message, which may be null.
 */
fun <V> Result<Throwable, V>.mapErrorToDomain(): Result<PicoError, V> {
    return when (this) {
        is Success ->
            this
        is Failure -> {
            val e = this.error
            Failure(
                PicoError(
                    severity = PicoError.ErrorSeverity.CRITICAL,
                    category = PicoError.Category.ADDITIONAL_INFO_PROVIDER,
                    errorType = PicoError.ErrorType.UNKNOWN,
                    message = e.message,
                    throwable = e
                )
            )
        }
    }
}
