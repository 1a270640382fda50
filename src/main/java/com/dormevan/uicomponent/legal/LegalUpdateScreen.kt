/*
 * Shows the legal-update pane: it starts in Loading, asks Legal once which documents changed, then
 * either calls onDismiss when nothing is pending or switches to Content. Link taps open a URL from
 * Legal in the browser, and continuing starts a background fetchPrivacyPolicy before dismissing.
 */
package com.dormevan.uicomponent.legal

import androidx.annotation.DrawableRes
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import com.dormevan.android.core.utils.LinkOpener
import com.dormevan.legal.Legal
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

@Composable
fun LegalUpdateScreen(
    modifier: Modifier = Modifier,
    @DrawableRes iconRes: Int,
    isInitialAcceptance: Boolean,
    legal: Legal,
    onDismiss: () -> Unit
) {
    // Kept across recompositions, and only the effect below moves it from Loading to Content.
    var state by remember {
        mutableStateOf<LegalUpdateState>(LegalUpdateState.Loading)
    }
    val scope = rememberCoroutineScope()
    val context = LocalContext.current

    // Keyed on Unit, so the lookup runs once when the screen enters composition, not on every
    // recomposition.
    LaunchedEffect(Unit) {
        val legalUpdate = legal.getLegalUpdateData(isInitialAcceptance)
        if (legalUpdate == null) {
            onDismiss()
        } else {
            state = LegalUpdateState.Content(
                legalUpdate = legalUpdate
            )
        }
    }

    LegalUpdatePane(
        modifier = modifier,
        imageRes = iconRes,
        state = state,
        onTermsClick = {
            scope.launch {
                LinkOpener.openPageInBrowser(
                    context = context,
                    url = legal.getConsent().url
                )
            }
        },
        onPrivacyClick = {
            scope.launch {
                LinkOpener.openPageInBrowser(
                    context = context,
                    url = legal.getLegalState().url
                )
            }
        },
        onContinue = {
            GlobalScope.launch {
                // Run in GlobalScope rather than scope, so the fetch is not cancelled when
                // onDismiss removes this screen from composition.
                legal.fetchPrivacyPolicy()
            }

            onDismiss()
        }
    )
}

// Returns null when neither document has an update to show.
private suspend fun Legal.getLegalUpdateData(
    isInitialAcceptance: Boolean
): LegalConsent? {
    val tos = getConsent()
    val pp = getLegalState()

    val hasPrivacyUpdates = hasPendingLegalUpdates()
    val hasTOSUpdates = hasSeenLegalUpdates()
    // Both flags true gives Both, and one true gives that document alone; for example, pending
    // false and seen true gives TermsOfService.
    return when {
        hasPrivacyUpdates && hasTOSUpdates -> LegalConsent.Both(
            isInitialAcceptance = isInitialAcceptance,
            privacyPolicy = pp,
            termsOfService = tos
        )

        hasPrivacyUpdates -> LegalConsent.PrivacyPolicy(pp)

        hasTOSUpdates -> LegalConsent.TermsOfService(tos)

        else -> null
    }
}
