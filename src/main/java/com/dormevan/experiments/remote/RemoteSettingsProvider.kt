package com.dormevan.experiments.remote

import com.dormevan.core.functional.Result
import com.dormevan.experiments.remote.contracts.SettingsDeserializer
import com.dormevan.experiments.remote.internal.RemoteSettingsProviderImpl
import com.dormevan.spidersense.SpiderSenseApi
import kotlinx.coroutines.flow.Flow

/**
 * Defines the shape of a provider that retrieves asynchronously application remote settings.
 */
interface RemoteSettingsProvider<T> {
    /**
     * [Flow] that emits the result of the latest settings snapshot (a null snapshot is considered as successful).
     */
    fun settings(): Flow<Result<Error, T?>>

    companion object {
        /**
         * Public factory method to initialize a [RemoteSettingsProvider].
         *
         * @param settingsDeserializer The deserializer [SettingsDeserializer] used to decode the raw string
         *                             representation of the settings.
         * @param spiderSense The [SpiderSenseApi] instance used to track internal diagnostics.
         */
        fun <T> create(
            backendRawResponseFlow: Flow<String?>,
            settingsDeserializer: SettingsDeserializer<T>,
            spiderSense: SpiderSenseApi?,
        ): RemoteSettingsProvider<T> {
            // Callers only ever see the interface, because the implementation stays internal to
            // this module. Each raw string from backendRawResponseFlow is decoded by
            // settingsDeserializer. A null string becomes Success(null) without being decoded.
            // When spiderSense is null, decoding failures are not logged.
            return RemoteSettingsProviderImpl(
                backendRawResponseFlow = backendRawResponseFlow,
                settingsDeserializer = settingsDeserializer,
                spiderSense = spiderSense,
            )
        }
    }
}
