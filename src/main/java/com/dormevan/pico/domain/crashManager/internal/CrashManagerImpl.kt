/*
 * Records crashes by wrapping the thread default uncaught exception handler. It also reports, once
 * per instance, whether a crash was recorded earlier. install sets a handler that stores a crash
 * flag and then passes the exception on to the handler that was in place before.
 * didLastExecutionCrash awaits a lazily started read of that flag.
 */
package com.dormevan.pico.domain.crashManager.internal

import com.dormevan.core.coroutines.DispatcherProvider
import com.dormevan.core.functional.Either
import com.dormevan.core.functional.Result
import com.dormevan.pico.domain.crashManager.CrashManager
import com.dormevan.pico.domain.crashManager.internal.repository.CrashRepository
import com.dormevan.pico.domain.entities.PicoError
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async
import kotlinx.coroutines.runBlocking

/**
 * Internal implementation of the [CrashManager]
 */
internal class CrashManagerImpl(
    crashRepository: CrashRepository,
    dispatcherProvider: DispatcherProvider,
) : CrashManager {

    /**
     * This is captured when the object is built, not at install, so a handler set in between is
     * not chained.
     */
    private val defaultHandler: Thread.UncaughtExceptionHandler? =
        Thread.getDefaultUncaughtExceptionHandler()

    private val uncaughtHandler: Thread.UncaughtExceptionHandler =
        Thread.UncaughtExceptionHandler { thread, e ->
            // Log crash
            runBlocking { crashRepository.setCrashFlag() }
            // runBlocking above makes sure the flag is stored before the previous handler runs,
            // because that handler may end the process.
            defaultHandler?.uncaughtException(thread, e)
        }

    /**
     * This starts on the first await, on the unconfined dispatcher, and later awaits return the
     * same stored result. Either.Left becomes Failure and Either.Right becomes Success.
     */
    private val lastCrashResult: Deferred<Result<PicoError, Boolean>> = CoroutineScope(dispatcherProvider.unconfinedDispatcher()).async(start = CoroutineStart.LAZY) {
        when (val crashed = crashRepository.getAndClearHasCrashed()) {
            is Either.Left -> Result.Failure(crashed.value)
            is Either.Right -> Result.Success(crashed.value)
        }
    }

    override fun install() {
        Thread.setDefaultUncaughtExceptionHandler(uncaughtHandler)
    }

    override suspend fun didLastExecutionCrash(): Result<PicoError, Boolean> =
        lastCrashResult.await()
}
