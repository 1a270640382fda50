package com.dormevan.secretmenu.domain

import androidx.compose.runtime.Composable

/**
 * An entry of the secret menu. Its [id] is its title unless given.
 */
sealed class MenuItemResult {
    abstract val id: String
    abstract val title: String
    abstract val headerEmoji: String?
    abstract val description: String?

    /** Opens a screen listing [children]. */
    data class FolderResult(
        override val title: String,
        val emoji: String? = null,
        val children: List<MenuItemResult> = emptyList(),
        override val description: String? = null,
        override val id: String = title,
    ) : MenuItemResult() {
        override val headerEmoji: String? get() = emoji
    }

    /** Opens a screen showing [content]. */
    data class LinkResult(
        override val title: String,
        val emoji: String? = null,
        override val description: String? = null,
        override val id: String = title,
        val content: @Composable () -> Unit,
    ) : MenuItemResult() {
        override val headerEmoji: String? get() = emoji
    }

    /** Runs [action] when clicked; what it returns tells the menu what to do next. */
    data class ActionResult(
        override val title: String,
        val emoji: String? = null,
        override val description: String? = null,
        override val id: String = title,
        val action: suspend () -> ActionType,
    ) : MenuItemResult() {
        override val headerEmoji: String? get() = emoji

        suspend fun execute(): ActionType = action()

        enum class ActionType { NOTHING, CLOSE_SECRET_MENU, CLOSE_APP }
    }

    /** Shown but not usable; [reason] tells why. */
    data class UnavailableResult(
        override val title: String,
        val emoji: String? = null,
        override val description: String? = null,
        override val id: String = title,
        val reason: @Composable () -> Unit,
    ) : MenuItemResult() {
        override val headerEmoji: String? get() = emoji
    }
}
