/*
 * Shared test doubles: a SpiderSense that records every event, a Concierge whose ids derive from a
 * fixed user id, and a DispatcherProvider that routes all work to one dispatcher so a test
 * scheduler controls it.
 */
package com.dormevan

import com.dormevan.concierge.Concierge
import com.dormevan.concierge.domain.entities.ConciergeError
import com.dormevan.concierge.domain.entities.Id
import com.dormevan.concierge.domain.providers.CustomIdProvider
import com.dormevan.core.coroutines.DispatcherProvider
import com.dormevan.core.functional.Result
import com.dormevan.core.serialization.ErrorInfo
import com.dormevan.spidersense.SpiderSenseApi
import com.dormevan.spidersense.logger.DebugEvent
import com.dormevan.spidersense.logger.extensions.failableOperation.FailableOperation
import java.util.Collections
import kotlinx.coroutines.CoroutineDispatcher

/** A SpiderSense that keeps the events it is given. */
class RecordingSpiderSense : SpiderSenseApi {
    /**
     * Synchronized so that events added from different threads are not lost.
     */
    val events: MutableList<DebugEvent> = Collections.synchronizedList(mutableListOf())
    override fun addLogger(event: DebugEvent) { events += event }
    override fun setInfoProvider(infoProvider: suspend () -> ErrorInfo) = Unit
    override fun setExperiments(experiments: List<SpiderSenseApi.Experiment>) = Unit
    override fun setDebugMode(debugMode: Boolean) = Unit
    /**
     * Events from failable operations land in the same list as the ones passed to addLogger.
     */
    override fun getFailableOperation() = FailableOperation.create({ events += it }, { 0.0 })
    override fun setEnabled(isEnabled: Boolean) = Unit
}

/** A Concierge whose internal ids are "<userId>-<type>" and that has no external ids. */
class FixedConcierge(private val userId: String) : Concierge {
    override suspend fun getKnownIds(): Set<Id> = emptySet()
    /**
     * Always succeeds with no id, so callers see an absent external id rather than an error.
     */
    override suspend fun getExternalId(idType: Id.Predefined.External.ExternalIdType) =
        Result.Success(null)
    /**
     * For user "user" and BACKUP_PERSISTENT_ID this gives "user-backup_persistent_id".
     */
    override suspend fun getInternalId(idType: Id.Predefined.Internal.InternalIdType) =
        Result.Success(Id.Predefined.Internal(idType, "$userId-${idType.name.lowercase()}"))
    override suspend fun reset(): Result<ConciergeError, Unit> = Result.Success(Unit)
    override fun registerProvider(customIdProvider: CustomIdProvider) = Unit
    override suspend fun getCustomId(name: String): Result<ConciergeError, Id.CustomId?> = Result.Success(null)
}

/** Every dispatcher is [dispatcher], e.g. a test's StandardTestDispatcher. */
class SingleDispatcherProvider(private val dispatcher: CoroutineDispatcher) : DispatcherProvider {
    /**
     * Main, io, default and unconfined all return the one dispatcher, so code that switches
     * dispatchers still runs on the test's scheduler.
     */
    override fun mainDispatcher() = dispatcher
    override fun ioDispatcher() = dispatcher
    override fun defaultDispatcher() = dispatcher
    override fun unconfinedDispatcher() = dispatcher
}
