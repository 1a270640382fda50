/*
 * Models device details for JSON plus a derived platform string. The constructor takes the six
 * JSON values, and init then fills platform from manufacturer and model. equals, hashCode and
 * toString look only at those six constructor properties, never at platform.
 */
package com.dormevan.pico.domain.entities.network

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class PicoNetworkDeviceInfo(
    @Json(name = "android_version")
    val androidVersion: String,
    @Json(name = "os_version_release")
    val osVersionRelease: String,
    @Json(name = "os_build_id")
    val osBuildId: String,
    @Json(name = "screen_size")
    val screenSize: Double,
    @Json(name = "manufacturer")
    val manufacturer: String,
    @Json(name = "model")
    val model: String
) {
    @Json(name = "platform")
    var platform: String

    init {
        // For example, manufacturer "M" and model "Z9" give "M Z9". trim removes the edge space
        // when either part is empty, so an empty model gives "M".
        platform = "$manufacturer $model".trim()
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is PicoNetworkDeviceInfo) return false

        if (androidVersion != other.androidVersion) return false
        if (osVersionRelease != other.osVersionRelease) return false
        if (osBuildId != other.osBuildId) return false
        if (screenSize.compareTo(other.screenSize) != 0) return false
        if (manufacturer != other.manufacturer) return false
        if (model != other.model) return false

        return true
    }

    /**
     * Folds the same six properties that equals compares, each step multiplying by 31, so equal
     * objects share a hash.
     */
    override fun hashCode(): Int {
        var result = androidVersion.hashCode()
        result = 31 * result + osVersionRelease.hashCode()
        result = 31 * result + osBuildId.hashCode()
        result = 31 * result + screenSize.hashCode()
        result = 31 * result + manufacturer.hashCode()
        result = 31 * result + model.hashCode()
        return result
    }

    override fun toString(): String {
        return "PicoNetworkDeviceInfo(androidVersion=$androidVersion, osVersionRelease=$osVersionRelease, osBuildId=$osBuildId, screenSize=$screenSize, manufacturer=$manufacturer, model=$model)"
    }
}
