package com.dormevan.pico.domain.uploader.internal.adapter

import com.dormevan.pico.domain.entities.network.PicoNetworkBaseUserInfo
import com.dormevan.pico.domain.entities.network.PicoNetworkDeviceInfo
import com.dormevan.pico.domain.entities.network.PicoNetworkEvent
import com.dormevan.pico.domain.entities.network.PicoNetworkTimezoneInfo
import com.dormevan.pico.domain.entities.network.PicoNetworkUser
import com.dormevan.pico.domain.internal.PicoInternalEvent

/**
 * Puts events in the collector's form: a tracked event with what goes with it as it is stored
 * ([toNetworkEvent]), and a stored event as it is sent ([adapt]).
 */
internal class PicoEventAdapter {
    /**
     * The upload form of [event]. The user's additional info carries the session of the event
     * (its id and duration so far) and whether the user is premium.
     */
    fun toNetworkEvent(event: PicoInternalEvent): PicoNetworkEvent {
        val info = event.picoAdditionalInfo
        val session = event.picoBaseInfo.session
        val additionalInfo = event.userAdditionalInfo.toMutableMap<String, Any?>().apply {
            put("is_premium", info.monetization.isPremium)
            session.id?.let { id ->
                put("session", mapOf("id" to id, "duration_in_seconds" to session.durationInSeconds))
            }
        }
        return PicoNetworkEvent(
            id = event.event.id,
            timestamp = event.picoBaseInfo.timestamp,
            requestTimestamp = event.picoBaseInfo.timestamp,
            app = info.app.id,
            user = PicoNetworkUser(
                ids = info.ids.ids,
                info = PicoNetworkBaseUserInfo(
                    country = info.device.country,
                    language = info.device.language,
                    appLanguage = info.app.language,
                    locale = info.device.locale,
                    appVersion = info.app.version,
                    bundleVersion = info.app.bundleVersion,
                    installedBeforePico = info.install.installedBeforePico,
                    isBaseline = null,
                    isFree = info.monetization.hasPremiumAccess,
                    timezone = PicoNetworkTimezoneInfo(
                        info.device.timezoneSeconds,
                        info.device.timezone,
                        info.device.daylightSaving,
                    ),
                    device = PicoNetworkDeviceInfo(
                        androidVersion = info.device.androidVersion,
                        osVersionRelease = info.device.osVersionRelease,
                        osBuildId = info.device.osBuildId,
                        screenSize = info.device.screenSize,
                        manufacturer = info.device.manufacturer,
                        model = info.device.model,
                    ),
                    experiment = info.experiment.segments,
                ),
                additionalInfo = additionalInfo,
            ),
            type = event.event.type,
            data = event.event.data,
        )
    }

    /** [event] as sent at [timestamp] (seconds). */
    fun adapt(event: PicoNetworkEvent, timestamp: Double): PicoNetworkEvent =
        event.copy(requestTimestamp = timestamp)
}
