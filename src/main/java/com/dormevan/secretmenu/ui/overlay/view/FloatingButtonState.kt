package com.dormevan.secretmenu.ui.overlay.view

import com.dormevan.secretmenu.domain.Position

/**
 * A sealed interface to represent the floating button state.
 */
internal sealed interface FloatingButtonState {
    /**
     * The hidden state.
     */
    object Hidden : FloatingButtonState

    /**
     * The visible state.
     * @param initialPosition The initial position of the button.
     * @param onClick The onClick handler.
     * @param onDragCompleted Called when the drop event is completed by the user, with the final position.
     */
    data class Visible(
        val initialPosition: Position,
        val onClick: () -> Unit,
        val onDragCompleted: (Position) -> Unit
    ) : FloatingButtonState
}
