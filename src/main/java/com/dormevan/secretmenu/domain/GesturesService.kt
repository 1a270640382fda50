/*
 * Gives the floating button's state as a flow. The button stays hidden unless the config pins it,
 * and otherwise shows at a stored position. That position lives in a MutableStateFlow seeded from
 * shared preferences, with the config's position as the fallback. Each drop writes both
 * coordinates to preferences and updates the flow, which then emits a new Visible state at the
 * dropped place.
 */
package com.dormevan.secretmenu.domain

import android.content.Context
import com.dormevan.secretmenu.SecretMenu
import com.dormevan.secretmenu.ui.overlay.view.FloatingButtonState
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.map

/**
 * The floating button of the secret menu: shown when pinned by the configuration, at the place the
 * user last dragged it to (kept across restarts).
 */
internal interface GesturesService {
    fun floatingButtonState(onClick: () -> Unit): Flow<FloatingButtonState>

    companion object {
        fun create(
            context: Context,
            floatingButtonConfig: SecretMenu.ConfigProvider.FloatingButtonConfig,
        ): GesturesService = object : GesturesService {
            private val preferences =
                context.getSharedPreferences("secret_menu_floating_button", Context.MODE_PRIVATE)

            // Read only once, when the service is created.
            private val position = MutableStateFlow(
                Position(
                    preferences.getFloat("x", floatingButtonConfig.position.x),
                    preferences.getFloat("y", floatingButtonConfig.position.y),
                ),
            )

            override fun floatingButtonState(onClick: () -> Unit): Flow<FloatingButtonState> =
                if (!floatingButtonConfig.isPinnedByDefault) {
                    // A single Hidden value, whatever position holds.
                    flowOf(FloatingButtonState.Hidden)
                } else {
                    position.map { current ->
                        FloatingButtonState.Visible(current, onClick) { dropped ->
                            preferences.edit().putFloat("x", dropped.x).putFloat("y", dropped.y).apply()
                            position.value = dropped
                        }
                    }
                }
        }
    }
}
