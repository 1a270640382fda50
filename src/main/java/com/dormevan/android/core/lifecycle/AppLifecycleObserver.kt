package com.dormevan.android.core.lifecycle

import androidx.lifecycle.LifecycleObserver
import kotlinx.coroutines.flow.Flow

/**
 * A [LifecycleObserver] for observing lifecycle events on the application process. Only [started]
 *  is exposed at this time.
 */
interface AppLifecycleObserver : LifecycleObserver {
    /**
     * A [Flow] that emits `true` when the application becomes "started" and `false` when it is
     * "stopped". Emits `null` as an initial state.
     */
    val started: Flow<Boolean?>

    companion object Factory {

        // Each call builds a new instance, and each instance adds its own observer to the process
        // lifecycle.
        fun create(): AppLifecycleObserver = AppLifecycleObserverImpl()
    }
}
