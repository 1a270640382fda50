/*
 * Time zone description: an offset in whole seconds, a zone name and a daylight-saving flag.
 */
package com.dormevan.pico.domain.entities.network

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
internal data class PicoNetworkTimezoneInfo(
  @field:Json(name = "seconds") val seconds: Int,
  @field:Json(name = "name") val name: String,
  @field:Json(name = "daylight_saving") val daylightSaving: Boolean
)
