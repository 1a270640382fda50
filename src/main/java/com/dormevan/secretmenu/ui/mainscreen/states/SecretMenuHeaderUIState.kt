/*
 * Header state: the title text and whether a back button is shown.
 */
package com.dormevan.secretmenu.ui.mainscreen.states

data class SecretMenuHeaderUIState(
    val title: String,
    val shouldShowBackButton: Boolean,
)
