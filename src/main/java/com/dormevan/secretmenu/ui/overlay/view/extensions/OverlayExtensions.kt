/*
 * Adds a full-screen InvisibleOverlayView to an Activity and takes it away again. Both functions
 * find the view by the same id in the decor view, so showOverlay and removeOverlay always act on
 * one shared instance.
 */
package com.dormevan.secretmenu.ui.overlay.view.extensions

import android.app.Activity
import android.view.ViewGroup
import android.widget.FrameLayout
import com.dormevan.secretmenu.R
import com.dormevan.secretmenu.ui.overlay.view.FloatingButtonState
import com.dormevan.secretmenu.ui.overlay.view.InvisibleOverlayView
import kotlinx.coroutines.flow.Flow

internal fun Activity.showOverlay(
    touchListener: InvisibleOverlayView.OverlayTouchListener,
    floatingButtonState: Flow<FloatingButtonState>
) {
    val params = FrameLayout.LayoutParams(
        FrameLayout.LayoutParams.MATCH_PARENT,
        FrameLayout.LayoutParams.MATCH_PARENT
    )

    // Reuses an overlay that is already attached, so repeated calls only rebind the listener and
    // button state. Otherwise it inflates a new overlay and adds it over the whole content area.
    val hiddenActivityViews = this.window.decorView.findViewById<InvisibleOverlayView>(R.id.secret_menu_invisible_overlay)
        ?: layoutInflater.inflate(R.layout.secret_menu_invisible_overlay, null)
            .also {
                addContentView(it, params)
            } as InvisibleOverlayView
    hiddenActivityViews.setTouchListener(touchListener)
    hiddenActivityViews.setUpFloatingButton(floatingButtonState)
}

internal fun Activity.removeOverlay() {
    val hiddenActivityViews = this.window.decorView.findViewById<InvisibleOverlayView>(R.id.secret_menu_invisible_overlay)
    hiddenActivityViews?.let {
        (it.parent as? ViewGroup)?.removeView(it)
        it.cleanUp()
    }
}
