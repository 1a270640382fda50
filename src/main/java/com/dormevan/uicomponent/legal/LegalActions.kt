package com.dormevan.uicomponent.legal

import androidx.annotation.StringRes
import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.brivirel.myclockfref.R

/**
 * The actions of the legal update pane, each shown as its label.
 */
internal sealed class LegalActions(@StringRes private val label: Int) {
    /** Accepts the documents shown and closes the pane. */
    data object ContinueAction : LegalActions(R.string.legal_update_continue)

    /** The content of a button for this action. */
    fun content(): @Composable RowScope.() -> Unit = {
        Text(text = stringResource(id = label))
    }
}
