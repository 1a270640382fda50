package com.dormevan.forceupdater

import android.app.Activity
import android.app.AlertDialog
import android.os.Bundle
import com.dormevan.android.core.utils.LinkOpener

/**
 * The update dialog, over a see-through screen. Update opens the app's page in the store; a
 * suggested update can be put off (Cancel, back), a required one closes the app's screens after
 * opening the store.
 */
class ForceUpdateActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val required = intent.getBooleanExtra(EXTRA_REQUIRED, false)
        val dialog = AlertDialog.Builder(this)
            .setTitle(ForceUpdaterStrings.force_updater_dialog_title)
            .setMessage(ForceUpdaterStrings.force_updater_dialog_message)
            .setCancelable(!required)
            .setPositiveButton(ForceUpdaterStrings.force_updater_dialog_button_update) { _, _ ->
                LinkOpener.openPageInBrowser(this, STORE_PAGE + packageName)
                if (required) finishAffinity() else finish()
            }
            .setOnCancelListener { finish() }
        if (!required) {
            dialog.setNegativeButton(ForceUpdaterStrings.force_updater_dialog_button_cancel) { _, _ -> finish() }
        }
        dialog.show()
    }

    companion object {
        const val EXTRA_REQUIRED = "required"
        private const val STORE_PAGE = "https://play.google.com/store/apps/details?id="
    }
}
