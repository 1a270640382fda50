package com.dormevan.uicomponent.legal

import com.dormevan.legal.model.PrivacyNotice
import com.dormevan.legal.model.TermsOfService as TermsOfServiceDocument

/** Model representing the user consent for a legal document. */
public sealed class LegalConsent {

    /**
     * Model representing the user consent for both [PrivacyNotice] and [TermsOfServiceDocument].
     *
     * @property isInitialAcceptance whether this is an initial acceptance.
     * @property privacyPolicy the privacy policy the user has to consent to.
     * @property termsOfService the terms of service the user has to consent to.
     */
    public data class Both(
        val isInitialAcceptance: Boolean,
        val privacyPolicy: PrivacyNotice,
        val termsOfService: TermsOfServiceDocument
    ) : LegalConsent()

    /**
     * Model representing the user consent for a [PrivacyNotice].
     *
     * @property privacyPolicy the privacy policy the user has to consent to.
     */
    public data class PrivacyPolicy(val privacyPolicy: PrivacyNotice) : LegalConsent()

    /**
     * Model representing the user consent for a [TermsOfServiceDocument].
     *
     * @property termsOfService the terms of service the user has to consent to.
     */
    public data class TermsOfService(val termsOfService: TermsOfServiceDocument) : LegalConsent()
}
