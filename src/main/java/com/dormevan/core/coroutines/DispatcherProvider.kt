package com.dormevan.core.coroutines

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers

/**
 * Provides [CoroutineDispatcher] for the given isolation we might want to use.
 */
interface DispatcherProvider {
    /**
     * Coroutine dispatcher that designates the main thread. In most cases, this will be the
     * UI thread.
     */
    fun mainDispatcher(): CoroutineDispatcher

    /**
     * Coroutine dispatcher that designates the IO (input/output) threads. In most cases,
     * this will be a thread pool dedicated to blocking I/O operations.
     */
    fun ioDispatcher(): CoroutineDispatcher

    /**
     * Default coroutine dispatcher of the library.
     */
    fun defaultDispatcher(): CoroutineDispatcher

    /**
     * Coroutine dispatcher that doesn't have any limitations in terms of which threads
     * the underlying coroutine runs on, and it may use any available thread depending
     * on the code block that is used to create the coroutine.
     */
    fun unconfinedDispatcher(): CoroutineDispatcher

    /**
     * Companion object for creating a coroutine dispatcher provider.
     */
    companion object {

        /**
         * Factory method used to create an implementation of [DispatcherProvider].
         */
        fun create(): DispatcherProvider = DefaultDispatcherProvider
    }

    /**
     * Default values for configuring [CoroutineDispatcher] objects.
     */
    object DispatcherDefaults {

        /**
         * Returns the default implementation of main dispatcher.
         *
         * @param dispatcherProvider used to pass an instance explicitly when this method is used
         * as the implementation of an interface.
         * @return The default implementation of main dispatcher.
         */
        fun mainDispatcher(
            @Suppress("UNUSED_PARAMETER") dispatcherProvider: DispatcherProvider
        ):
            CoroutineDispatcher = Dispatchers.Main

        /**
         * Returns the default implementation of IO dispatcher.
         *
         * @param dispatcherProvider used to pass an instance explicitly when this method is used
         * as the implementation of an interface.
         * @return The default implementation of IO dispatcher.
         */
        fun ioDispatcher(
            @Suppress("UNUSED_PARAMETER") dispatcherProvider: DispatcherProvider
        ):
            CoroutineDispatcher = Dispatchers.IO

        /**
         * Returns the default implementation of default dispatcher.
         *
         * @param dispatcherProvider used to pass an instance explicitly when this method is used
         * as the implementation of an interface.
         * @return The default implementation of default dispatcher.
         */
        fun defaultDispatcher(
            @Suppress("UNUSED_PARAMETER") dispatcherProvider: DispatcherProvider
        ):
            CoroutineDispatcher = Dispatchers.Default

        /**
         * Returns the unconfined dispatcher.
         *
         * @param dispatcherProvider used to pass an instance explicitly when this method is used
         * as the implementation of an interface.
         * @return The unconfined dispatcher.
         */
        fun unconfinedDispatcher(
            @Suppress("UNUSED_PARAMETER") dispatcherProvider: DispatcherProvider
        ):
            CoroutineDispatcher = Dispatchers.Unconfined
    }
}
