/*
 * Shows a bold CCPA heading, then the CCPA body text. The body goes to AnnotatedText with two
 * tagged styles: "link" is underlined and opens url in the browser when clicked, and "bold" uses
 * the shared bold transformation.
 */
package com.dormevan.uicomponent.help

import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import com.dormevan.android.core.utils.LinkOpener
import com.dormevan.android.ui.AnnotatedText
import com.dormevan.android.ui.StringAnnotation
import com.dormevan.android.ui.StringTransformation
import com.dormevan.ui.component.help.HelpStrings

@Composable
public fun HelpScreenCCPAInfo(
    url: String
) {
    // The context is read here, during composition, because the click lambda runs later, outside
    // composition, where LocalContext cannot be read.
    val context = LocalContext.current

    Text(
        text = stringResource(id = HelpStrings.ccpa_heading),
        fontWeight = FontWeight.Bold
    )
    // Both texts are emitted without a wrapping layout, so the caller's container places them.
    AnnotatedText(
        text = stringResource(HelpStrings.ccpa_content),
        annotations = listOf(
            StringAnnotation(
                "link",
                StringTransformation(
                    underline = true,
                    onClick = {
                        LinkOpener.openPageInBrowser(context, url)
                    }
                )
            ),
            StringAnnotation(
                "bold",
                StringTransformation.BOLD
            )
        )
    )
}
