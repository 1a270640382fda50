/*
 * Tests ExternalIdManagerImpl with in-memory storage, a provider whose answer each step sets and
 * whose calls are counted, and a clock stuck at 1_000. A stored id with a later time is returned
 * without a fetch. An earlier one is refetched: it is kept when the fetch fails and replaced when
 * the fetch succeeds. A user under 13 gets a failure without any fetch.
 */
package com.dormevan.concierge

import com.dormevan.concierge.data.storage.internal.externalIds.ExternalIdStorage
import com.dormevan.concierge.domain.entities.ConciergeError
import com.dormevan.concierge.domain.entities.Id
import com.dormevan.concierge.domain.entities.Id.Predefined.External.ExternalIdType
import com.dormevan.concierge.domain.managers.internal.ExternalIdManagerImpl
import com.dormevan.concierge.domain.providers.ExternalIdProvider
import com.dormevan.core.coroutines.DispatcherProvider
import com.dormevan.core.functional.Result
import com.dormevan.core.functional.getOrThrow
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class ExternalIdManagerTest {
    private val stored = mutableMapOf<ExternalIdType, Id.Predefined.External>()
    private val storage = object : ExternalIdStorage {
        override suspend fun getId(idType: ExternalIdType) = Result.Success(stored[idType])
        override suspend fun setId(id: Id.Predefined.External) = Result.Success(Unit).also { stored[id.type] = id }
        override suspend fun clearId(idType: ExternalIdType) = Result.Success(Unit).also { stored.remove(idType) }
    }
    private var fetches = 0
    /**
     * The second argument is compared with the clock's 1_000; 5_000 lies ahead, so a fetched id
     * counts as valid.
     */
    private var answer: Result<ConciergeError, Id.Predefined.External> = Result.Success(Id.Predefined.External.AAID("new", 5_000))
    private val provider = object : ExternalIdProvider {
        override suspend fun fetchExternalId(idType: ExternalIdType) = answer.also { fetches++ }
    }
    /**
     * The error a failing fetch returns in the expired-id step.
     */
    private val unavailable = ConciergeError(
        ConciergeError.ConciergeSeverity.WARNING, ConciergeError.Domain.EXTERNAL_ID,
        ConciergeError.ConciergeErrorCategory.UNAVAILABLE, "no Play services",
    )

    /**
     * The first lambda tells whether the user is at least 13, and the { 1_000 } lambda fixes the
     * clock.
     */
    private fun manager(atLeast13: Boolean) =
        ExternalIdManagerImpl({ atLeast13 }, provider, storage, { 1_000 }, DispatcherProvider.create())

    @Test
    fun aValidStoredIdIsKeptAndAnExpiredOneIsGivenWhenTheFetchFails() = runBlocking {
        stored[ExternalIdType.AAID] = Id.Predefined.External.AAID("valid", 2_000)
        assertEquals("valid", manager(true).getExternalId(ExternalIdType.AAID).getOrThrow().value)
        // 2_000 is after 1_000, so the stored id is still valid and the provider is never called.
        assertEquals(0, fetches)

        stored[ExternalIdType.AAID] = Id.Predefined.External.AAID("expired", 500)
        answer = Result.Failure(unavailable)
        // 500 is before 1_000, so a fetch is tried; it fails, and the stale id is returned rather
        // than the error.
        assertEquals("expired", manager(true).getExternalId(ExternalIdType.AAID).getOrThrow().value)

        answer = Result.Success(Id.Predefined.External.AAID("new", 5_000))
        assertEquals("new", manager(true).getExternalId(ExternalIdType.AAID).getOrThrow().value)
        // A successful fetch is both returned and written back to storage.
        assertEquals("new", stored[ExternalIdType.AAID]?.value)
    }

    @Test
    fun usersUnder13GetNoExternalId() = runBlocking {
        assertTrue(manager(false).getExternalId(ExternalIdType.APP_SET_ID) is Result.Failure)
        // The age check comes before any fetch, so the provider count stays at zero.
        assertEquals(0, fetches)
    }
}
