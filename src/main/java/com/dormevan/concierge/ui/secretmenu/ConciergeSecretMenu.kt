/*
 * Wires Concierge into the secret menu for the developer audience. It adds a folder registered
 * under FOLDER_ID, a link whose composable reads and lists the known ids, and an action that calls
 * reset. Both sub-items name the same FOLDER_ID as their parent, so they appear inside that
 * folder.
 */
package com.dormevan.concierge.ui.secretmenu

import android.content.Context
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.dormevan.concierge.Concierge
import com.dormevan.concierge.domain.entities.Id
import com.dormevan.secretmenu.SecretMenu
import com.dormevan.secretmenu.domain.MenuItemResult

/**
 * Adds the developers' Concierge folder to the secret menu: a screen listing the known ids, and an
 * action that deletes the user's ids (new ones are made on the next request).
 */
internal fun SecretMenu.setUpConciergeSecretMenu(concierge: Concierge, context: Context) {
    registerPlacement(
        SecretMenu.Audience.DEVELOPER,
        MenuItemResult.FolderResult(title = "Concierge", emoji = "\uD83D\uDD11", id = FOLDER_ID),
    )
    registerSubItem(
        parentId = FOLDER_ID,
        id = "concierge_ids",
        menuItem = MenuItemResult.LinkResult(title = "User ids") { KnownIds(concierge) },
    )
    registerSubItem(
        parentId = FOLDER_ID,
        id = "concierge_delete_ids",
        menuItem = MenuItemResult.ActionResult(title = "Delete user ids") {
            // The action returns NOTHING, so the menu does not react; new ids are made only when
            // something next asks for them.
            concierge.reset()
            MenuItemResult.ActionResult.ActionType.NOTHING
        },
    )
}

private const val FOLDER_ID = "concierge"

@Composable
private fun KnownIds(concierge: Concierge) {
    // The list starts empty and fills when the effect below finishes.
    var ids by remember { mutableStateOf(emptyList<Id>()) }
    // The effect is keyed on concierge, so the read runs once when the screen enters composition
    // and again only if another instance is passed.
    LaunchedEffect(concierge) { ids = concierge.getKnownIds().toList() }
    Column(Modifier.padding(16.dp)) {
        // Each line shows the type name for a predefined id, or the custom id's name, followed by
        // the value.
        ids.forEach { id ->
            val name = when (id) {
                is Id.Predefined.Internal -> id.type.name
                is Id.Predefined.External -> id.type.name
                is Id.CustomId -> id.name
            }
            Text("$name: ${id.value}")
        }
    }
}
