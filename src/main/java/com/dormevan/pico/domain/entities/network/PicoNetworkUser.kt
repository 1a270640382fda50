/*
 * User record: a string-to-string id map, base user info and a free-form map of extra attributes
 * whose values may be null.
 */
package com.dormevan.pico.domain.entities.network

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
internal data class PicoNetworkUser(
  @field:Json(name = "ids") val ids: Map<String, String>,
  @field:Json(name = "info") val info: PicoNetworkBaseUserInfo,
  @field:Json(name = "additional_info") val additionalInfo: Map<String, Any?>
)
