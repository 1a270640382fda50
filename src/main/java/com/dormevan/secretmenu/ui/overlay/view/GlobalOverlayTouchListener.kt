package com.dormevan.secretmenu.ui.overlay.view

import android.app.Application
import android.view.MotionEvent
import com.dormevan.secretmenu.ui.overlay.SecretMenuTouchManager
import com.dormevan.secretmenu.ui.overlay.view.InvisibleOverlayView.OverlayTouchListener
import kotlinx.coroutines.flow.Flow

/**
 * An [OverlayTouchListener] implementation that also
 * keeps track of the app Activities (through [registerCallbacks] calls).
 */
internal class GlobalOverlayTouchListener(
    private val touchManager: SecretMenuTouchManager,
    private val floatingButtonState: Flow<FloatingButtonState>
) : OverlayTouchListener {

    /**
     * Registers [OverlayActivityCallbacks] on the [Application] instance.
     * In summary, it shows the overlay on [OverlayActivityCallbacks.onActivityStarted],
     * and removes it on [OverlayActivityCallbacks.onActivityDestroyed].
     */
    fun registerCallbacks(application: Application) {
        // Each call registers another callbacks instance, and none is unregistered here.
        application.registerActivityLifecycleCallbacks(
            OverlayActivityCallbacks(
                globalTouchListener = this,
                floatingButtonState = floatingButtonState
            )
        )
    }

    /**
     * Returns true for every event, whatever its action, so each touch on the overlay is reported
     * as consumed.
     */
    override fun onTouch(event: MotionEvent): Boolean {
        touchManager.onTouchEvent(event)
        return true
    }
}
