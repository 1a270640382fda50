/*
 * Warms up the ids once at start. A fire-and-forget coroutine on the IO dispatcher asks the
 * internal manager for each persisted predefined id, so a missing one is made and stored, and
 * then, for users of 13 or more, refreshes the external ids. A failure does not stop the loop;
 * each one becomes a log entry for the logger.
 */
package com.dormevan.concierge.domain.internal

import com.dormevan.concierge.domain.ConciergeLogs
import com.dormevan.concierge.domain.managers.ExternalIdManager
import com.dormevan.concierge.domain.managers.InternalIdManager
import com.dormevan.core.coroutines.DefaultDispatcherProvider
import com.dormevan.core.functional.Result
import com.dormevan.spidersense.SpiderSenseApi
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Makes the internal ids at start, and fetches the external ids for users of 13 or more, in the
 * background; failures go to [logger].
 */
internal class ConciergeInitializer(
    private val internalIdManager: InternalIdManager,
    private val externalIdManager: ExternalIdManager,
    private val logger: SpiderSenseApi,
    private val isUserAtLeast13: () -> Boolean,
) {
    /**
     * Returns at once, and the work runs in a new scope that nothing keeps, so each call to start
     * launches its own run.
     */
    fun start() {
        CoroutineScope(DefaultDispatcherProvider.ioDispatcher()).launch {
            // Only persisted types are asked for, because getInternalId makes and stores one on
            // the first request and later reads find it in storage.
            internalPredefinedIds.filter { it.isPersisted() }.forEach { type ->
                val result = internalIdManager.getInternalId(type)
                if (result is Result.Failure) logger.addLogger(ConciergeLogs.internalIdLog(result.error))
            }
            // The age check comes before refresh because refresh itself fails for every type for
            // younger users, and that would only add warnings to the log.
            if (isUserAtLeast13()) {
                val result = externalIdManager.refresh()
                if (result is Result.Failure) logger.addLogger(ConciergeLogs.externalIdLog(result.error))
            }
        }
    }
}
