package com.dormevan.secretmenu.ui.mainscreen.states

import androidx.compose.runtime.Composable

/**
 * Hidden and Empty are distinct states; only ComposableContent carries UI to draw.
 */
sealed class ContentState {
    class ComposableContent(val content: @Composable () -> Unit) : ContentState()
    object HiddenState : ContentState()
    object EmptyState : ContentState()
}
