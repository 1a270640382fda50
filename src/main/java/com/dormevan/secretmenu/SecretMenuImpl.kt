/*
 * Implements the secret menu over an item registry, a launcher that watches for the opening
 * gestures and a floating-button service. The registration calls only feed the registry.
 * setEntryPoint wires up the gestures and the floating button, and the button's click calls
 * initialize, which opens the menu. The enabled flow is the one piece of shared state: setEnabled
 * writes it, and the same flow is handed to the launcher and to DeveloperOptionsHolder, so both
 * see each change as it happens.
 */
package com.dormevan.secretmenu

import android.content.Context
import android.content.Intent
import com.dormevan.secretmenu.domain.GesturesService
import com.dormevan.secretmenu.domain.ItemRegistry
import com.dormevan.secretmenu.domain.MenuItemResult
import com.dormevan.secretmenu.ui.SecretMenuActivity
import com.dormevan.secretmenu.ui.SecretMenuLauncher
import com.dormevan.secretmenu.ui.mainscreen.DeveloperOptionsHolder
import com.dormevan.spidersense.SpiderSenseApi
import com.dormevan.spidersense.logger.DebugEvent
import kotlinx.coroutines.flow.MutableStateFlow

/**
 * The [SecretMenu]: keeps its items in [itemRegistry], attaches the gesture that opens it through
 * [launcher] and opens [SecretMenuActivity]. While enabled, developers' gestures open it and the
 * developer items show.
 */
internal class SecretMenuImpl(
    private val itemRegistry: ItemRegistry,
    private val launcher: SecretMenuLauncher,
    private val gesturesService: GesturesService,
    spiderSense: SpiderSenseApi?,
    private val applicationContext: Context,
) : SecretMenu {
    /**
     * Starts false. Being a StateFlow, it lets every holder see later setEnabled values.
     */
    private val enabled = MutableStateFlow(false)

    /** Where the menu's own events go; see [com.dormevan.secretmenu.spidersense.registerLogger]. */
    var logger: SpiderSenseApi? = spiderSense

    /** Whether the developer ("spooner") mode is on. */
    val hasClickedSpooner: Boolean get() = enabled.value

    /**
     * Hands enabled to DeveloperOptionsHolder before the activity starts. FLAG_ACTIVITY_NEW_TASK
     * is needed because context may be the application context, which has no task of its own to
     * start an activity in.
     */
    override fun initialize(context: Context) {
        DeveloperOptionsHolder.initialize(enabled)
        logger?.addLogger(DebugEvent(listOf("opened")))
        context.startActivity(
            Intent(context, SecretMenuActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK),
        )
    }

    override fun registerPlacement(audience: SecretMenu.Audience, item: MenuItemResult) =
        itemRegistry.register(item, isDeveloperOnly = audience == SecretMenu.Audience.DEVELOPER)

    override fun registerSubItems(audience: SecretMenu.Audience, menuItems: List<MenuItemResult>) =
        menuItems.forEach { registerPlacement(audience, it) }

    /**
     * Each subtype is copied on its own because copy is generated per data class and
     * MenuItemResult has none. A null label keeps the item's title, while id is always replaced.
     * The when must cover every subtype, so a new subtype won't compile until it is added here.
     */
    override fun registerSubItem(parentId: String, id: String, label: String?, menuItem: MenuItemResult) {
        val item = when (menuItem) {
            is MenuItemResult.FolderResult -> menuItem.copy(id = id, title = label ?: menuItem.title)
            is MenuItemResult.LinkResult -> menuItem.copy(id = id, title = label ?: menuItem.title)
            is MenuItemResult.ActionResult -> menuItem.copy(id = id, title = label ?: menuItem.title)
            is MenuItemResult.UnavailableResult -> menuItem.copy(id = id, title = label ?: menuItem.title)
        }
        itemRegistry.registerChild(parentId, item)
    }

    /**
     * Builds two gesture configs, one normal and one for developers, each from a finger count and
     * a delay in milliseconds; a delay of 2 seconds becomes 2000.
     */
    override fun setEntryPoint(placement: SecretMenu.Placement) {
        val gestures = placement.gestures
        val config = SecretMenuLauncher.Config(
            normal = SecretMenuLauncher.GestureConfig(gestures.fingersCount, gestures.delay.inWholeMilliseconds),
            developer = SecretMenuLauncher.GestureConfig(
                gestures.fingersCountDevelopment,
                gestures.delayDevelopment.inWholeMilliseconds,
            ),
        )
        // The button's click opens the menu with applicationContext, not with the placement's
        // activity.
        val buttonState = gesturesService.floatingButtonState { initialize(applicationContext) }
        when (placement) {
            is SecretMenu.Placement.InApplication ->
                launcher.attachToApplication(placement.application, this, enabled, buttonState, config)
            is SecretMenu.Placement.InActivity ->
                launcher.attachToActivity(placement.activity, this, enabled, buttonState, config)
        }
    }

    override fun setEnabled(isEnabled: Boolean) {
        enabled.value = isEnabled
    }
}
