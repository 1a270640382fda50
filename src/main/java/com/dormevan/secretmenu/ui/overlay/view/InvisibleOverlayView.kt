package com.dormevan.secretmenu.ui.overlay.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.dormevan.secretmenu.R
import com.dormevan.secretmenu.ui.extensions.placeWithinParent
import com.dormevan.secretmenu.ui.extensions.toPixelPosition
import com.dormevan.secretmenu.ui.extensions.toRelativePosition
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch

/**
 * A transparent layer over an activity's content. It shows every touch to its listener, then hands
 * the touch on to its floating button or else to the views beneath, so the app works as before.
 */
internal class InvisibleOverlayView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {

    /** Sees the touches that reach the overlay. */
    interface OverlayTouchListener {
        fun onTouch(event: MotionEvent): Boolean
    }

    private var touchListener: OverlayTouchListener? = null
    private var scope: CoroutineScope? = null

    fun setTouchListener(listener: OverlayTouchListener) {
        touchListener = listener
    }

    /** Shows, places and wires the floating button as [floatingButtonState] tells. */
    fun setUpFloatingButton(floatingButtonState: Flow<FloatingButtonState>) {
        scope?.cancel()
        val button = checkNotNull(findViewById<View>(R.id.secret_menu_floating_button))
        scope = CoroutineScope(Dispatchers.Main + Job()).also { scope ->
            scope.launch {
                floatingButtonState.collect { state ->
                    when (state) {
                        FloatingButtonState.Hidden -> button.visibility = View.GONE
                        is FloatingButtonState.Visible -> {
                            button.visibility = View.VISIBLE
                            button.setOnClickListener { state.onClick() }
                            button.setOnTouchListener(DragGestureListener { x, y ->
                                state.onDragCompleted(toRelativePosition(x, y))
                            })
                            post {
                                val (x, y) = state.initialPosition.toPixelPosition(this@InvisibleOverlayView)
                                button.placeWithinParent(x, y)
                            }
                        }
                    }
                }
            }
        }
    }

    /** Stops following the floating button's state. */
    fun cleanUp() {
        scope?.cancel()
        scope = null
    }

    override fun dispatchTouchEvent(event: MotionEvent): Boolean {
        touchListener?.onTouch(event)
        if (super.dispatchTouchEvent(event)) return true
        val parent = parent as? ViewGroup ?: return true
        for (index in parent.indexOfChild(this) - 1 downTo 0) {
            if (parent.getChildAt(index).dispatchTouchEvent(event)) break
        }
        return true
    }
}
