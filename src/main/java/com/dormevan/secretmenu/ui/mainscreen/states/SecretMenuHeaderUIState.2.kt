package com.dormevan.secretmenu.ui.mainscreen.states

/**
 * Header above the menu: a title and whether a back button is shown.
 */
internal data class SecretMenuHeaderUIState(
    val title: String,
    val shouldShowBackButton: Boolean,
)
