/*
 * Computes the segment index to assign to a given local experiment.
 */
package com.dormevan.experiments.local.internal

import com.dormevan.experiments.local.LocalExperiment

internal fun interface ExperimentSegmenter {
    suspend fun computeSegment(experiment: LocalExperiment): Int
}
