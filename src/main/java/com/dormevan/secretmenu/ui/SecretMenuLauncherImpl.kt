/*
 * Connects a SecretMenu either to a whole application or to one activity. Both paths build a
 * SecretMenuTouchManager from the enabled flow and the gesture config, with a listener that
 * initializes the menu when it is activated. They then hand that manager and the button-state flow
 * to an overlay object that hooks into the target.
 */
package com.dormevan.secretmenu.ui

import android.app.Application
import androidx.activity.ComponentActivity
import com.dormevan.secretmenu.SecretMenu
import com.dormevan.secretmenu.ui.SecretMenuLauncher.Config
import com.dormevan.secretmenu.ui.overlay.SecretMenuListener
import com.dormevan.secretmenu.ui.overlay.SecretMenuTouchManager
import com.dormevan.secretmenu.ui.overlay.view.ActivityOverlayController
import com.dormevan.secretmenu.ui.overlay.view.FloatingButtonState
import com.dormevan.secretmenu.ui.overlay.view.GlobalOverlayTouchListener
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.StateFlow

internal class SecretMenuLauncherImpl : SecretMenuLauncher {
    override fun attachToApplication(
        application: Application,
        secretMenu: SecretMenu,
        enabled: StateFlow<Boolean>,
        buttonState: Flow<FloatingButtonState>,
        config: Config
    ) {
        // Each call creates its own touch manager, so attaching twice gives two independent
        // managers and overlays.
        val touchManager = SecretMenuTouchManager.create(
            developmentDeviceFlow = enabled,
            config = config,
            listener = object : SecretMenuListener {
                override fun onActivated() {
                    // The application context is used here, so the menu is not bound to any single
                    // activity.
                    secretMenu.initialize(application.applicationContext)
                }
            }
        )

        GlobalOverlayTouchListener(touchManager, buttonState).also {
            it.registerCallbacks(application)
        }
    }

    override fun attachToActivity(
        activity: ComponentActivity,
        secretMenu: SecretMenu,
        enabled: StateFlow<Boolean>,
        buttonState: Flow<FloatingButtonState>,
        config: Config
    ) {
        val touchManager = SecretMenuTouchManager.create(
            developmentDeviceFlow = enabled,
            config = config,
            listener = object : SecretMenuListener {
                override fun onActivated() {
                    // The activity's base context is passed to the menu rather than the activity
                    // itself.
                    secretMenu.initialize(activity.baseContext)
                }
            }
        )

        // The controller is built and attached in one step and is not stored anywhere in this
        // class.
        ActivityOverlayController(touchManager, buttonState).also {
            it.attachTo(activity)
        }
    }
}
