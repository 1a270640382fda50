package com.dormevan.spidersense.domain.network.entities

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * The debug event data that is sent to the backend.
 */
@JsonClass(generateAdapter = true)
data class DebugEventForBackend(
    @Json(name = "id")
    val id: String,
    @Json(name = "severity")
    val severity: String,
    @Json(name = "categories")
    val categories: List<String>,
    @Json(name = "description")
    val description: String?,
    @Json(name = "error_code")
    val errorCode: String?,
    @Json(name = "info")
    val info: Map<String, Any>,
    @Json(name = "created_at")
    val createdAt: Double,
    @Json(name = "is_meta_event")
    val isMetaEvent: Boolean,
)
