/*
 * Supplies a dark Material theme for Compose content, fixing four colors and three corner shapes
 * that every wrapped component reads.
 */
package com.brivirel.myclockfree.ui

import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Shapes
import androidx.compose.material.darkColors
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

private val colors = darkColors(
    primary = Color(0xFF_03_97_FF),
    surface = Color.Black,
    onPrimary = Color.White,
    onSurface = Color(0xFF_CC_CC_CC)

)

/**
 * Medium and large both use a 64dp radius, so those component sizes get identical corners.
 */
private val shapes = Shapes(
    small = RoundedCornerShape(32.dp),
    medium = RoundedCornerShape(64.dp),
    large = RoundedCornerShape(64.dp)
)


/**
 * Typography is not overridden, so it comes from MaterialTheme's default parameter.
 */
@Composable
fun AlarmClockTheme(content: @Composable () -> Unit) {
    MaterialTheme(
        colors = colors,
        shapes = shapes,
        content = content
    )
}
