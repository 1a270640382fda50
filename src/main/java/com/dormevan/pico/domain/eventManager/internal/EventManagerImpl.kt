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
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

/**
 * The [EventManager]: events go to [store] in their upload form; while uploading, each new event
 * wakes [fetcher]. Starts with [Pico.UploadPolicy.initial] until a policy is set.
 */
internal class EventManagerImpl(
    private val store: PicoEventStore,
    private val adapter: PicoEventAdapter,
    private val fetcher: PicoPeriodicEventFetcher,
    private val spiderSense: SpiderSenseApi,
) : EventManager {
    private val scope = CoroutineScope(Dispatchers.IO + SupervisorJob())

    @Volatile
    private var policy: Pico.UploadPolicy = Pico.UploadPolicy.initial

    override suspend fun track(event: PicoInternalEvent) {
        if (policy == Pico.UploadPolicy.DROP) return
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
        when (policy) {
            Pico.UploadPolicy.UPLOAD -> fetcher.start()
            Pico.UploadPolicy.DROP -> scope.launch { store.clear() }
            Pico.UploadPolicy.STASH -> Unit
        }
    }
}
