/*
 * Shows an invisible touch-capturing overlay on one ComponentActivity and forwards each touch it
 * receives to the shared SecretMenuTouchManager. attachTo shows the overlay immediately when the
 * activity is already started, then registers a lifecycle observer that shows it on each start and
 * removes it on destroy, passing the floating button state flow through unchanged.
 */
package com.dormevan.secretmenu.ui.overlay.view

import android.view.MotionEvent
import androidx.activity.ComponentActivity
import androidx.lifecycle.Lifecycle
import com.dormevan.secretmenu.ui.overlay.SecretMenuTouchManager
import com.dormevan.secretmenu.ui.overlay.view.InvisibleOverlayView.OverlayTouchListener
import com.dormevan.secretmenu.ui.overlay.view.extensions.removeOverlay
import com.dormevan.secretmenu.ui.overlay.view.extensions.showOverlay
import kotlinx.coroutines.flow.Flow

internal class ActivityOverlayController(
    private val touchManager: SecretMenuTouchManager,
    private val floatingButtonState: Flow<FloatingButtonState>
) : OverlayTouchListener {
    fun attachTo(activity: ComponentActivity) {
        if (activity.lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) {
            activity.showOverlay(this, floatingButtonState)
        }
        activity.lifecycle.addObserver(
            ActivityLifecycleObserver(
                onStartAction = {
                    activity.showOverlay(touchListener = this, floatingButtonState = floatingButtonState)
                },
                onDestroyAction = {
                    activity.removeOverlay()
                }
            )
        )
    }

    override fun onTouch(event: MotionEvent): Boolean {
        touchManager.onTouchEvent(event)
        // Reports every event as handled, whatever the touch manager does with it.
        return true
    }
}
