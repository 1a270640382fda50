package com.dormevan.pico.domain.eventManager.config.settings

/**
 * Where Pico's collector is: [baseUrl], ending in '/', under which the events are posted.
 */
internal data class PicoBackendConfig(val baseUrl: String)
