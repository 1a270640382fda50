/*
 * Watches a flow of experiment segment maps and calls a callback when a map differs from the one
 * last saved in ExperimentsStore. startTrackingNewExperimentSegments launches the collection in
 * the tracker's own scope, on the IO dispatcher unless another one is passed in. Each emitted map
 * is read, compared and then written back, so the stored map always holds the latest emission.
 */
package com.dormevan.pico.domain

import android.content.Context
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class ExperimentsTracker(
    private val experimentsFlow: Flow<Map<String, Int>>,
    private val experimentsStore: ExperimentsStore,
    dispatcher: CoroutineDispatcher = Dispatchers.IO,
    private val onNewExperimentSegments: suspend () -> Unit
) {

    constructor(
        context: Context,
        experimentsFlow: Flow<Map<String, Int>>,
        onNewExperimentSegments: suspend () -> Unit
    ) : this(
        experimentsFlow = experimentsFlow,
        experimentsStore = ExperimentsStore(context),
        onNewExperimentSegments = onNewExperimentSegments
    )

    private val scope =  CoroutineScope(dispatcher)

    /**
     * Each call launches a new collector, and nothing cancels the scope here.
     */
    fun startTrackingNewExperimentSegments() {
        scope.launch {
            experimentsFlow.collect(ExperimentSegmentsCollector())
        }
    }

    private inner class ExperimentSegmentsCollector : FlowCollector<Map<String, Int>> {
        override suspend fun emit(value: Map<String, Int>) {
            emitSegments(value)
        }

        private suspend fun emitSegments(segments: Map<String, Int>) {
            val lastExperiments = experimentsStore.readExperiments()

            // The map is compared by value with the stored copy. If the callback throws, the write
            // below is skipped and collection stops.
            if (segments != lastExperiments) {
                onNewExperimentSegments.invoke()
            }
            // The map is written even when it is unchanged, so the next emission is compared with
            // this one.
            experimentsStore.writeExperiments(segments)
        }
    }
}
