package com.dormevan.core.coroutines

import kotlinx.coroutines.CoroutineDispatcher

/**
 * Singleton returned by DispatcherProvider.create. Each method hands itself to
 * DispatcherDefaults, which ignores the argument and returns the matching Dispatchers object.
 */
object DefaultDispatcherProvider : DispatcherProvider {

    override fun mainDispatcher(): CoroutineDispatcher =
        DispatcherProvider.DispatcherDefaults.mainDispatcher(this)

    override fun ioDispatcher(): CoroutineDispatcher =
        DispatcherProvider.DispatcherDefaults.ioDispatcher(this)

    override fun defaultDispatcher(): CoroutineDispatcher =
        DispatcherProvider.DispatcherDefaults.defaultDispatcher(this)

    override fun unconfinedDispatcher(): CoroutineDispatcher =
        DispatcherProvider.DispatcherDefaults.unconfinedDispatcher(this)
}
