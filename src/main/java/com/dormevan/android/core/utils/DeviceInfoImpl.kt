package com.dormevan.android.core.utils

import android.content.Context
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/**
 * Utility class for retrieving information about the current device, its configuration and
 * software.
 */
class DeviceInfoImpl : DeviceInfo {

    /**
     * This empty companion exists so that extension members can be declared on
     * DeviceInfoImpl.Companion.
     */
    companion object

    /**
     * Returns the 2-letter ISO 3166 country code associated with the default locale.
     *
     * @return The country code shared by this locale, or the empty string if undefined.
     */
    val country: String
        get() =
            Locale.getDefault().country

    /**
     * Returns device manufacturer
     */
    override val manufacturer: String
        get() = DeviceUtils.getManufacturer()

    /**
     * Returns device model
     */
    override val model: String
        get() = DeviceUtils.getModel()

    /**
     * Returns the current date's default daylight-saving status.
     */
    fun isInDaylightTime(): Boolean =
        TimeZone.getDefault().inDaylightTime(Date())

    /**
     * Returns the 2-letter ISO 639-1 language code associated with the default locale.
     *
     * @return The language code shared by this locale, or the empty string if undefined.
     */
    val language: String
        get() =
            Locale.getDefault().language

    /**
     * The tag uses an underscore before the country and a hyphen before the script, so it is not a
     * BCP 47 tag. For example, "en_US", or "zh-Hant_TW" when a script is set. With no country the
     * result ends in an underscore, as in "en_".
     */
    val localeTag: String
        get() =
            Locale.getDefault().let {
                // Locale returns an empty script when none is defined, so the else branch covers
                // most locales.
                when {
                    it.script.isNullOrEmpty().not() ->
                        // The script is included in the tag when the locale defines one.
                        "${it.language}-${it.script}_${it.country}"
                    else ->
                        "${it.language}_${it.country}"
                }
            }

    /**
     * Returns the device build id
     */
    val buildId: String
        get() = DeviceUtils.getBuildId()

    /**
     * Returns the Android SDK version
     */
    fun getSdkVersion(): String = DeviceUtils.getSdkInt().toString()

    /**
     * Returns Android version
     */
    fun getOsVersion(): String = DeviceUtils.getReleaseVersion()

    /**
     * Returns the logical density of the display.
     */
    fun getDisplayDensity(context: Context): Double = DisplayUtils.getDensity(context)

    /**
     * Returns the device's timezone id
     */
    fun getTimeZoneId(): String = TimeZone.getDefault().id

    /**
     * Gets default timezone offset
     *
     * @return the raw timezone offset, in seconds, eliminating any effects of daylight savings time
     */
    fun getTimeZoneOffsetSeconds(): Int = TimeZone.getDefault().rawOffset / 1000
}
