/*
 * Holds the data one experiment row displays; a null status means the row never shows a status
 * line.
 */
package com.dormevan.experiments.local.secretmenu.items.experiments

import com.dormevan.experiments.local.LocalExperiment.LocalExperimentStatus
import com.dormevan.experiments.local.LocalExperiment.LocalSegment

internal data class ExperimentUIState(
    val name: String,
    val selectedSegmentIndex: Int,
    val subtitle: String,
    val allSegments: List<LocalSegment>,
    val status: LocalExperimentStatus?,
)
