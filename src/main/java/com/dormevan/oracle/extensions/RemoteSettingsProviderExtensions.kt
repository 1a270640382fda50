/*
 * Builds a RemoteSettingsProvider whose input is the raw body of each stored Oracle response. The
 * repository's response flow is mapped to raw bodies. The deserializer handed to create pulls the
 * "settings" property out of each body before passing it to the caller's serializer.
 */
package com.dormevan.oracle.extensions

import com.dormevan.core.extensions.extractProperty
import com.dormevan.core.functional.Result
import com.dormevan.core.functional.flatMap
import com.dormevan.core.functional.mapError
import com.dormevan.experiments.remote.RemoteSettingsProvider
import com.dormevan.experiments.remote.contracts.SettingsDeserializer
import com.dormevan.oracle.OracleResponseRepository
import com.dormevan.serialization.json.JsonSerializer
import com.dormevan.spidersense.SpiderSenseApi
import com.squareup.moshi.JsonReader
import kotlinx.coroutines.flow.map
import okio.Buffer

/**
 * A function that creates a new [RemoteSettingsProvider] backed by the [OracleResponseRepository].
 * The settings are read from the "settings" property of the raw body of the stored Oracle responses.
 */
fun <T> RemoteSettingsProvider.Companion.createFromOracle(jsonSerializer: JsonSerializer<T>, oracleResponseStore: OracleResponseRepository, spiderSense: SpiderSenseApi) : RemoteSettingsProvider<T> {
    return create(
        backendRawResponseFlow = oracleResponseStore.responseFlow().map { it?.rawBody },
        settingsDeserializer = object : SettingsDeserializer<T> {
            override fun deserialize(rawData: String): Result<Error, T> {
                val settings = JsonReader.of(Buffer().writeUtf8(rawData)).use { reader ->
                    reader.extractProperty("settings")
                }
                // A body with no settings property fails here, before the serializer runs. A
                // failure from either step is wrapped in Error by mapError.
                return Result.fromNullable(settings) { "Response has no settings property." }
                    .flatMap { jsonSerializer.deserialize(it) }
                    .mapError { Error(it) }
            }
        },
        spiderSense = spiderSense
    )
}
