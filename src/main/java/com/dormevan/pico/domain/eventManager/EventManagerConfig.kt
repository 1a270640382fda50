package com.dormevan.pico.domain.eventManager

import com.dormevan.concierge.Concierge
import com.dormevan.pico.Pico
import com.dormevan.pico.domain.eventManager.config.settings.PicoBackendConfig
import com.dormevan.pico.domain.eventManager.config.settings.ids.PicoIdsConfig
import com.dormevan.pico.domain.uploader.UploadSchedule

/**
 * What the [EventManager] needs from the app's configuration: how the app is known to the
 * collector, where the collector is, and when the events are uploaded.
 */
internal data class EventManagerConfig(
    val idsConfig: PicoIdsConfig,
    val backendConfig: PicoBackendConfig,
    val uploadSchedule: UploadSchedule,
)

/**
 * The [EventManagerConfig] of [config]: the collector is the uploader environment when the config
 * names one, else its endpoint. The user's ids go with each event, so [concierge] isn't asked here.
 */
internal fun Pico.Companion.createEventManagerDependencies(
    config: Pico.Config,
    @Suppress("UNUSED_PARAMETER") concierge: Concierge,
): EventManagerConfig = EventManagerConfig(
    idsConfig = PicoIdsConfig(config.apiKey),
    backendConfig = PicoBackendConfig(config.getUploader()?.baseUrl ?: config.endpoint),
    uploadSchedule = config.getUploadSettings(),
)
