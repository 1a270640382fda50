/*
 * A group of menu rows under an optional heading; a null title means untitled.
 */
package com.dormevan.secretmenu.ui.mainscreen.states

data class SecretMenuSectionUIState(
    val title: String?,
    val items: List<SecretMenuItemUIState>,
)
