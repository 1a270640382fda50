package com.dormevan.secretmenu.ui.overlay.view

import android.content.Context
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import com.dormevan.secretmenu.ui.extensions.placeWithinParent
import kotlin.math.abs

/**
 * An [View.OnTouchListener] implementation that moves the view as the user drags their finger.
 * Also prevents clicks from triggering if the user just wants to drag the view.
 */
internal class DragGestureListener(
    private val onDragCompleted: (Float, Float) -> Unit
) : View.OnTouchListener {

    /**
     * Raw screen coordinates of the last ACTION_DOWN. They are null when no gesture is in
     * progress.
     */
    private var initialX: Float? = null
    private var initialY: Float? = null

    /**
     * Once set, later moves keep tracking even if the finger returns within the slop.
     */
    private var dragging = false

    /**
     * Figure out if this is a drag gesture or just a regular click
     */
    private fun isBeyondTouchSlop(
        context: Context,
        initialX: Float,
        initialY: Float,
        newX: Float,
        newY: Float
    ): Boolean {
        // Slop is in pixels scaled for the screen, and exceeding it on either axis alone counts as
        // a drag.
        val threshold = ViewConfiguration.get(context).scaledTouchSlop.toFloat()
        return abs(initialX - newX) > threshold || abs(initialY - newY) > threshold
    }

    override fun onTouch(v: View, event: MotionEvent): Boolean {
        if (event.action == MotionEvent.ACTION_DOWN) {
            // starting a new gesture, we should remember where it is coming from
            initialX = event.rawX
            initialY = event.rawY
            dragging = false
            // ensure we receive future events too
            return true
        }

        // Events with no preceding ACTION_DOWN, or arriving after UP or CANCEL, are left
        // unconsumed.
        val initialXVal = initialX ?: return false
        val initialYVal = initialY ?: return false
        val newX = event.rawX
        val newY = event.rawY

        when (event.action) {
            MotionEvent.ACTION_MOVE -> {
                if (dragging || isBeyondTouchSlop(v.context, initialXVal, initialYVal, newX, newY)) {
                    // we are really moving the element
                    dragging = true

                    // ensure the button stays within our parent bounds
                    v.placeWithinParent(newX, newY)
                }
            }
            MotionEvent.ACTION_UP -> {
                // Judged on the final position only, so a drag that ends back near its start
                // counts as a click.
                if (!isBeyondTouchSlop(v.context, initialXVal, initialYVal, newX, newY)) {
                    // no gesture detected, this is just a click!
                    v.performClick()
                } else {
                    // honor dropping the button in a new position
                    onDragCompleted.invoke(newX, newY)
                }
                initialX = null
                initialY = null
                dragging = false
            }
            // A cancelled gesture resets the state without clicking or reporting a drop.
            MotionEvent.ACTION_CANCEL -> {
                initialX = null
                initialY = null
                dragging = false
            }
        }
        return true
    }
}
