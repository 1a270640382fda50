package com.dormevan.secretmenu.ui.mainscreen.states

/**
 * Title may be null; items keep their list order.
 */
internal data class SecretMenuSectionUIState(
    val title: String?,
    val items: List<SecretMenuItemUIState>,
)
