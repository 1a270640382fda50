package com.dormevan.experiments.remote.extensions

import com.dormevan.core.functional.getOrThrow
import com.dormevan.experiments.remote.RemoteSettingsProvider
import kotlinx.coroutines.flow.first

/**
 * Waits for the first emission of the [settings] [Flow]
 * and extracts the result or throws an exception.
 */
suspend fun <T> RemoteSettingsProvider<T>.firstSettings(): T? {
    // Suspends until the first snapshot arrives and ignores later ones. A Failure is thrown
    // instead of returned, and a null snapshot yields null.
    return settings().first().getOrThrow()
}
