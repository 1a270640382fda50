/*
 * Adapts CrashStorage to the domain CrashRepository. Reading and clearing the crash flag returns
 * an Either, and a storage failure becomes a NOTICE-level CRASH_MANAGER PicoError of type
 * IO_FROM_DISK. Setting the flag passes straight through to storage.
 */
package com.dormevan.pico.data.crashManager.repository

import com.dormevan.core.functional.Either
import com.dormevan.core.functional.either
import com.dormevan.pico.data.crashManager.repository.storage.CrashStorage
import com.dormevan.pico.domain.crashManager.internal.repository.CrashRepository
import com.dormevan.pico.domain.entities.PicoError

class CrashRepositoryImpl(
    private val crashStorage: CrashStorage
) : CrashRepository {
    /**
     * The Left value is a Throwable that supplies both the message and the cause, and a Right is
     * returned unchanged.
     */
    override suspend fun getAndClearHasCrashed(): Either<PicoError, Boolean> = when (val result = either {
        crashStorage.getAndClearHasCrashed()
    }) {
        is Either.Left -> Either.Left(
            PicoError(
                severity = PicoError.ErrorSeverity.NOTICE,
                category = PicoError.Category.CRASH_MANAGER,
                errorType = PicoError.ErrorType.IO_FROM_DISK,
                message = result.value.message,
                throwable = result.value
            )
        )
        is Either.Right -> result
    }

    /**
     * Unlike the read, this call is not wrapped in Either, so storage exceptions reach the caller.
     */
    override suspend fun setCrashFlag() {
        crashStorage.setCrashFlag()
    }

}
