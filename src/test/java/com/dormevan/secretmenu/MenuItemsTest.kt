/*
 * Checks how SecretMenuViewModel lays out items from an ItemRegistry: a header built from the app
 * name and version, developer-only items in a second section that appears once the developer flag
 * turns true, and child items shown only inside their folder. The view model works on the main
 * looper, so the looper is idled after creating it and after each flag change before uiState is
 * read. Registering a child with an id already in use replaces the earlier entry.
 */
package com.dormevan.secretmenu

import android.os.Looper
import com.dormevan.secretmenu.domain.ItemRegistry
import com.dormevan.secretmenu.domain.MenuItemResult
import com.dormevan.secretmenu.domain.usecases.GetAppVersionInfoUseCase
import com.dormevan.secretmenu.ui.mainscreen.SecretMenuViewModel
import kotlinx.coroutines.flow.MutableStateFlow
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MenuItemsTest {
    private val registry = ItemRegistry()
    private val developer = MutableStateFlow(false)

    /**
     * The lambdas supply version 1.2 build 7 and the name Clock, which the header joins into
     * "Clock - 1.2 (7)".
     */
    private fun screen(menuItemId: String?) = SecretMenuViewModel(
        developer, registry, { GetAppVersionInfoUseCase.VersionInfo("1.2", 7) }, { "Clock" }, menuItemId,
    ).uiState.also { shadowOf(Looper.getMainLooper()).idle() }

    private fun action(title: String) = MenuItemResult.ActionResult(title) { MenuItemResult.ActionResult.ActionType.NOTHING }

    @Test
    fun developerItemsShowOnlyInDeveloperModeAndSubItemsInTheirFolder() {
        registry.register(action("Public"), isDeveloperOnly = false)
        registry.register(action("Internal"), isDeveloperOnly = true)
        registry.registerChild("tools", action("Reset"))
        registry.registerChild("tools", action("Reset").copy(title = "Reset ids", id = "Reset"))

        val root = screen(null)
        assertEquals("Clock - 1.2 (7)", root.value.headerUIState.title)
        assertEquals(listOf(listOf("Public", "tools")), root.value.sections.map { s -> s.items.map { it.title } })
        developer.value = true
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf(listOf("Public", "tools"), listOf("Internal")), root.value.sections.map { s -> s.items.map { it.title } })

        assertEquals(listOf("Reset ids"), screen("tools").value.sections.single().items.map { it.title })
        assertEquals("Reset ids", registry.resolve("Reset")?.title)
    }
}
