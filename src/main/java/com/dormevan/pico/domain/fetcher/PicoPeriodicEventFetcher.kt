package com.dormevan.pico.domain.fetcher

/**
 * Uploads the stored events in the background once started; starting it again wakes it when it
 * waits for events.
 */
internal interface PicoPeriodicEventFetcher {
    fun start()
}
