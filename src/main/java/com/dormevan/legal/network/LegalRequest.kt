package com.dormevan.legal.network

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class LegalRequest(
    /**
     * The request to update the Privacy Policy
     */
    @Json(name = "privacy_policy")
    val privacyPolicy: PrivacyPolicy,

    /**
     * The request to update the Terms of Service
     */
    @Json(name = "terms_of_service")
    val termsOfService: TermsOfService
) {
    @JsonClass(generateAdapter = true)
    data class PrivacyPolicy(
        /**
         * The Privacy Policy version to acknowledge
         */
        @Json(name = "version")
        val version: String
    )

    @JsonClass(generateAdapter = true)
    data class TermsOfService(
        /**
         * The Terms of Service version to acknowledge
         */
        @Json(name = "version")
        val version: String
    )
}
