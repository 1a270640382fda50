/*
 * Mirrors the process-wide lifecycle into two state flows: ON_START and ON_STOP set started to
 * true or false, ON_RESUME and ON_PAUSE do the same for resumed, and each stays null until its
 * first event. The instance registers itself with ProcessLifecycleOwner from a coroutine on the
 * main dispatcher, so events only start arriving once that launch runs.
 */
package com.dormevan.android.core.lifecycle

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ProcessLifecycleOwner
import com.dormevan.core.coroutines.DefaultDispatcherProvider
import com.dormevan.core.coroutines.DispatcherProvider
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

/**
 * [AppLifecycleObserver] implementation.
 */
internal class AppLifecycleObserverImpl(
    dispatcherProvider: DispatcherProvider = DefaultDispatcherProvider
) : AppLifecycleObserver, LifecycleEventObserver {

    /**
     * Being a StateFlow, setting the same value again does not emit it a second time.
     */
    private val startedState: MutableStateFlow<Boolean?> = MutableStateFlow(null)
    override val started: Flow<Boolean?> = startedState.asStateFlow()

    private val resumedState: MutableStateFlow<Boolean?> = MutableStateFlow(null)
    val resumed: Flow<Boolean?> = resumedState.asStateFlow()

    /**
     * This is read during construction, before the observer is registered, so resumedState is
     * still null here and the value is true.
     */
    val initiallyResumed: Boolean = resumedState.value ?: true

    init {
        // Note: ProcessLifecycleOwner requires Dispatchers.Main to be present.
        CoroutineScope(dispatcherProvider.mainDispatcher())
            .launch {
                // Adding the observer replays events up to the current state, so a process that
                // has already started gets ON_START right away.
                ProcessLifecycleOwner.get().lifecycle.addObserver(this@AppLifecycleObserverImpl)
            }
    }

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        when (event) {
            Lifecycle.Event.ON_START -> {
                startedState.value = true
            }
            Lifecycle.Event.ON_STOP -> {
                startedState.value = false
            }
            Lifecycle.Event.ON_RESUME -> {
                resumedState.value = true
            }
            Lifecycle.Event.ON_PAUSE -> {
                // ON_CREATE, ON_DESTROY and ON_ANY fall to the else branch and leave both flows
                // unchanged.
                resumedState.value = false
            }
            else -> {
                // We only care about the lifecycle events defined above
            }
        }
    }
}
