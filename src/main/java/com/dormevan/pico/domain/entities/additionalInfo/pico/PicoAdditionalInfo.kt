package com.dormevan.pico.domain.entities.additionalInfo.pico

/**
 * What Pico sends about the app, the device, the install, the user's monetization, experiment
 * segments and ids with each event.
 */
data class PicoAdditionalInfo(
    val app: App,
    val device: Device,
    val install: Install,
    val monetization: Monetization,
    val experiment: Experiment,
    val ids: UserIds,
) {
    /**
     * @property id the app's package
     * @property version the version name, [bundleVersion] the version code
     * @property language the language of the app's own configuration
     */
    data class App(val id: String, val version: String, val bundleVersion: String, val language: String)

    /**
     * @property screenSize the screen's diagonal, in inches
     * @property timezoneSeconds the offset of [timezone] from UTC now
     */
    data class Device(
        val androidVersion: String,
        val osVersionRelease: String,
        val osBuildId: String,
        val screenSize: Double,
        val manufacturer: String,
        val model: String,
        val country: String,
        val language: String,
        val locale: String,
        val timezone: String,
        val timezoneSeconds: Int,
        val daylightSaving: Boolean,
    )

    /** Whether the app was installed before Pico first ran in it. */
    data class Install(val installedBeforePico: Boolean)

    /** Whether the user is premium, and whether the backend gives the user premium access. */
    data class Monetization(val isPremium: Boolean, val hasPremiumAccess: Boolean?)

    /** The user's segment of each experiment, remote and local, by name. */
    data class Experiment(val segments: Map<String, Int>)

    /** The user's ids, by the name of their kind. */
    data class UserIds(val ids: Map<String, String>)
}
