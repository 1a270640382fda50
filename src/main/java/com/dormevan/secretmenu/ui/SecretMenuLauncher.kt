package com.dormevan.secretmenu.ui

import android.app.Application
import androidx.activity.ComponentActivity
import com.dormevan.core.library.SingletonHolder
import com.dormevan.secretmenu.SecretMenu
import com.dormevan.secretmenu.ui.overlay.view.FloatingButtonState
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.StateFlow

internal interface SecretMenuLauncher {
    /**
     * The delay is a raw Long; its unit is fixed by whoever reads it, not by this class.
     */
    data class GestureConfig(
        val fingersCount: Int,
        val delay: Long
    )

    /**
     * One gesture opens the menu in normal mode and the other in developer mode, so they should
     * differ to be told apart.
     */
    data class Config(
        val normal: GestureConfig,
        val developer: GestureConfig
    )

    /**
     * Only one launcher is held here; repeated createLauncher calls go through the same holder
     * instead of building new launchers.
     */
    companion object LauncherProvider : SingletonHolder<SecretMenuLauncher>() {
        /**
         * returns the launcher instance, created by the holder when needed.
         */
        fun createLauncher(): SecretMenuLauncher = getOrCreate { SecretMenuLauncherImpl() }
    }

    /**
     * attaches the secret menu launcher to an activity
     * @param activity the activity to which to attach the secret menu
     * @param secretMenu the secret menu instance
     * @param enabled a state flow to enable/disable the secret menu
     * @param buttonState a flow to control the behavior of the Developer Options floating button
     * @param config the gestures that open the secret menu in normal or developer mode
     */
    @Suppress("MemberVisibilityCanBePrivate")
    fun attachToActivity(
        activity: ComponentActivity,
        secretMenu: SecretMenu,
        enabled: StateFlow<Boolean>,
        buttonState: Flow<FloatingButtonState>,
        config: Config
    )

    /**
     * Attaches the secret menu to an [Application] instance.
     * @param secretMenu the secret menu instance
     * @param enabled a state flow to enable/disable the secret menu
     * @param buttonState a flow to control the behavior of the Developer Options floating button
     * @param config the gestures that open the secret menu in normal or developer mode
     */
    fun attachToApplication(
        application: Application,
        secretMenu: SecretMenu,
        enabled: StateFlow<Boolean>,
        buttonState: Flow<FloatingButtonState>,
        config: Config
    )
}
