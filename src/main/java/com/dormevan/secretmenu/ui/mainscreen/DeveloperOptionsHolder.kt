/*
 * Keeps one process-wide holder for the developer-options flag flow; initialize creates it on the
 * first call, and later calls are ignored while an instance exists.
 */
package com.dormevan.secretmenu.ui.mainscreen

import kotlinx.coroutines.flow.StateFlow

class DeveloperOptionsHolder(
    val showDeveloperOptions: StateFlow<Boolean>
) {
    companion object {
        var instance: DeveloperOptionsHolder? = null

        fun initialize(showDeveloperOptions: StateFlow<Boolean>) {
            if (instance != null) return
            val holder = DeveloperOptionsHolder(showDeveloperOptions = showDeveloperOptions)
            instance = holder
        }
    }
}
