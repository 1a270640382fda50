/*
 * Fetches this app's own PackageInfo with no flags, using the PackageInfoFlags overload on API 33
 * and above and the int-flag overload below it.
 */
package com.moloco.sdk.internal.services

import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.os.Build

@SuppressLint("QueryPermissionsNeeded")
@Suppress("DEPRECATION")
@Throws(PackageManager.NameNotFoundException::class)
internal fun Context.getPackageInfo(): PackageInfo {
    return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
        packageManager.getPackageInfo(
            packageName,
            PackageManager.PackageInfoFlags.of(0)
        )
    } else {
        // This overload is deprecated from API 33, hence the suppression.
        packageManager.getPackageInfo(packageName, 0)
    }
}
