package com.dormevan.pico.domain.crashManager

import android.content.Context
import com.dormevan.core.coroutines.DefaultDispatcherProvider
import com.dormevan.core.functional.Result
import com.dormevan.pico.domain.crashManager.internal.CrashManagerImpl
import com.dormevan.pico.domain.crashManager.internal.repository.CrashRepository
import com.dormevan.pico.domain.entities.PicoError

/**
 * A service that does crash analytics.
 */
internal interface CrashManager {

    /**
     * Install the crash manager
     */
    fun install()

    /**
     * Check if the last app launch crashed the app. This is computed asynchronously
     * the first time is being called, which is why it's also marked with suspend.
     * However, invocations after the first one are not going to be suspending and run instantly.
     */
    suspend fun didLastExecutionCrash(): Result<PicoError, Boolean>

    companion object {

        /**
         * Create an instance, depending on the given [context]
         */
        fun create(
            context: Context
        ): CrashManager {

            val crashRepository = CrashRepository.create(
                context = context
            )

            // The implementation captures the current default uncaught-exception handler when it
            // is built. A second installed instance would chain to the first and log each crash
            // twice.
            return CrashManagerImpl(
                crashRepository = crashRepository,
                dispatcherProvider = DefaultDispatcherProvider
            )
        }
    }
}
