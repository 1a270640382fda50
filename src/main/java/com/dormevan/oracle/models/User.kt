package com.dormevan.oracle.models

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * The user's state kept by the backend: what the user has bought or been given, and which legal
 * documents the user accepted.
 */
data class User(
    @Json(name = "active_subscriptions") val activeSubscriptions: List<ActiveSubscription> = emptyList(),
    @Json(name = "bundle_subscriptions") val bundleSubscriptions: List<BundleSubscription> = emptyList(),
    @Json(name = "subscriptions") val subscriptions: List<Subscription> = emptyList(),
    @Json(name = "non_consumables") val nonConsumables: List<NonConsumable> = emptyList(),
    @Json(name = "privacy_notice") val privacyNotice: PrivacyNotice? = null,
    @Json(name = "terms_of_service") val termsOfService: TermsOfService? = null,
) {
    /** A subscription in force, sold by [vendor], since [timestamp] when known. */
    @JsonClass(generateAdapter = true)
    data class ActiveSubscription(
        val id: String,
        val vendor: String,
        val timestamp: Long? = null,
    )

    /** A subscription that came with a bundle of apps, giving [features] until [expiry]. */
    @JsonClass(generateAdapter = true)
    data class BundleSubscription(
        val features: List<String> = emptyList(),
        val expiry: String = "",
        val productId: String = "",
        val planId: String? = null,
    )

    /** The privacy notice the user acknowledged, and the consents still asked of the user. */
    @JsonClass(generateAdapter = true)
    data class PrivacyNotice(
        val lastAcknowledgedVersion: String? = null,
        val isAtLeast16: IsAtLeast16 = IsAtLeast16.UNKNOWN,
        val requiredConsents: List<Consent> = emptyList(),
    ) {
        enum class IsAtLeast16 {
            @Json(name = "yes") YES,
            @Json(name = "no") NO,
            @Json(name = "unknown") UNKNOWN,
        }

        enum class Consent {
            @Json(name = "privacy_notice") PRIVACY_NOTICE,
            @Json(name = "terms_of_service") TERMS_OF_SERVICE,
        }
    }

    /** The terms of service the user accepted. */
    @JsonClass(generateAdapter = true)
    data class TermsOfService(
        val lastAcceptedVersion: String? = null,
    )
}
