/*
 * One-shot navigation events the view model sends for the screen to act on: back, close the menu
 * or app, or open an item by id.
 */
package com.dormevan.secretmenu.ui.mainscreen

sealed class MainScreenAction {
    object GoBack : MainScreenAction()
    object CloseSecretMenu : MainScreenAction()
    object CloseApp : MainScreenAction()
    class OpenCustomItem(val customItemId: String) : MainScreenAction()
    class OpenMenuItem(val menuItemId: String) : MainScreenAction()
}
