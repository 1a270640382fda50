/*
 * Models whether an experiment row is hidden or is shown with its UI state.
 */
package com.dormevan.experiments.local.secretmenu.items.experiments

internal sealed class ExperimentItemState {
    data object DoNotShow : ExperimentItemState()
    data class Show(val experiment: ExperimentUIState) : ExperimentItemState()
}
