/*
 * Keeps the events waiting for upload as one JSON list in a DataStore file, in the order they were
 * added. Every write (add, clear, delete) goes through edit, which reads the stored list, treats a
 * missing one as empty, applies a change and turns any thrown error into a critical disk IO
 * PicoError. retrieve only reads. Deletion is by event id, so the uploader can delete the batch it
 * was given even when more events arrived in the meantime.
 */
package com.dormevan.pico.domain.eventManager.internal.repository

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.core.DataStoreFactory
import com.dormevan.core.functional.Result
import com.dormevan.core.functional.mapError
import com.dormevan.core.functional.runSuspendCatching
import com.dormevan.pico.domain.entities.PicoError
import com.dormevan.pico.domain.entities.network.PicoNetworkEvent
import com.dormevan.serialization.json.JsonDataStoreSerializer
import com.dormevan.serialization.json.LazyJsonAdapter
import com.dormevan.serialization.json.MoshiProvider
import com.squareup.moshi.adapter
import java.io.File
import kotlinx.coroutines.flow.first

/**
 * The events waiting for upload, kept in order in a DataStore file of the app
 * (`pico_events.json`). [retrieve] gives at most [batchSize] of them.
 */
internal class PicoEventStore(
    private val dataStore: DataStore<List<PicoNetworkEvent>?>,
    private val batchSize: Int = 100,
) : PicoEventRetriever {

    /**
     * Appends at the end, so the list keeps the order in which events were added.
     */
    suspend fun add(event: PicoNetworkEvent): Result<PicoError, Unit> =
        edit { it + event }

    /** Forgets every stored event. */
    suspend fun clear(): Result<PicoError, Unit> = edit { emptyList() }

    /**
     * Reads the current list once without changing it. With batchSize 100 and 250 stored events,
     * the first 100 are given, and the rest come only after those are deleted.
     */
    override suspend fun retrieve(): Result<PicoError, List<PicoNetworkEvent>> =
        runSuspendCatching { dataStore.data.first().orEmpty().take(batchSize) }.toPicoResult()

    override suspend fun delete(events: List<PicoNetworkEvent>): Result<PicoError, Unit> {
        val ids = events.mapTo(HashSet()) { it.id }
        // The ids go in a set, so checking each stored event is cheap. Every stored event that
        // shares an id with one of events is dropped, and ids that are not stored are ignored.
        return edit { stored -> stored.filterNot { it.id in ids } }
    }

    /**
     * updateData applies transform to the stored list as a single update. The trailing Unit makes
     * the result Unit, whatever updateData returns.
     */
    private suspend fun edit(transform: (List<PicoNetworkEvent>) -> List<PicoNetworkEvent>) =
        runSuspendCatching { dataStore.updateData { transform(it.orEmpty()) }; Unit }.toPicoResult()

    private fun <V> Result<Throwable, V>.toPicoResult(): Result<PicoError, V> = mapError {
        PicoError(
            PicoError.ErrorSeverity.CRITICAL,
            PicoError.Category.EVENT_REPOSITORY,
            PicoError.ErrorType.IO_FROM_DISK,
            it.message,
            it,
        )
    }

    companion object {
        @OptIn(ExperimentalStdlibApi::class)
        fun create(context: Context): PicoEventStore = PicoEventStore(
            DataStoreFactory.create(
                serializer = JsonDataStoreSerializer(
                    LazyJsonAdapter(lazy { MoshiProvider.moshi().adapter<List<PicoNetworkEvent>>() })
                ),
                produceFile = { File(context.filesDir, "pico_events.json") },
            )
        )
    }
}
