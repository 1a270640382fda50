/*
 * Request body that holds a single corporate gift code, serialized under "code".
 */
package com.dormevan.oracle.secretmenu.requests

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class CorporateGiftCodeRedemptionRequest(
    @Json(name = "code")
    val code: String,
)
