/*
 * Declares the touch entry point for the secret menu gesture and a factory that builds the
 * implementation from a development-device flag, the gesture config and a listener.
 */
package com.dormevan.secretmenu.ui.overlay

import android.view.MotionEvent
import com.dormevan.core.coroutines.DefaultDispatcherProvider
import com.dormevan.secretmenu.ui.SecretMenuLauncher.Config
import kotlinx.coroutines.flow.StateFlow

internal interface SecretMenuTouchManager {
    fun onTouchEvent(event: MotionEvent)

    companion object Factory {
        fun create(
            developmentDeviceFlow: StateFlow<Boolean>,
            config: Config,
            listener: SecretMenuListener,
        ): SecretMenuTouchManager {
            // The factory supplies DefaultDispatcherProvider itself, so callers pass only the
            // flag, config and listener.
            return SecretMenuTouchManagerImpl(
                developmentDeviceFlow,
                config,
                listener,
                DefaultDispatcherProvider,
            )
        }
    }
}
