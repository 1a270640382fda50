package com.dormevan.legal.model

/**
 * The information about legal updates that the
 * SDK should notify to the end-user.
 */
internal data class LegalNotifications(
    /**
     * whether the SDK should relay the [TermsOfService] update or not
     */
    val shouldNotifyTermsOfService: Boolean,

    /**
     * whether the SDK should relay the [PrivacyNotice] update or not
     */
    val shouldNotifyPrivacyPolicy: Boolean
)
