package com.dormevan.pico.domain.eventManager.config.settings.ids

/**
 * How the app makes itself known to Pico's collector: by its [apiKey].
 */
internal data class PicoIdsConfig(val apiKey: String)
