package com.dormevan.concierge.domain.providers

import com.dormevan.concierge.domain.entities.Id
import com.dormevan.core.functional.Result2
import java.util.concurrent.CancellationException

internal interface CustomIdProvider {
    /**
     * Fetch the Custom IDs that will be used to uniquely identify the current user.
     * @see Id.CustomId
     */
    suspend fun fetchCustomIds(): Set<Id.CustomId>
}

internal suspend fun CustomIdProvider.provideCustomIdsCatching(): Result2<Exception, Set<Id.CustomId>> {
    return try {
        val ourResult = this.fetchCustomIds()
        Result2.Success(ourResult)
    } catch (e: CancellationException) {
        throw e
    } catch (e: Exception) {
        Result2.Failure(e)
    }
}
