/*
 * Whole screen state: the header plus the ordered list of sections.
 */
package com.dormevan.secretmenu.ui.mainscreen.states

data class SecretMenuUIState(
    val headerUIState: SecretMenuHeaderUIState,
    val sections: List<SecretMenuSectionUIState>,
)
