/*
 * Shares one in-flight run of runnable among all concurrent callers of run(), and a later call
 * starts a new run only after the previous one finishes.
 */
package com.dormevan.core.coroutines.impl

import com.dormevan.core.coroutines.DispatcherProvider
import com.dormevan.core.coroutines.SuspendableTask
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * Container for a long-running suspending operation that provides
 * protection from being executed multiple times.
 * @param [runnable] the long-running task
 */
internal class RepeatableTaskImpl<T>(
    dispatcherProvider: DispatcherProvider,
    private val runnable: suspend () -> T
) : SuspendableTask<T> {

    /**
     * SupervisorJob keeps a failing runnable from cancelling the scope, so later runs still work.
     */
    private val scope = CoroutineScope(SupervisorJob() + dispatcherProvider.defaultDispatcher())
    private val mutex = Mutex()
    private var currentJob: Deferred<T>? = null

    /**
     * The lock covers only reading or storing currentJob, and await happens outside it, so every
     * caller gets the same result or exception.
     */
    override suspend fun run(): T = mutex.withLock {
        currentJob ?: scope.async {
            try {
                runnable()
            } finally {
                // This waits for the outer lock, so clearing always happens after currentJob was
                // set.
                mutex.withLock {
                    currentJob = null
                }
            }
        }.also {
            currentJob = it
        }
    }.await()
}
