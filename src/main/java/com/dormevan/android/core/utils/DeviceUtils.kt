/*
 * Stateless helpers that read package metadata through a Context, copy text to the system
 * clipboard, and read Build fields, turning null Build strings into empty strings.
 */
package com.dormevan.android.core.utils

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.os.Build
import androidx.core.content.pm.PackageInfoCompat

object DeviceUtils {

    fun getPackageName(context: Context): String = context.getPackageName()

    fun getVersionCode(context: Context): Long =
        try {
            val pkg = context.getPackageManager().getPackageInfo(context.getPackageName(), 0)
            PackageInfoCompat.getLongVersionCode(pkg)
        } catch (ex: Exception) {
            // Any failure while looking up this package's info yields 0 instead of throwing.
            0
        }

    fun getVersionName(context: Context): String =
        try {
            // A null versionName and any failed lookup both return an empty string.
            context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName ?: ""
        } catch (ex: Exception) {
            ""
        }

    fun copyToClipboard(context: Context, mime: String = "", data: String) {
        val clipboard =
            context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager? ?: return

        // If the clipboard service is unavailable, the method has already returned. The mime
        // argument becomes the clip's label, not a MIME type.
        val clip = ClipData.newPlainText(mime, data)
        clipboard.setPrimaryClip(clip)
    }

    fun getManufacturer(): String = Build.MANUFACTURER.orEmpty()

    fun getModel(): String = Build.MODEL.orEmpty()

    fun getBuildId(): String = Build.ID.orEmpty()

    fun getSdkInt(): Int = Build.VERSION.SDK_INT

    fun getReleaseVersion(): String = Build.VERSION.RELEASE.orEmpty()
}
