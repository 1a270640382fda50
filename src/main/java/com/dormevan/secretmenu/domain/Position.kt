package com.dormevan.secretmenu.domain

/**
 * A place on the screen as fractions of its width ([x]) and height ([y]).
 */
data class Position(val x: Float, val y: Float) {
    companion object {
        /** The right edge, a little below the middle. */
        fun default() = Position(1f, 0.6f)
    }
}
