/*
 * Holds a float send_next_batch_interval and a rules list; the Kotlin types make neither field
 * nullable.
 */
package com.dormevan.spidersense.domain.network.entities.sampling

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SpiderSenseServerSettings(
    @Json(name = "send_next_batch_interval") val sendNextBatchInterval: Float,
    @Json(name = "rules") val rules: List<SamplingRuleEntity>
)
