package com.dormevan.uicomponent.help

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Divider
import androidx.compose.material.Icon
import androidx.compose.material.LocalTextStyle
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.dormevan.android.core.utils.LinkOpener
import com.dormevan.customersupport.CustomerSupport
import com.dormevan.legal.Legal
import com.dormevan.ui.component.help.HelpIcons
import com.dormevan.ui.component.help.HelpStrings
import kotlinx.coroutines.launch

/**
 * A composable that displays a help screen with some predefined content given by the library and some custom content passed
 * by the library user.
 *
 * @param legal instance of the [Legal] module.
 * @param customerSupport instance of the [CustomerSupport] module.
 * @param supportEmails a list of emails
 * @param modifier a [Modifier] to apply to the screen. Default is [Modifier].
 * @param customContent a composable lambda to be used to display some custom content provided by the library user.
 */
@Composable
fun HelpScreen(
    legal: Legal,
    customerSupport: CustomerSupport,
    supportEmails: List<String>,
    modifier: Modifier = Modifier,
    customContent: @Composable ColumnScope.() -> Unit
) {
    Surface(
        modifier = modifier
    ) {
        // Tied to this composition, so a support email or privacy lookup still running when the
        // screen leaves is cancelled with it.
        val coroutineScope = rememberCoroutineScope()
        val context = LocalContext.current
        // Resolved during composition because the click lambdas below are not composable and
        // cannot call stringResource; the lambda captures the resolved text.
        val customerSupportEmailBody =
            stringResource(id = HelpStrings.customer_support_message)

        // The store listing is built from this app's own package name, so no store id has to be
        // configured.
        HelpScreenContent(
            onRateApp = {
                val packageName = context.packageName
                val storeUrl = "https://play.google.com/store/apps/details?id=${packageName}"
                LinkOpener.openPageInBrowser(context, storeUrl)
            },
            onContactUs = {
                coroutineScope.launch {
                    customerSupport.openSupportEmailAsync(
                        context,
                        supportEmails,
                        message = customerSupportEmailBody
                    )
                }
            },
            onPrivacyPolicy = {
                coroutineScope.launch {
                    // The privacy URL comes from the legal state at click time, so the link opens
                    // only after this suspend call returns.
                    val legalState = legal.getLegalState()
                    LinkOpener.openPageInBrowser(context, legalState.url)
                }
            },
            content = customContent
        )
    }
}

/**
 * A composable that defines a help screen content composable. It renders the help icons and, below them, content
 * provided by the library user
 *
 * @param onRateApp to be called when the user clicks on the "Rate App" icon
 * @param onContactUs to be called when the user clicks on "Contact Us" icon
 * @param onPrivacyPolicy to be called when the user clicks on the "Privacy Policy" icon
 * @param modifier a [Modifier] to apply to the screen.
 * @param content a composable that is rendered below the icons
 */
@Composable
private fun HelpScreenContent(
    onRateApp: () -> Unit,
    onContactUs: () -> Unit,
    onPrivacyPolicy: () -> Unit,
    modifier: Modifier = Modifier,
    content: @Composable ColumnScope.() -> Unit
) {
    Surface(
        modifier = modifier
    ) {
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(16.dp)
        ) {
            // IntrinsicSize.Min caps the row at its tallest button, so the dividers' fillMaxHeight
            // matches the buttons instead of stretching to the whole screen height the outer
            // column allows.
            Row(
                modifier = Modifier
                    .height(IntrinsicSize.Min)
                    .align(Alignment.CenterHorizontally),
                horizontalArrangement = Arrangement.SpaceEvenly,
                verticalAlignment = Alignment.Top
            ) {
                // Each button takes weight 1f, so the three share the row's width equally after
                // the two 1dp dividers.
                HelpScreenIconButton(
                    painter = painterResource(id = HelpIcons.ic_rate),
                    label = "Rate App",
                    onClick = onRateApp,
                    modifier = Modifier.weight(weight = 1f)
                )
                Divider(
                    modifier = Modifier
                        .width(1.dp)
                        .fillMaxHeight()
                )
                HelpScreenIconButton(
                    painter = painterResource(id = HelpIcons.ic_contact),
                    label = "Contact Us",
                    onClick = onContactUs,
                    modifier = Modifier.weight(weight = 1f)
                )
                Divider(
                    modifier = Modifier
                        .width(1.dp)
                        .fillMaxHeight()
                )
                HelpScreenIconButton(
                    painter = painterResource(id = HelpIcons.ic_privacy),
                    label = "Privacy Policy",
                    onClick = onPrivacyPolicy,
                    modifier = Modifier.weight(weight = 1f)
                )
            }
            // Any Text in the custom content without its own style defaults to body1, while the
            // buttons keep the button style.
            CompositionLocalProvider(
                LocalTextStyle provides MaterialTheme.typography.body1
            ) {
                // Only the custom content scrolls; the icon row above stays fixed at the top.
                Column(
                    modifier = Modifier
                        .verticalScroll(rememberScrollState())
                ) {
                    content()
                }
            }
        }
    }
}

/**
 * Defines an icon button to be used on the help screen
 *
 * @param painter the icon to be used in the button
 * @param label the label of the button
 * @param onClick callback for when the user clicks on the button
 * @param modifier a [Modifier] to apply to the button. Default is [Modifier].
 */
@Composable
private fun HelpScreenIconButton(
    painter: Painter,
    label: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier
) {
    // Applied to the whole column, so both the icon and the label respond to a tap.
    Column(
        modifier = modifier.clickable(onClick = onClick),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Icon(
            painter = painter,
            contentDescription = null,
            modifier = Modifier.size(48.dp)
        )
        Text(
            text = label,
            style = androidx.compose.material.MaterialTheme.typography.button
        )
    }
}
