package com.dormevan.concierge.domain.managers.internal

import androidx.annotation.GuardedBy
import com.dormevan.concierge.domain.entities.ConciergeError
import com.dormevan.concierge.domain.entities.ConciergeError.ConciergeErrorCategory
import com.dormevan.concierge.domain.entities.ConciergeError.ConciergeSeverity
import com.dormevan.concierge.domain.entities.Id
import com.dormevan.concierge.domain.managers.CustomIdManager
import com.dormevan.concierge.domain.providers.CustomIdProvider
import com.dormevan.concierge.domain.providers.provideCustomIdsCatching
import com.dormevan.core.functional.Result
import com.dormevan.core.functional.errorOrNull
import com.dormevan.core.functional.getOrNull
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class CustomIdManagerImpl : CustomIdManager {
    private val lock: Any = Any()

    @GuardedBy("lock")
    private val providers: MutableList<CustomIdProvider> = mutableListOf()

    /**
     * Provider failures are dropped here; a failing provider just contributes no Ids.
     */
    override suspend fun getAllIds(): Set<Id.CustomId> =
        this.getIdsResults().first.toSet()

    override suspend fun getId(
        name: String
    ): Result<ConciergeError, Id.CustomId?> {
        val (ids, errors) = getIdsResults()
        // Names are already unique here, so this picks the one from the latest provider.
        val id = ids.lastOrNull { it.name == name }
        return when {
            id != null -> Result.Success(id)
            // A matching Id is returned even when other providers failed; only when none matches
            // does a failure surface, and then only the first error.
            errors.isEmpty() -> Result.Success(null)
            else -> Result.Failure(errors.first())
        }
    }

    override fun addProvider(provider: CustomIdProvider) {
        synchronized(this.lock) {
            this.providers.add(provider)
        }
    }

    private suspend fun getIdsResults(): Pair<List<Id.CustomId>, List<ConciergeError>> =
        withContext(Dispatchers.Default) {
            // toSet also calls a provider registered twice only once, still in registration order.
            synchronized(lock) {
                // Copy the providers so they can be iterated outside the lock
                providers.toSet()
            }.map { provider ->
                // The catching variant keeps a provider that throws
                // an exception from making the whole map fail
                return@map when (val result = provider.provideCustomIdsCatching()) {
                    is Result.Failure -> listOf(
                        Result.Failure(result.error.toInconsistentStateEntity())
                    )
                    is Result.Success -> result.value.map { Result.Success(it) }
                }
            }
                // Flatten the per-provider lists
                .flatten()
                // Filter all the Ids and the errors from the failures/successes
                .let { results ->
                    // Remove all the custom Ids with the same name,
                    // keeping the latest
                    val ids = results.mapNotNull { it.getOrNull() }
                        .distinctByKeepingLast { it.name }
                    // With results [a1, b, a2], ids become [a2, b].
                    val errors = results.mapNotNull { it.errorOrNull() }
                    ids to errors
                }
        }
}

private fun Exception.toInconsistentStateEntity(): ConciergeError =
    ConciergeError(
        severity = ConciergeSeverity.WARNING,
        domain = ConciergeError.Domain.CUSTOM_ID,
        category = ConciergeErrorCategory.INCONSISTENT_STATE,
        causeDescription = message,
        cause = this
    )

/**
 * Keeps one element for each key returned by [selector]: the last one,
 * placed where the key first appeared.
 */
private fun <T> List<T>.distinctByKeepingLast(selector: (T) -> Any): List<T> =
    associateBy(selector).values.toList()
