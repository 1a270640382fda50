package com.dormevan.android.core.utils

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri

/**
 * Opens web pages in the app that the user picked for them, usually a browser.
 */
object LinkOpener {
    /**
     * Opens [url]; outside an activity the page opens in a new task. Returns false when no app
     * on the device opens such links.
     */
    fun openPageInBrowser(context: Context, url: String): Boolean {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
        if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        return try {
            context.startActivity(intent)
            true
        } catch (e: ActivityNotFoundException) {
            false
        }
    }
}
