package com.dormevan.uicomponent.legal.components

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import com.brivirel.myclockfref.R
import com.dormevan.android.ui.AnnotatedText
import com.dormevan.android.ui.StringAnnotation
import com.dormevan.android.ui.StringTransformation
import com.dormevan.uicomponent.legal.LegalConsent

/**
 * Tells the user which legal documents changed, with a link to each ({terms} and {privacy} in the
 * text), followed by the update message of the terms of service when there is one.
 */
@Composable
internal fun ScrollableLegalText(
    modifier: Modifier = Modifier,
    legalUpdate: LegalConsent,
    onTermsClick: () -> Unit,
    onPrivacyClick: () -> Unit,
) {
    val text = when (legalUpdate) {
        is LegalConsent.Both -> stringResource(
            if (legalUpdate.isInitialAcceptance) R.string.legal_update_initial else R.string.legal_update_both
        ) + legalUpdate.termsOfService.updateMessage.asParagraph()
        is LegalConsent.PrivacyPolicy -> stringResource(R.string.legal_update_privacy)
        is LegalConsent.TermsOfService -> stringResource(R.string.legal_update_terms) +
            legalUpdate.termsOfService.updateMessage.asParagraph()
    }
    AnnotatedText(
        text = text,
        modifier = modifier,
        annotations = listOf(
            StringAnnotation("terms", StringTransformation(underline = true, onClick = onTermsClick)),
            StringAnnotation("privacy", StringTransformation(underline = true, onClick = onPrivacyClick)),
        ),
    )
}

private fun String?.asParagraph(): String = if (isNullOrBlank()) "" else "\n\n$this"
