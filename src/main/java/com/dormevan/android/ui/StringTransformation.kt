/*
 * Holds the styling and optional tap callback for one tag; every field defaults to false, null or
 * Unspecified, so callers set only what they need.
 */
package com.dormevan.android.ui

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.TextUnit

data class StringTransformation(
    val underline: Boolean = false,
    val lineThrough: Boolean = false,
    val bold: Boolean = false,
    val semiBold: Boolean = false,
    val italic: Boolean = false,
    val color: Color? = null,
    val fontSize: TextUnit = TextUnit.Unspecified,
    val onClick: (() -> Unit)? = null,
) {
    /**
     * Presets that set one flag each.
     */
    companion object {
        val BOLD = StringTransformation(bold = true)
        val SEMI_BOLD = StringTransformation(semiBold = true)
        val LINE_THROUGH = StringTransformation(lineThrough = true)
    }
}
