/*
 * Picks which local experiments apply, gives each one a segment, saves the non-ephemeral choices
 * and publishes the combined map. Construction filters by audience, rejects repeated ids and drops
 * experiments whose override keys conflict. It then gives ephemeral experiments random segments at
 * once and launches a coroutine on the given dispatcher. That coroutine reuses saved segments or
 * asks the segmenter, rewrites storage if anything changed, and emits the map. The segments getter
 * reads the flow's replay cache, so it stays empty until that emit. updateSegments only writes
 * storage.
 */
package com.dormevan.experiments.local.internal

import com.dormevan.experiments.local.LocalExperiment
import com.dormevan.experiments.local.LocalExperimentsSource
import com.dormevan.experiments.local.SegmentOverrideKey
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch
import kotlin.random.Random

internal class LocalExperimentsManagerImpl(
    private val experiments: Iterable<LocalExperiment>,
    private val segmentsRepository: SegmentsRepository,
    private val segmenter: ExperimentSegmenter,
    dispatcher: CoroutineDispatcher
) : LocalExperimentsSource {
    /**
     * Completed once by the startup coroutine with the override key/value pairs of every chosen
     * segment, ephemeral ones included.
     */
    private val persistedSegmentsDeferred = CompletableDeferred<Map<SegmentOverrideKey<Any?>, Any?>>()
    private val cachedSegments = mutableMapOf<SegmentOverrideKey<Any?>, Any?>()

    /**
     * replay = 1 keeps the latest map, so late collectors and the segments getter see it.
     */
    private val segmentsFlow = MutableSharedFlow<Map<LocalExperiment, Int>>(
        replay = 1
    )

    override fun observeSegments(): MutableSharedFlow<Map<LocalExperiment, Int>> {
        return segmentsFlow
    }

    override val segments: Map<LocalExperiment, Int>
        get() = segmentsFlow.replayCache.firstOrNull() ?: emptyMap()

    override suspend fun updateSegments(newSegments: Map<LocalExperiment, Int>) {
        // Picks saved earlier in this session are kept; the running segments are not changed.
        val currentSegments = segments + getPersistedSegments()

        // Later maps win on equal keys. For example, running {A:1}, saved {A:2} and new {B:0} save
        // {A:2, B:0}. Ephemeral entries are then dropped by persistSegments.
        persistSegments(currentSegments + newSegments)
    }

    init {
        // A repeated id makes require throw IllegalArgumentException out of the constructor. The
        // conflict filter runs after it and keeps whichever experiment comes first in the list.
        val filteredExperiments =
            filterConflictingExperiments(requireUniqueIds(experiments.filter { it.audienceCondition() }))

        val (ephemeralExperiments, persistentExperiments) = filteredExperiments.partition { it.ephemeral }
        // Ephemeral experiments get a fresh random segment on every start and are never persisted.
        val ephemeralSegments = ephemeralExperiments.associateWith { Random.nextInt(it.segments.size) }
        cachedSegments.putAll(
            ephemeralSegments
                .flatMap { (experiment, segment) -> experiment.segments.getValue(segment).overrides.entries }
                .associate { (it.key as SegmentOverrideKey<Any?>) to it.value }
        )

        CoroutineScope(dispatcher).launch {
            val persistedSegments = getPersistedSegments()

            // Stopped experiments are kept only for users that were already segmented.
            val validExperiments = persistentExperiments.filter {
                it.status == LocalExperiment.LocalExperimentStatus.RUNNING ||
                        persistedSegments.containsKey(it)
            }

            val updatedSegments = validExperiments.associateWith {
                // A saved choice wins, so the segmenter only runs for experiments that have no
                // saved segment.
                if (persistedSegments.containsKey(it)) persistedSegments.getValue(it) else segmenter.computeSegment(it)
            }
            // Saved entries for experiments not kept here also make the maps differ, so the
            // rewrite removes them from storage.
            if (updatedSegments != persistedSegments)
                persistSegments(updatedSegments)

            segmentsFlow.emit(updatedSegments + ephemeralSegments)

            val persistedSegmentsResult = (updatedSegments + ephemeralSegments)
                .flatMap { (experiment, segment) -> experiment.segments.getValue(segment).overrides.entries }
                .associate { (it.key as SegmentOverrideKey<Any?>) to it.value }
            persistedSegmentsDeferred.complete(persistedSegmentsResult)
        }
    }

    private fun requireUniqueIds(experiments: List<LocalExperiment>): List<LocalExperiment> {
        val ids = mutableSetOf<String>()
        experiments.forEach {
            require(!ids.contains(it.id)) { "Experiment ids must be unique. Found multiple with id '${it.id}'" }
            ids.add(it.id)
        }

        return experiments
    }

    // Drops every experiment whose override keys overlap with those of an earlier accepted experiment.
    private fun filterConflictingExperiments(experiments: List<LocalExperiment>): List<LocalExperiment> {
        val occupiedKeys = mutableSetOf<SegmentOverrideKey<*>>()
        return experiments.filter { experiment ->
            val keys = experiment.segments.values.flatMap { it.overrides.keys }
            // For example, if an accepted experiment uses keys {x, y}, a later one using {y, z}
            // overlaps on y. It is dropped and reserves none of its keys.
            val overlappingKeys = keys.intersect(occupiedKeys)
            val isValid = overlappingKeys.isEmpty()
            if (isValid) occupiedKeys.addAll(keys)
            isValid
        }
    }

    private suspend fun getPersistedSegments(): Map<LocalExperiment, Int> {
        val savedSegments = segmentsRepository.loadSegments()
            ?: return emptyMap()

        // Matches against the full constructor list, not the filtered one. Entries with an unknown
        // id, or an index that is not one of that experiment's segment keys, are skipped.
        return savedSegments.mapNotNull {
            experiments
                .firstOrNull { experiment -> experiment.id == it.key && experiment.segments.containsKey(it.value) }
                ?.let { experiment -> experiment to it.value }
        }.toMap()
    }

    private suspend fun persistSegments(segments: Map<LocalExperiment, Int>) {
        // Storage is keyed by experiment id, and ephemeral experiments never reach it.
        val persistedSegments = segments
            .filter { !it.key.ephemeral }
            .mapKeys { it.key.id }

        segmentsRepository.saveSegments(persistedSegments)
    }
}
