/*
 * One menu row: id for click handling, title, optional emoji, content slot and optional
 * description.
 */
package com.dormevan.secretmenu.ui.mainscreen.states

data class SecretMenuItemUIState(
    val id: String,
    val title: String,
    val headerEmoji: String?,
    val content: ContentState,
    val description: String?,
)
