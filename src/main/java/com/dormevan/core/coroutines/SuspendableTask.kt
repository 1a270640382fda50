package com.dormevan.core.coroutines

import com.dormevan.core.coroutines.impl.RepeatableTaskImpl

/**
 * Executes a suspendable function multiple times.
 *
 * @param T The type of the output of the suspendable function.
 */
interface SuspendableTask<T> {
    /**
     * Runs the repeatable task. If this method is called multiple times, it will return the
     * asynchronous value that has already been calculated during the first call.
     *
     * @return The result of the suspendable function.
     */
    suspend fun run(): T

    /**
     * Companion object containing the factory method for creating instances of this interface.
     */
    companion object {
        /**
         * Factory method for creating suspendable tasks.
         *
         * @param dispatcherProvider The provider that provides a dispatcher as to which thread
         * this suspendable function will run on
         * @param runnable A suspendable function
         * @param T The type of the suspendable function.
         *
         * @return An instance of a suspendable task. The suspendable task can be run more than
         * once, and each subsequent run will return the value that has previously been
         * calculated.
         */
        fun <T> create(
            dispatcherProvider: DispatcherProvider,
            runnable: suspend () -> T
        ): SuspendableTask<T> =
            RepeatableTaskImpl(dispatcherProvider, runnable)
    }
}
