/*
 * Body for the gift code redemption call: one string under "code".
 */
package com.dormevan.oracle.secretmenu.requests

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class GiftCodeRedemptionRequest(
    @Json(name = "code")
    val code: String,
)
