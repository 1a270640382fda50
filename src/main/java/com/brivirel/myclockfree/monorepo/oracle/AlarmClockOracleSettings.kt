/*
 * Carries interstitial ad settings that Moshi's generated adapter reads from snake_case JSON keys,
 * and @Keep stops code shrinking from removing the class.
 */
package com.brivirel.myclockfree.monorepo.oracle

import androidx.annotation.Keep
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Missing keys fall back to an empty placement list and a zero-second interval.
 */
@JsonClass(generateAdapter = true)
@Keep
data class AlarmClockOracleSettings(
    @Json(name = "interstitial_ad_placements")
    val interstitialAdPlacements: List<String> = emptyList(),
    @Json(name = "interstitial_ad_interval_seconds")
    val interstitialAdIntervalSeconds: Int = 0,
)
