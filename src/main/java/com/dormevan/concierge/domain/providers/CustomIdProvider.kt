package com.dormevan.concierge.domain.providers

import com.dormevan.concierge.domain.entities.Id
import com.dormevan.core.functional.Result
import java.util.concurrent.CancellationException

interface CustomIdProvider {
    /**
     * Fetch the Custom IDs that will be used to uniquely identify the current user.
     * @see Id.CustomId
     */
    suspend fun fetchCustomIds(): Set<Id.CustomId>
}

internal suspend fun CustomIdProvider.provideCustomIdsCatching(): Result<Exception, Set<Id.CustomId>> {
    return try {
        val ourResult = this.fetchCustomIds()
        Result.Success(ourResult)
    } catch (e: CancellationException) {
        throw e
    } catch (e: Exception) {
        Result.Failure(e)
    }
}
