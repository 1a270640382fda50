package com.dormevan.secretmenu.ui.mainscreen.states

/**
 * Whole menu state: one header and an ordered list of sections.
 */
internal data class SecretMenuUIState(
    val headerUIState: SecretMenuHeaderUIState,
    val sections: List<SecretMenuSectionUIState>,
)
