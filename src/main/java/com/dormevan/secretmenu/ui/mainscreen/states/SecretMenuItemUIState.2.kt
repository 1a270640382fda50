package com.dormevan.secretmenu.ui.mainscreen.states

/**
 * One menu entry; description may be null and content may be hidden or empty.
 */
internal data class SecretMenuItemUIState(
    val id: String,
    val title: String,
    val headerEmoji: String,
    val content: ContentState,
    val description: String?,
)
