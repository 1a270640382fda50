/*
 * Converts a domain menu item into the row state the screen draws, copying its id, title, emoji
 * and description unchanged.
 */
package com.dormevan.secretmenu.ui.mainscreen

import com.dormevan.secretmenu.domain.MenuItemResult
import com.dormevan.secretmenu.ui.mainscreen.states.ContentState
import com.dormevan.secretmenu.ui.mainscreen.states.SecretMenuItemUIState

fun MenuItemResult.toUiItem(): SecretMenuItemUIState = this.mapToUiItem()

/**
 * The content slot depends on the item kind: folders and links get EmptyState, actions get
 * HiddenState, and an unavailable item carries its reason as composable content.
 */
private fun MenuItemResult.mapToUiItem(): SecretMenuItemUIState = SecretMenuItemUIState(
    id = this.id,
    title = this.title,
    headerEmoji = this.headerEmoji,
    description = this.description,
    content = when (this) {
        is MenuItemResult.FolderResult -> ContentState.EmptyState
        is MenuItemResult.LinkResult -> ContentState.EmptyState
        is MenuItemResult.ActionResult -> ContentState.HiddenState
        is MenuItemResult.UnavailableResult -> ContentState.ComposableContent(this.reason)
    },
)
