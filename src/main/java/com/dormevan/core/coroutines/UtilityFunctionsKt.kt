package com.dormevan.core.coroutines

import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope

/**
 * Executes suspendable functions in parallel. Note that it does so by using [async] and [awaitAll]
 * API functions. As a result, if one of the jobs fails with an exception, all of the children
 * tasks will be cancelled and the exception will be propagated to the parent coroutine.
 *
 * @param blocks A list of suspendable functions that should be executed in parallel.
 * @param T The type of the output of the suspendable functions.
 *
 * @return A list of outputs of the suspendable functions, in the same order as the blocks
 * passed as a parameter to the function.
 */
public suspend fun <T> executeInParallel(vararg blocks: suspend () -> T): List<T> =
    coroutineScope {
        // Sized to blocks.size. With no blocks, the result is an empty list.
        val deferredTasks: MutableList<Deferred<T>> = ArrayList(blocks.size)
        blocks.forEach {
            // Every block is started before anything is awaited, so they run concurrently in this
            // scope.
            deferredTasks.add(async { it() })
        }
        // The results keep the order of the blocks.
        deferredTasks.awaitAll()
    }
