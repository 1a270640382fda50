/*
 * Resolves the app label and package info and caches a successful result; on failure it returns a
 * blank AppInfo without caching it, so later calls try again.
 */
package com.moloco.sdk.internal.services

import android.content.Context

internal class AppInfoServiceImpl(private val context: Context) : AppInfoService {

    /**
     * Stays null until a lookup succeeds.
     */
    private var appInfo: AppInfo? = null

    override suspend operator fun invoke(): AppInfo {
        return appInfo ?: runCatching {
            val applicationName =
                context.packageManager.getApplicationLabel(context.applicationInfo).toString()
            val packageInfo = context.getPackageInfo()
            AppInfo(
                applicationName,
                packageInfo.packageName,
                packageInfo.versionName.orEmpty()
            ).also {
                appInfo = it
            }
        }.getOrNull() ?: AppInfo("", "", "")
    }
}
