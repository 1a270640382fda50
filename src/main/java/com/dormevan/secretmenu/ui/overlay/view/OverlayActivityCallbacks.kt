package com.dormevan.secretmenu.ui.overlay.view

import android.app.Activity
import android.app.Application
import android.os.Bundle
import com.dormevan.secretmenu.ui.SecretMenuActivity
import com.dormevan.secretmenu.ui.overlay.view.extensions.removeOverlay
import com.dormevan.secretmenu.ui.overlay.view.extensions.showOverlay
import kotlinx.coroutines.flow.Flow

/**
 * Class that handles activity callbacks to make sure the overlay is always shown over the app
 * content.
 */
internal class OverlayActivityCallbacks(
    private val globalTouchListener: GlobalOverlayTouchListener,
    private val floatingButtonState: Flow<FloatingButtonState>
) : Application.ActivityLifecycleCallbacks {
    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}

    /**
     * Runs on every start, not once per activity, so an activity returning from the background
     * gets the overlay again.
     */
    override fun onActivityStarted(activity: Activity) {
        if (activity !is SecretMenuActivity) {
            // only show the overlay if our menu is not shown
            activity.showOverlay(
                touchListener = globalTouchListener,
                floatingButtonState = floatingButtonState
            )
        }
    }

    override fun onActivityResumed(activity: Activity) {}

    override fun onActivityPaused(activity: Activity) {}

    override fun onActivityStopped(activity: Activity) {}

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

    /**
     * Removal runs for every activity, SecretMenuActivity included, although this class never
     * shows an overlay on it.
     */
    override fun onActivityDestroyed(activity: Activity) {
        activity.removeOverlay()
    }
}
