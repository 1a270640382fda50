/*
 * Shows the secret menu screen from the layout given to the constructor, applying a light theme
 * with no action bar, and closes itself at once when no developer options instance is held.
 */
package com.dormevan.secretmenu.ui

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.dormevan.secretmenu.SecretMenuLayouts
import com.dormevan.secretmenu.ui.mainscreen.DeveloperOptionsHolder
import androidx.appcompat.R

internal class SecretMenuActivity : AppCompatActivity(SecretMenuLayouts.secret_menu_activity) {
    override fun onCreate(savedInstanceState: Bundle?) {
        // The theme has to be set before super.onCreate, which inflates the constructor's layout.
        setTheme(R.style.Theme_AppCompat_Light_NoActionBar)

        super.onCreate(savedInstanceState)

        // nothing to show without developer options, so close right away
        val developerOptions = DeveloperOptionsHolder.instance

        if (developerOptions == null) {
            finish()
            return
        }
    }
}
