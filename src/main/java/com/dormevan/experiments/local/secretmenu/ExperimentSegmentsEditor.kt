/*
 * Lets the secret-menu screen read and replace each local experiment's integer segment.
 */
package com.dormevan.experiments.local.secretmenu

import com.dormevan.experiments.local.LocalExperiment

internal interface ExperimentSegmentsEditor {
    suspend fun updateSegments(newSegments: Map<LocalExperiment, Int>)
    suspend fun fetch(): Map<LocalExperiment, Int>
}
