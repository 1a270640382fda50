/*
 * Builds the secret menu screen state and turns item clicks into navigation events. uiState
 * combines the developer-options flag with the registry's item list and, depending on whether
 * menuItemId was given, shows either the root sections or one folder's children. Clicks resolve
 * the id through the same registry and are pushed as MainScreenAction values into a bounded
 * channel, which the screen collects through actionFlow. createFactory passes all inputs through,
 * so each view model is fixed to the menuItemId it was created with.
 */
package com.dormevan.secretmenu.ui.mainscreen

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import com.dormevan.secretmenu.domain.ItemRegistry
import com.dormevan.secretmenu.domain.MenuItemResult
import com.dormevan.secretmenu.domain.usecases.GetAppNameUseCase
import com.dormevan.secretmenu.domain.usecases.GetAppVersionInfoUseCase
import com.dormevan.secretmenu.ui.mainscreen.states.SecretMenuHeaderUIState
import com.dormevan.secretmenu.ui.mainscreen.states.SecretMenuSectionUIState
import com.dormevan.secretmenu.ui.mainscreen.states.SecretMenuUIState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

class SecretMenuViewModel(
    showDeveloperOptions: Flow<Boolean>,
    private val itemRegistry: ItemRegistry,
    getAppVersionInfoUseCase: GetAppVersionInfoUseCase,
    getAppNameUseCase: GetAppNameUseCase,
    menuItemId: String?
) : ViewModel() {

    /**
     * Computed once, on first read, which happens while stateIn builds its initial value during
     * construction; for example, name App, version 1.2 and build 34 give "App - 1.2 (34)".
     */
    private val title: String by lazy {
        val versionInfo = getAppVersionInfoUseCase()
        val name = getAppNameUseCase()
        "$name - ${versionInfo.versionName} (${versionInfo.buildNumber})"
    }

    /**
     * Recomputed whenever either the flag or the registered items emit; started eagerly in
     * viewModelScope, so a value is already held before the screen subscribes.
     */
    val uiState: StateFlow<SecretMenuUIState> = combine(
        showDeveloperOptions,
        itemRegistry.items,
    ) { developerOptions, registeredItems ->

        if (menuItemId == null) {
            // Root view: the non-developer items always form the first section, even when empty,
            // titled Universal only when developer options are on. With the flag on,
            // developer-only items follow in a second section titled Spooner; with it off, that
            // entry is null and listOfNotNull drops it.
            SecretMenuUIState(
                headerUIState = SecretMenuHeaderUIState(
                    title = title,
                    shouldShowBackButton = false
                ),
                sections = listOfNotNull(
                    SecretMenuSectionUIState(
                        title = if (developerOptions) "Universal" else null,
                        items = registeredItems.filter { !it.isDeveloperOnly }.map { it.result.toUiItem() },
                    ),
                    if (developerOptions) {
                        registeredItems.filter { it.isDeveloperOnly }.map { it.result.toUiItem() }.let { items ->
                            SecretMenuSectionUIState(
                                title = "Spooner",
                                items,
                            )
                        }
                    } else null,
                )
            )
        } else {

            // resolve runs inside the combine, so it is repeated on each emission; a folder shows
            // its children in one untitled section under a header of emoji plus title.
            when (val item = itemRegistry.resolve(menuItemId)) {
                is MenuItemResult.FolderResult -> {
                    SecretMenuUIState(
                        headerUIState = SecretMenuHeaderUIState(
                            title = "${item.headerEmoji} ${item.title}",
                            shouldShowBackButton = true,
                        ),
                        sections = listOf(
                            SecretMenuSectionUIState(
                                title = null,
                                items = item.children.map { it.toUiItem() },
                            )
                        )
                    )
                }
                else -> {
                    // Any id that is not a folder, or that does not resolve, yields the app title
                    // header with a back button and no sections.
                    SecretMenuUIState(
                        headerUIState = SecretMenuHeaderUIState(
                            title = title,
                            shouldShowBackButton = true
                        ),
                        sections = listOf()
                    )
                }
            }
        }
    }.stateIn(
        scope = viewModelScope,
        started = SharingStarted.Eagerly,
        initialValue = SecretMenuUIState(
            headerUIState = SecretMenuHeaderUIState(
                title = title,
                shouldShowBackButton = false
            ),
            sections = listOf()
        )
    )


    /**
     * Holds up to 10 pending actions; when full, the oldest is dropped, so trySend never suspends
     * or fails for lack of space. receiveAsFlow delivers each action to only one collector.
     */
    private val actionFlowHelper = Channel<MainScreenAction>(capacity = 10, onBufferOverflow = BufferOverflow.DROP_OLDEST)
    val actionFlow = actionFlowHelper.receiveAsFlow()

    fun onBackClicked() {
        actionFlowHelper.trySend(MainScreenAction.GoBack)
    }

    fun onCloseClicked() {
        actionFlowHelper.trySend(MainScreenAction.CloseSecretMenu)
    }

    /**
     * Maps the resolved kind to an event: actions run first and may emit afterwards, folders open
     * as a nested menu, links open by id, an unknown id closes the menu, and other kinds do
     * nothing.
     */
    fun onItemClicked(id: String) {
        when (val resolved = itemRegistry.resolve(id)) {
            is MenuItemResult.ActionResult -> {
                // Runs on the main dispatcher outside viewModelScope, so it continues after this
                // view model is cleared; only the CLOSE_SECRET_MENU and CLOSE_APP results send an
                // event.
                GlobalScope.launch(Dispatchers.Main) {
                    when (resolved.execute()) {
                        MenuItemResult.ActionResult.ActionType.CLOSE_SECRET_MENU -> actionFlowHelper.trySend(MainScreenAction.CloseSecretMenu)
                        MenuItemResult.ActionResult.ActionType.CLOSE_APP -> actionFlowHelper.trySend(MainScreenAction.CloseApp)
                        else -> {}
                    }
                }
            }
            is MenuItemResult.FolderResult -> {
                actionFlowHelper.trySend(MainScreenAction.OpenMenuItem(id))
            }
            is MenuItemResult.LinkResult -> {
                actionFlowHelper.trySend(MainScreenAction.OpenCustomItem(resolved.id))
            }
            // A null result means the registry has no such id.
            null -> {
                actionFlowHelper.trySend(MainScreenAction.CloseSecretMenu)
            }
            else -> {}
        }
    }

    companion object {
        /**
         * The factory captures these arguments and passes them unchanged to each view model it
         * creates.
         */
        fun createFactory(
            showDeveloperOptions: Flow<Boolean>,
            itemRegistry: ItemRegistry,
            getAppVersionInfoUseCase: GetAppVersionInfoUseCase,
            getAppNameUseCase: GetAppNameUseCase,
            menuItemId: String?
        ): ViewModelProvider.Factory = viewModelFactory {
            initializer {
                SecretMenuViewModel(showDeveloperOptions, itemRegistry, getAppVersionInfoUseCase, getAppNameUseCase, menuItemId)
            }
        }
    }
}
