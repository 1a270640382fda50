/*
 * Builds the app's help page as a composable by filling a shared HelpScreen with app-specific
 * content inside AlarmClockTheme. The custom content is a help section and a clock-widgets
 * section. Their body strings pass a "bold" tag mapped to StringTransformation.BOLD. The page then
 * adds CCPA information for the given consent vendor and a footer that opens the consent UI.
 */
package com.brivirel.myclockfree.fragments

import androidx.compose.foundation.Image
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import com.brivirel.consent.Consent
import com.brivirel.myclockfree.ui.AlarmClockTheme
import com.brivirel.myclockfref.R
import com.dormevan.android.ui.AnnotatedText
import com.dormevan.android.ui.StringAnnotation
import com.dormevan.android.ui.StringTransformation
import com.dormevan.customersupport.CustomerSupport
import com.dormevan.legal.Legal
import com.dormevan.uicomponent.help.HelpScreen
import com.dormevan.uicomponent.help.HelpScreenCCPAInfo
import com.dormevan.uicomponent.help.HelpScreenFooter

/**
 * legal and customerSupport are passed straight to HelpScreen, and helpEmail becomes the only
 * entry in supportEmails.
 */
@Composable
fun MyAlarmHelpScreen(
    legal: Legal,
    customerSupport: CustomerSupport,
    helpEmail: String,
    consentVendor: String
) {
    val context = LocalContext.current
    AlarmClockTheme {
        // Sections appear in the order given: heading, first body, illustration, second body,
        // widget heading and widget body. The trailing "\n" on the second body and on the widget
        // body adds a line break after each section. The image has a null contentDescription, so
        // accessibility services treat it as decorative. The footer click calls
        // Consent.showConsentUi with true.
        HelpScreen(
            legal = legal,
            customerSupport = customerSupport,
            supportEmails = listOf(helpEmail),
            customContent = {
                Text(
                    text = stringResource(R.string.help_heading),
                    fontWeight = FontWeight.Bold,
                )
                AnnotatedText(
                    text = stringResource(R.string.help_content_1),
                    annotations = listOf(
                        StringAnnotation(
                            tag = "bold",
                            transformation = StringTransformation.BOLD
                        )
                    ),
                )
                Image(
                    painter = painterResource(R.drawable.help_visual),
                    contentDescription = null
                )
                AnnotatedText(
                    text = stringResource(R.string.help_content_2) + "\n",
                    annotations = listOf(
                        StringAnnotation(
                            tag = "bold",
                            transformation = StringTransformation.BOLD
                        )
                    ),
                )

                Text(
                    text = stringResource(R.string.clock_widgets_heading),
                    fontWeight = FontWeight.Bold,
                )
                AnnotatedText(
                    text = stringResource(R.string.clock_widgets_content) + "\n",
                    annotations = listOf(
                        StringAnnotation(
                            tag = "bold",
                            transformation = StringTransformation.BOLD
                        )
                    ),
                )

                HelpScreenCCPAInfo(consentVendor)
                HelpScreenFooter(
                    onClick = { Consent.showConsentUi(true) }
                )
            }
        )
    }
}
