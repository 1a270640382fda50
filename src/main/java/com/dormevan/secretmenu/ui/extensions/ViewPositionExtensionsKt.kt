/*
 * Converts between relative Positions, which are fractions of a container's size, and pixel
 * coordinates. It also centers a view on a pixel point inside its parent FrameLayout while keeping
 * it within the parent's padded bounds.
 */
package com.dormevan.secretmenu.ui.extensions

import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.dormevan.secretmenu.domain.Position

/**
 * For example, x 0.5 in a container 1080 pixels wide gives 540f.
 */
internal fun Position.toPixelPosition(container: View): Pair<Float, Float> = Pair(
    container.width * x,
    container.height * y
)

/**
 * @return the [Position] corresponding to these pixel positions on the current view
 */
internal fun View.toRelativePosition(x: Float, y: Float) =
    Position((x / width).coerceIn(0f, 1f), (y / height).coerceIn(0f, 1f))

internal fun View.placeWithinParent(x: Float, y: Float) {
    val parent = this.parent as? ViewGroup ?: return

    val containerWidth = parent.width
    val containerHeight = parent.height
    val width = this.width
    val height = this.height
    val deltaX = (this.width / 2f).toInt()
    val deltaY = (this.height / 2f).toInt()

    val frameLayoutParams = this.layoutParams as FrameLayout.LayoutParams

    // Subtracting half the width centers the view on x. For example, x 500, width 100 and no
    // padding give a margin of 450, which is then clamped so the view stays inside the padded
    // width.
    frameLayoutParams.leftMargin = (x - deltaX - parent.paddingLeft).toInt()
        .coerceAtLeast(0)
        .coerceAtMost(containerWidth - width - parent.paddingRight - parent.paddingLeft)

    frameLayoutParams.topMargin = (y - deltaY - parent.paddingTop).toInt()
        .coerceAtLeast(0)
        .coerceAtMost(containerHeight - height - parent.paddingBottom - parent.paddingTop)

    // Assigning the params again makes the new margins take effect.
    layoutParams = frameLayoutParams
}
