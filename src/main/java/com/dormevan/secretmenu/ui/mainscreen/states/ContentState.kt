/*
 * What a menu row's content slot holds: custom composable content, or one of two contentless
 * markers, hidden or empty.
 */
package com.dormevan.secretmenu.ui.mainscreen.states

import androidx.compose.runtime.Composable

sealed class ContentState {
    class ComposableContent(val content: @Composable () -> Unit) : ContentState()
    object HiddenState : ContentState()
    object EmptyState : ContentState()
}
