/*
 * Returns a context bound to the default display, which on Android 11 and above is further wrapped
 * as an overlay-type window context. If anything fails, it falls back to the receiver.
 */
@file:JvmName("DisplayContextUtils")

package com.brivirel.android.utils

import android.content.Context
import android.os.Build
import android.view.Display
import android.view.WindowManager
import androidx.core.hardware.display.DisplayManagerCompat
import timber.log.Timber

fun Context.wrapDisplayContext(): Context {
    try {
        val displayManager = DisplayManagerCompat.getInstance(this)
        // With no default display, the receiver is returned unchanged.
        val display = displayManager.getDisplay(Display.DEFAULT_DISPLAY) ?: return this
        var displayContext = createDisplayContext(display)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // Window contexts exist only from API 30 on, so older versions keep the plain display
            // context.
            displayContext = displayContext.createWindowContext(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY, null)
        }
        return displayContext
    } catch (e: Exception) {
        Timber.d("Error during display context loading, ${e.message}")
    }
    return this
}
