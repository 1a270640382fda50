/*
 * Maps each DispatcherProvider property straight to the matching kotlinx.coroutines Dispatchers
 * object and holds no state of its own.
 */
package com.moloco.sdk.internal

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers

internal class DispatcherProviderImpl : DispatcherProvider {
    override val io: CoroutineDispatcher
        get() = Dispatchers.IO

    override val default: CoroutineDispatcher
        get() = Dispatchers.Default

    override val main: CoroutineDispatcher
        get() = Dispatchers.Main

    override val unconfined: CoroutineDispatcher
        get() = Dispatchers.Unconfined
}
