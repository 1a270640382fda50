/*
 * Maps each raw settings string from the backend flow to a deserialized Result. A null string
 * becomes Success(null), and any Failure is also reported to spiderSense when it is present.
 * settingsFlow is built once at construction, and settings() always returns that same instance.
 * Each collector of it runs its own collection of the upstream flow.
 */
package com.dormevan.experiments.remote.internal

import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.flow.mapLatest
import com.dormevan.core.functional.Result
import com.dormevan.core.functional.Result.Failure
import com.dormevan.core.functional.Result.Success
import com.dormevan.experiments.remote.RemoteSettingsProvider
import com.dormevan.experiments.remote.contracts.SettingsDeserializer
import com.dormevan.spidersense.SpiderSenseApi
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.withContext

/**
 * Needed because mapLatest is marked ExperimentalCoroutinesApi.
 */
@OptIn(ExperimentalCoroutinesApi::class)
internal class RemoteSettingsProviderImpl<T>(
    backendRawResponseFlow: Flow<String?>,
    private val settingsDeserializer: SettingsDeserializer<T>,
    private val spiderSense: SpiderSenseApi?,
) : RemoteSettingsProvider<T> {

    /**
     * mapLatest cancels unfinished work when a newer value arrives. For example, if "a" and then
     * "b" arrive before "a" is decoded, only the result for "b" is emitted.
     */
    private val settingsFlow: Flow<Result<Error, T?>> = backendRawResponseFlow.mapLatest { remoteSettingsData ->
        if (remoteSettingsData == null) return@mapLatest Success(null)

        // Deserialization runs on the Default dispatcher, not the collector's context.
        withContext(Dispatchers.Default) {
            // deserialize the fetched remote data
            settingsDeserializer.deserialize(remoteSettingsData)
                .also { settings ->
                    // if the deserialization of the settings fails, push an error event to spiderSense.
                    if (settings is Failure) {
                        // The Failure is still emitted downstream; logging is skipped when
                        // spiderSense is null.
                        spiderSense?.addLogger(DeserializationFailureLogger.buildFailureEvent(settings.error))
                    }
                }
        }
    }

    override fun settings(): Flow<Result<Error, T?>> = settingsFlow
}
