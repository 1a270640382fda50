/*
 * Registers a developer folder in the secret menu with two entries: a Compose screen of the
 * backend's experiments and an action that excludes the user from segmentation. The screen and the
 * two suspend helpers share ExperimentsRepository. fetch fills its experiments flow from
 * useCase.fetch, select sends one segment and rewrites the flow's segments from the reply, and the
 * screen renders whatever the flow holds. Both helpers turn a failure into the error's text and a
 * success into null, which the screen shows or clears.
 */
package com.dormevan.experiments.secretmenu

import android.content.Context
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.Button
import androidx.compose.material.Checkbox
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.dormevan.core.functional.Result
import com.dormevan.experiments.ExperimentsUseCase
import com.dormevan.experiments.domain.Experiment
import com.dormevan.experiments.network.excludeFromSegmentation
import com.dormevan.experiments.repository.ExperimentsRepository
import com.dormevan.oracle.OracleService
import com.dormevan.secretmenu.SecretMenu
import com.dormevan.secretmenu.domain.MenuItemResult
import kotlinx.coroutines.launch

/**
 * The developers' folder of the backend's experiments: a screen listing them with the user's
 * segment of each, where another segment can be picked for the user, and the user's exclusion
 * from segmentation.
 */
internal object ExperimentsSecretMenu {
    private const val FOLDER_ID = "experiments_remote"

    fun register(
        secretMenu: SecretMenu,
        @Suppress("UNUSED_PARAMETER") context: Context,
        service: OracleService,
        experimentsUseCase: ExperimentsUseCase,
        experimentsRepository: ExperimentsRepository,
    ) {
        secretMenu.registerPlacement(
            SecretMenu.Audience.DEVELOPER,
            MenuItemResult.FolderResult(title = "Experiments (remote)", emoji = "\uD83E\uDDEC", id = FOLDER_ID),
        )
        secretMenu.registerSubItem(
            parentId = FOLDER_ID,
            id = "experiments_remote_list",
            menuItem = MenuItemResult.LinkResult(title = "Experiments") {
                RemoteExperiments(experimentsUseCase, experimentsRepository)
            },
        )
        secretMenu.registerSubItem(
            parentId = FOLDER_ID,
            id = "experiments_remote_exclude",
            menuItem = MenuItemResult.ActionResult(title = "Exclude from segmentation") {
                service.excludeFromSegmentation()
                MenuItemResult.ActionResult.ActionType.NOTHING
            },
        )
    }

    /**
     * Fetches the experiments (all of them, or the running ones) into [repository]; gives the
     * error to show, or null.
     */
    suspend fun fetch(useCase: ExperimentsUseCase, repository: ExperimentsRepository): String? =
        when (val result = useCase.fetch(repository.showAllExperiments)) {
            is Result.Success -> null.also { repository.experiments.value = result.value }
            is Result.Failure -> result.error.toString()
        }

    /**
     * Puts the user in segment [index] of [experiment]; the listed segments follow the backend's
     * answer. Gives the error to show, or null.
     */
    suspend fun select(
        useCase: ExperimentsUseCase,
        repository: ExperimentsRepository,
        experiment: Experiment,
        index: Int,
    ): String? = when (val result = useCase.sendSegments(mapOf(experiment.name to index))) {
        is Result.Success -> null.also {
            // The reply's settings map experiment names to segment indices.
            val segments = result.value.settings.experiments
            // Each listed experiment takes the index the reply gives it, resolved by position in
            // its own segments list, or a nameless Segment(i, null) when the list is shorter. An
            // experiment missing from the reply gets segment null. With the reply {a: 1} and a's
            // segments [s0, s1], a shows s1.
            repository.experiments.value = repository.experiments.value.map { shown ->
                shown.copy(segment = segments[shown.name]?.let { i -> shown.segments.getOrNull(i) ?: Experiment.Segment(i, null) })
            }
        }
        is Result.Failure -> result.error.toString()
    }
}

@Composable
private fun RemoteExperiments(useCase: ExperimentsUseCase, repository: ExperimentsRepository) {
    val scope = rememberCoroutineScope()
    // Collected from the repository's flow, so fetch and select redraw the list without further
    // state here.
    val experiments by repository.experiments.collectAsState()
    // Starts from the saved preference, so the checkbox keeps its value after leaving the screen.
    var showAll by remember { mutableStateOf(repository.showAllExperiments) }
    var error by remember { mutableStateOf<String?>(null) }
    // Keyed on showAll, so it fetches on first composition and again after each checkbox change. A
    // success sets error back to null.
    LaunchedEffect(showAll) { error = ExperimentsSecretMenu.fetch(useCase, repository) }
    Column(Modifier.padding(16.dp)) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            // The preference is written in the same callback, before the effect reruns, because
            // fetch reads the flag from the repository and not from showAll.
            Checkbox(checked = showAll, onCheckedChange = { repository.showAllExperiments = it; showAll = it })
            Text("Show all experiments")
        }
        Button(onClick = { scope.launch { error = ExperimentsSecretMenu.fetch(useCase, repository) } }) { Text("Refresh") }
        error?.let { Text(it) }
        LazyColumn {
            // Compose needs lazy-list keys to be unique, so each experiment name may appear only
            // once.
            items(experiments, key = { it.name }) { experiment ->
                Column(Modifier.padding(vertical = 8.dp)) {
                    Text("${experiment.name} (${experiment.state ?: "unknown"})")
                    experiment.segments.forEach { segment ->
                        val mark = if (segment.index == experiment.segment?.index) "● " else ""
                        // Clicking any segment, including the marked one, sends it to the backend.
                        TextButton(onClick = {
                            scope.launch { error = ExperimentsSecretMenu.select(useCase, repository, experiment, segment.index) }
                        }) { Text("$mark${segment.index} - ${segment.name}") }
                    }
                }
            }
        }
    }
}
