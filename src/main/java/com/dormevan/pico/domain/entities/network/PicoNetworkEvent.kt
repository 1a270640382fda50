/*
 * Event record carrying an id, two timestamps, the app, the user and a type tag with an untyped
 * data payload; requestTimestamp, type and data can be reassigned after construction.
 */
package com.dormevan.pico.domain.entities.network

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
internal data class PicoNetworkEvent(
  @field:Json(name = "id") val id: String,
  @field:Json(name = "timestamp") val timestamp: Double,
  @field:Json(name = "request_timestamp") var requestTimestamp: Double,
  @field:Json(name = "app") val app: String,
  @field:Json(name = "user") val user: PicoNetworkUser,
  @field:Json(name = "type") var type: String,
  @field:Json(name = "data") var data: Any?
)
