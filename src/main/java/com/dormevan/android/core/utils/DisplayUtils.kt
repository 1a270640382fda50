package com.dormevan.android.core.utils

import android.content.Context

object DisplayUtils {
    /**
     * The logical density of the display, such as 1.0 for mdpi and 2.0 for xhdpi.
     */
    fun getDensity(context: Context): Double = context.resources.displayMetrics.density.toDouble()
}
