/*
 * Models a JSON object of user, app, locale and device details, binding each property to a
 * snake_case key. Only isBaseline and isFree may be null. Timezone and device nest their own
 * objects, and experiment maps string keys to integers.
 */
package com.dormevan.pico.domain.entities.network

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
internal data class PicoNetworkBaseUserInfo(
    @Json(name = "country") val country: String,
    @Json(name = "language") val language: String,
    @Json(name = "app_language") val appLanguage: String,
    @Json(name = "locale") val locale: String,
    @Json(name = "app_version") val appVersion: String,
    @Json(name = "bundle_version") val bundleVersion: String,
    @Json(name = "installed_before_pico") val installedBeforePico: Boolean,
    @Json(name = "is_baseline") val isBaseline: Boolean?,
    @Json(name = "is_free") val isFree: Boolean?,
    @Json(name = "timezone") val timezone: PicoNetworkTimezoneInfo,
    @Json(name = "device") val device: PicoNetworkDeviceInfo,
    @Json(name = "experiment") val experiment: Map<String, Int>
)
