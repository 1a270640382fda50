package com.dormevan.secretmenu.domain.usecases

/** The app's name, for the menu's title. */
fun interface GetAppNameUseCase {
    operator fun invoke(): String
}
