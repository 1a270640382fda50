package com.dormevan.experiments.local.secretmenu.items.experiments

import com.dormevan.experiments.local.LocalExperiment

/**
 * What the local experiments screen shows: the list, and the segment dialog while it is open.
 */
internal data class ExperimentsState(
    val screen: ExperimentsScreenState,
    val dialog: SegmentDialogState? = null,
) {
    /** The dialog picking another segment of one experiment. */
    data class SegmentDialogState(val experiment: DialogExperiment) {
        /**
         * @property initialIndex the position in [segments] of the experiment's current segment
         */
        data class DialogExperiment(
            val id: String,
            val title: String,
            val initialIndex: Int,
            val segments: List<LocalExperiment.LocalSegment>,
        )
    }
}

/** The list of the local experiments screen, filtered by [searchText]. */
internal data class ExperimentsScreenState(
    val searchText: String,
    val experiments: List<ExperimentUIState>,
)
