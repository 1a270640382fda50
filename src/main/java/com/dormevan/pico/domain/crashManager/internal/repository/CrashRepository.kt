package com.dormevan.pico.domain.crashManager.internal.repository

import android.content.Context
import com.dormevan.core.functional.Either
import com.dormevan.pico.data.crashManager.repository.CrashRepositoryImpl
import com.dormevan.pico.data.crashManager.repository.storage.CrashStorage
import com.dormevan.pico.domain.entities.PicoError

/**
 * Keeps whether the app crashed, until the next execution asks.
 */
internal interface CrashRepository {
    /** Whether the app crashed since the last call; the flag is cleared by asking. */
    suspend fun getAndClearHasCrashed(): Either<PicoError, Boolean>

    /** Marks that the app crashed. */
    suspend fun setCrashFlag()

    companion object {
        fun create(context: Context): CrashRepository = CrashRepositoryImpl(CrashStorage.createStorage(context))
    }
}
