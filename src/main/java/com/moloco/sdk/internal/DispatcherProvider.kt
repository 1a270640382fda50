/*
 * Abstraction over coroutine dispatchers, so that IO, default, main and unconfined dispatchers can
 * be injected.
 */
package com.moloco.sdk.internal

import kotlinx.coroutines.CoroutineDispatcher

internal interface DispatcherProvider {
    val io: CoroutineDispatcher
    val default: CoroutineDispatcher
    val main: CoroutineDispatcher
    val unconfined: CoroutineDispatcher
}
