package com.dormevan.spidersense.domain.internal

import android.content.Context
import android.content.pm.PackageManager

/**
 * Tells which version of the app is running, for the settings request and every event.
 */
internal interface DeviceInfoProvider {
    val appVersion: String

    companion object {
        fun create(context: Context): DeviceInfoProvider = object : DeviceInfoProvider {
            override val appVersion: String by lazy {
                try {
                    context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: ""
                } catch (e: PackageManager.NameNotFoundException) {
                    ""
                }
            }
        }
    }
}
