package com.dormevan.pico.domain.eventManager.internal

import com.dormevan.core.functional.Result
import com.dormevan.pico.Pico
import com.dormevan.pico.domain.eventManager.EventManager
import com.dormevan.pico.domain.eventManager.internal.repository.PicoEventStore
import com.dormevan.pico.domain.fetcher.PicoPeriodicEventFetcher
import com.dormevan.pico.domain.internal.PicoInternalEvent
import com.dormevan.pico.domain.uploader.internal.adapter.PicoEventAdapter
import com.dormevan.spidersense.SpiderSenseApi
import com.dormevan.spidersense.logger.DebugEvent

/**
 * The [EventManager]: events go to [store] in their upload form; while uploading, each new event
 * wakes [fetcher]. Starts with [Pico.UploadPolicy.initial] until a policy is set; while dropping,
 * each event that comes clears the store instead.
 */
internal class EventManagerImpl(
    private val store: PicoEventStore,
    private val adapter: PicoEventAdapter,
    private val fetcher: PicoPeriodicEventFetcher,
    private val spiderSense: SpiderSenseApi,
) : EventManager {
    @Volatile
    private var policy: Pico.UploadPolicy = Pico.UploadPolicy.initial

    override suspend fun track(event: PicoInternalEvent) {
        if (policy == Pico.UploadPolicy.DROP) {
            store.clear()
            return
        }
        val stored = store.add(adapter.toNetworkEvent(event))
        if (stored is Result.Failure) {
            spiderSense.addLogger(
                DebugEvent(listOf("events", "store", "failed"), DebugEvent.Severity.ERROR, stored.error.message)
            )
        }
        if (policy == Pico.UploadPolicy.UPLOAD) fetcher.start()
    }

    override fun setUploadPolicy(policy: Pico.UploadPolicy) {
        this.policy = policy
        if (policy == Pico.UploadPolicy.UPLOAD) fetcher.start()
    }
}
