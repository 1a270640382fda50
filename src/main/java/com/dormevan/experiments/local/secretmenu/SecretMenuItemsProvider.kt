/*
 * Adds a developer-only secret-menu link that opens the local experiments list. An anonymous
 * editor object connects that list to a LocalExperimentsSource.
 */
package com.dormevan.experiments.local.secretmenu

import com.dormevan.experiments.local.LocalExperiment
import com.dormevan.experiments.local.LocalExperimentsSource
import com.dormevan.experiments.local.secretmenu.items.experiments.ExperimentsItemsList
import com.dormevan.secretmenu.SecretMenu
import com.dormevan.secretmenu.domain.MenuItemResult

public fun registerExperimentsItems(
    secretMenu: SecretMenu,
    localExperimentsSource: LocalExperimentsSource,
) {
    // The list sees only updateSegments and fetch. Each call goes straight to the source, and
    // fetch reads its segments property anew every time.
    val segmentsEditor = object : ExperimentSegmentsEditor {
        override suspend fun updateSegments(newSegments: Map<LocalExperiment, Int>) =
            localExperimentsSource.updateSegments(
                newSegments,
            )

        override suspend fun fetch(): Map<LocalExperiment, Int> =
            localExperimentsSource.segments
    }

    // The content lambda builds the list on demand with the shared editor.
    secretMenu.registerPlacement(
        audience = SecretMenu.Audience.DEVELOPER,
        item = MenuItemResult.LinkResult(
            title = "Experiments (local)",
            emoji = "\uD83E\uDDEA",
            content = {
                ExperimentsItemsList(segmentsEditor = segmentsEditor)
            }
        )
    )
}
