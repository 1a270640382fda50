/*
 * Converts a network experiment into the domain Experiment, using a map of segment indices keyed
 * by experiment name to pick its current segment.
 */
package com.dormevan.experiments

import com.dormevan.experiments.domain.Experiment
import com.dormevan.experiments.network.OracleExperiment

internal fun OracleExperiment.map(currentSegments: Map<String, Int>): Experiment {
    return this.toDomainExperiment(currentSegments)
}

private fun OracleExperiment.toDomainExperiment(currentSegments: Map<String, Int>): Experiment {
    // A name absent from the map leaves the experiment with no current segment.
    val currentIndex = currentSegments[name]
    // A null index becomes -1, so getOrNull returns null, as it does for an index past the end
    // (index 3 with two segments).
    val currentSegment = segments.getOrNull(currentIndex ?: -1)
    return Experiment(
        name = name,
        segment = currentIndex?.let {
            // The index is kept even when no listed segment matches it, so the name may be null.
            Experiment.Segment(index = currentIndex, name = currentSegment?.name)
        },
        state = status?.toExperimentState(),
        isCompatible = isCompatible,
        segments = segments.mapIndexed { index, segment -> Experiment.Segment(index = index, name = segment.name) }
    )
}

private fun OracleExperiment.OracleExperimentStatus.toExperimentState() =
    when (this) {
        OracleExperiment.OracleExperimentStatus.DRAFT -> Experiment.ExperimentState.DRAFT
        OracleExperiment.OracleExperimentStatus.RUNNING -> Experiment.ExperimentState.RUNNING
        OracleExperiment.OracleExperimentStatus.OBSERVING -> Experiment.ExperimentState.OBSERVING
        OracleExperiment.OracleExperimentStatus.COMPLETED -> Experiment.ExperimentState.COMPLETED
    }
