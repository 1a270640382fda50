/*
 * Compose screen for the segments of local experiments. Its state is three remembered values
 * (segments, searchText, dialog). On each recomposition experimentsState derives the shown list
 * from them, and segmentDialog builds the dialog for the clicked experiment. segmentsEditor is
 * read once per editor and written on each pick or reset, and the local map changes only after the
 * write, so the list shows what was saved.
 */
package com.dormevan.experiments.local.secretmenu.items.experiments

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import com.dormevan.experiments.local.LocalExperiment
import com.dormevan.experiments.local.secretmenu.ExperimentSegmentsEditor
import kotlinx.coroutines.launch

/**
 * The developers' screen of the local experiments: each with the user's segment, searchable by
 * name; picking another segment saves it for the next start of the app, and "Reset all" saves the
 * segments of the running session again, undoing the picks.
 */
@Composable
internal fun ExperimentsItemsList(segmentsEditor: ExperimentSegmentsEditor) {
    val scope = rememberCoroutineScope()
    // Maps each experiment to the key of its segment in experiment.segments, not to a position in
    // a list.
    var segments by remember { mutableStateOf(emptyMap<LocalExperiment, Int>()) }
    var searchText by remember { mutableStateOf("") }
    var dialog by remember { mutableStateOf<ExperimentsState.SegmentDialogState?>(null) }
    LaunchedEffect(segmentsEditor) { segments = segmentsEditor.fetch() }

    val state = experimentsState(segments, searchText, dialog)
    ExperimentsScreenContent(
        state = state.screen,
        onTextChanged = { searchText = it },
        onExperimentClick = { shown -> dialog = segmentDialog(segments, shown.name) },
        onButtonClick = {
            scope.launch {
                // fetch gives the running session's segments, and writing them back replaces the
                // picks.
                val running = segmentsEditor.fetch()
                segmentsEditor.updateSegments(running)
                segments = running
            }
        },
    )
    state.dialog?.let { open ->
        SetSegmentDialog(
            dialogState = open,
            onDismiss = { dialog = null },
            onSelect = { segment ->
                val experiment = segments.keys.first { it.id == open.experiment.id }
                val index = experiment.segments.entries.first { it.value === segment }.key
                scope.launch {
                    // The segment's key was found by identity among the experiment's entries. Only
                    // this one experiment is saved, then merged into the local map.
                    segmentsEditor.updateSegments(mapOf(experiment to index))
                    segments = segments + (experiment to index)
                    dialog = null
                }
            },
        )
    }
}

/**
 * Keeps the experiments whose id contains searchText, ignoring case. An experiment at key 2 named
 * B gets the subtitle "Segment 2 - B", and a key with no segment shows null as the name.
 */
private fun experimentsState(
    segments: Map<LocalExperiment, Int>,
    searchText: String,
    dialog: ExperimentsState.SegmentDialogState?,
) = ExperimentsState(
    screen = ExperimentsScreenState(
        searchText = searchText,
        experiments = segments
            .filterKeys { it.id.contains(searchText, ignoreCase = true) }
            .map { (experiment, index) ->
                ExperimentUIState(
                    name = experiment.id,
                    selectedSegmentIndex = index,
                    subtitle = "Segment $index - ${experiment.segments[index]?.name}",
                    allSegments = experiment.segments.values.toList(),
                    status = experiment.status,
                )
            },
    ),
    dialog = dialog,
)

/**
 * With no experiment of that id the result is null, so no dialog opens. initialIndex is a
 * position, not a key: with keys 0, 2 and 5 and current key 2 it is 1, and a key not among them
 * falls back to 0.
 */
private fun segmentDialog(segments: Map<LocalExperiment, Int>, id: String): ExperimentsState.SegmentDialogState? {
    val (experiment, index) = segments.entries.firstOrNull { it.key.id == id } ?: return null
    return ExperimentsState.SegmentDialogState(
        ExperimentsState.SegmentDialogState.DialogExperiment(
            id = experiment.id,
            title = experiment.id,
            initialIndex = experiment.segments.keys.indexOf(index).coerceAtLeast(0),
            segments = experiment.segments.values.toList(),
        )
    )
}
