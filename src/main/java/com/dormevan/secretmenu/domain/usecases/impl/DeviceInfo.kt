/*
 * Reads the app's label and version from the package manager on each call, keeping nothing between
 * calls.
 */
package com.dormevan.secretmenu.domain.usecases.impl

import android.content.Context
import androidx.core.content.pm.PackageInfoCompat
import com.dormevan.secretmenu.domain.usecases.GetAppNameUseCase
import com.dormevan.secretmenu.domain.usecases.GetAppVersionInfoUseCase

/**
 * Reads the app's version, and through [appName] its label, from the package manager.
 */
class DeviceInfo(private val applicationContext: Context) : GetAppVersionInfoUseCase {
    val appName = GetAppNameUseCase {
        applicationContext.applicationInfo.loadLabel(applicationContext.packageManager).toString()
    }

    override fun invoke(): GetAppVersionInfoUseCase.VersionInfo {
        // Flag 0 asks for no extra package details. versionName may be null, hence orEmpty.
        // getLongVersionCode gives the version code on every Android version.
        val info = applicationContext.packageManager.getPackageInfo(applicationContext.packageName, 0)
        return GetAppVersionInfoUseCase.VersionInfo(
            versionName = info.versionName.orEmpty(),
            buildNumber = PackageInfoCompat.getLongVersionCode(info),
        )
    }
}
