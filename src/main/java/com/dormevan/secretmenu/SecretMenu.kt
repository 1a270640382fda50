package com.dormevan.secretmenu

import android.app.Application
import android.content.Context
import androidx.activity.ComponentActivity
import com.dormevan.core.library.SingletonHolder
import com.dormevan.core.serialization.serializedEntry
import com.dormevan.core.serialization.serializedObjectOf
import com.dormevan.secretmenu.domain.GesturesService
import com.dormevan.secretmenu.domain.ItemRegistry
import com.dormevan.secretmenu.domain.MenuItemResult
import com.dormevan.secretmenu.domain.Position
import com.dormevan.secretmenu.spidersense.registerLogger
import com.dormevan.secretmenu.ui.SecretMenuLauncher
import com.dormevan.spidersense.SpiderSenseApi
import com.dormevan.spidersense.logger.extensions.withPrefixCategory
import kotlin.time.Duration
import kotlin.time.Duration.Companion.seconds

/**
 * Controls the secret menu operations, like initialization, registering items in it, the location of entry point or enabling/disabling it.
 */
interface SecretMenu {

    /**
     * Initializes the secret menu.
     */
    fun initialize(context: Context)

    /**
     * Register a [MenuItemResult] in the secret menu under the given [Audience].
     */
    fun registerPlacement(audience: Audience, item: MenuItemResult)

    /**
     * Register a list of [MenuItemResult]s in the secret menu under the given [Audience].
     */
    fun registerSubItems(audience: Audience, menuItems: List<MenuItemResult>)

    /**
     * Register a [MenuItemResult] as a sub-item of the item with the given [parentId].
     * @param parentId the id of the parent item.
     * @param id the id of this item.
     * @param label the label of this item.
     * @param menuItem the menu item to register.
     */
    fun registerSubItem(
        parentId: String,
        id: String,
        label: String? = null,
        menuItem: MenuItemResult
    )

    /**
     * Sets the [Placement] of the secret menu's entry point.
     */
    fun setEntryPoint(placement: Placement)

    /**
     * The secret menu can be enabled/disabled.
     */
    fun setEnabled(isEnabled: Boolean)

    /**
     * Defines the location from where the secret menu will capture the event gestures to enable it.
     */
    sealed class Placement(open val gestures: Gestures) {
        /**
         * Configures the single activity from where we will capture the touch events of the user.
         */
        data class InActivity(
            val activity: ComponentActivity,
            override val gestures: Gestures
        ) : Placement(gestures)

        /**
         * Configures the whole application as source of the touch events of the user.
         */
        data class InApplication(
            val application: Application,
            override val gestures: Gestures
        ) : Placement(gestures)

        /**
         * The configuration parameters to determine the conditions for a gesture to be valid.
         *
         * @property fingersCount the number of fingers the user needs to touch the screen for the operation to be valid.
         * @property fingersCountDevelopment same as [fingersCount] but when running in debug mode.
         * @property delay how long the user needs to touch the screen for the operation to be considered valid.
         * @property delayDevelopment same as [delay] but when running in debug mode.
         */
        data class Gestures(
            val fingersCount: Int = 4,
            val fingersCountDevelopment: Int = 2,
            val delay: Duration = 2.seconds,
            val delayDevelopment: Duration = 1.seconds,
        )
    }

    /**
     * The audience of the menu item.
     */
    enum class Audience {
        DEVELOPER,
        PUBLIC,
    }

    /**
     * The configuration parameters to determine the look and feel of the secret menu.
     *
     * @property gestures the configuration of the floating button, see [FloatingButtonConfig].
     */
    interface ConfigProvider {

        /**
         * Despite its name, this is the floating button setup. getInstance passes it to
         * GesturesService as floatingButtonConfig.
         */
        val gestures: FloatingButtonConfig

        /**
         * Determines if the floating button should be pinned by default or not, and its position.
         */
        data class FloatingButtonConfig(
            val isPinnedByDefault: Boolean,
            val position: Position = Position.default(),
        )
    }

    companion object : SingletonHolder<SecretMenu>() {

        /**
         * config, context and spiderSense are only read inside the getOrCreate block, where the
         * instance is built.
         */
        fun getInstance(
            config: ConfigProvider,
            context: Context,
            spiderSense: SpiderSenseApi?,
        ): SecretMenu = getOrCreate {
            // SecretMenuImpl is the SecretMenu implementation handed out. The same context feeds
            // GesturesService and is kept as applicationContext.
            SecretMenuImpl(
                itemRegistry = ItemRegistry.getInstance(),
                launcher = SecretMenuLauncher.createLauncher(),
                gesturesService = GesturesService.create(
                    context = context,
                    floatingButtonConfig = config.gestures,
                ),
                spiderSense = spiderSense,
                applicationContext = context,
            ).also {
                // With a null spiderSense no logger or info provider is registered, but the menu
                // is still built and returned.
                spiderSense?.apply {
                    // Logs from this instance are filed under the "secret_menu" category prefix.
                    registerLogger(it, withPrefixCategory("secret_menu"))
                    // The lambda reads hasClickedSpooner each time the provider is invoked, so it
                    // reports the value at that moment rather than the value at creation.
                    setInfoProvider {
                        serializedObjectOf(
                            serializedEntry("is_spooner", it.hasClickedSpooner),
                        )
                    }
                }
            }
        }
    }
}
