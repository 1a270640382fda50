/*
 * Turns the app lifecycle's started signal into session transitions: nulls are dropped, true
 * becomes START and false becomes END. A hand-written Flow wraps each downstream collector in
 * StateMappingCollector, so every upstream boolean emits one transition, in order, within the same
 * collect call.
 */
package com.dormevan.pico.domain.sessionManager

import com.dormevan.android.core.lifecycle.AppLifecycleObserver
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.filterNotNull

class LifecyclePicoSessionProvider(
    private val appLifecycleObserver: AppLifecycleObserver
) : SessionStateProvider {

    override fun provideFlow(): Flow<SessionStateProvider.SessionTransition> =
        appLifecycleObserver.started.filterNotNull().mapState()

    private fun Flow<Boolean>.mapState() =
        object : Flow<SessionStateProvider.SessionTransition> {
            override suspend fun collect(collector: FlowCollector<SessionStateProvider.SessionTransition>) =
                this@mapState.collect(StateMappingCollector(collector))
        }

    private class StateMappingCollector(
        private val collector: FlowCollector<SessionStateProvider.SessionTransition>
    ) : FlowCollector<Boolean> {
        override suspend fun emit(value: Boolean) {
            // takeIf returns null for false, so the elvis picks END: false gives null and then
            // END, while true gives START.
            val transition = value
                .takeIf { it }
                ?.let { SessionStateProvider.SessionTransition.START }
                ?: SessionStateProvider.SessionTransition.END

            collector.emit(transition)
        }
    }
}
