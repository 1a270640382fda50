package com.dormevan.legal.network

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Request payload carrying a terms of service version.
 *
 * @property version the terms of service version.
 */
@JsonClass(generateAdapter = true)
data class TermsOfServiceRequest(
    @Json(name = "version")
    val version: String
)
