/*
 * Draws the help screen footer, all inside the caller's layout. It shows an inset divider, then an
 * optional centered, underlined caption that calls onClick when tapped, then the footer caption
 * text.
 */
package com.dormevan.uicomponent.help

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Divider
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.dp
import com.dormevan.ui.component.help.HelpStrings

@Composable
public fun HelpScreenFooter(
    onClick: (() -> Unit)? = null
) {
    Divider(
        modifier = Modifier.padding(
            horizontal = 16.dp,
            vertical = 8.dp
        )
    )
    // When onClick is null, the tappable line is left out entirely rather than shown disabled.
    onClick?.let { callback ->
        Text(
            text = stringResource(id = HelpStrings.personalize_ad_experience),
            modifier = Modifier
                .clickable { callback() }
                .fillMaxWidth(),
            textDecoration = TextDecoration.Underline,
            textAlign = TextAlign.Center,
            style = MaterialTheme.typography.caption
        )
    }
    // The leading newline puts an empty line between the divider or link and the footer text.
    Text(
        text = "\n${stringResource(id = HelpStrings.footer_content)}",
        style = MaterialTheme.typography.caption
    )
}
