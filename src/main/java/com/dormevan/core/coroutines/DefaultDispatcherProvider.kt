package com.dormevan.core.coroutines

import kotlinx.coroutines.CoroutineDispatcher

/**
 * Singleton returned by DispatcherProvider2.create. Each method hands itself to
 * DispatcherDefaults, which ignores the argument and returns the matching Dispatchers object.
 */
object DefaultDispatcherProvider : DispatcherProvider2 {

    override fun mainDispatcher(): CoroutineDispatcher =
        DispatcherProvider2.DispatcherDefaults.mainDispatcher(this)

    override fun ioDispatcher(): CoroutineDispatcher =
        DispatcherProvider2.DispatcherDefaults.ioDispatcher(this)

    override fun defaultDispatcher(): CoroutineDispatcher =
        DispatcherProvider2.DispatcherDefaults.defaultDispatcher(this)

    override fun unconfinedDispatcher(): CoroutineDispatcher =
        DispatcherProvider2.DispatcherDefaults.unconfinedDispatcher(this)
}
