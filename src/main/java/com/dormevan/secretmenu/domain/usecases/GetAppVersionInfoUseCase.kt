package com.dormevan.secretmenu.domain.usecases

/** The app's version, for the menu's title. */
fun interface GetAppVersionInfoUseCase {
    data class VersionInfo(val versionName: String, val buildNumber: Long)

    operator fun invoke(): VersionInfo
}
