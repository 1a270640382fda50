package com.dormevan.legal.network

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Serialises as a single "version" field, the same shape as LegalRequest.PrivacyPolicy.
 */
@JsonClass(generateAdapter = true)
data class PrivacyNoticeRequest(
    /**
     * The Privacy Notice version to acknowledge
     */
    @Json(name = "version")
    val version: String
)
