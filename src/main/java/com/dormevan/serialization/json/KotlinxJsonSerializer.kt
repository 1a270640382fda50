/*
 * Wraps a kotlinx.serialization KSerializer and a Json configuration as a JsonSerializer, catching
 * decode errors into a failed Result.
 */
package com.dormevan.serialization.json

import com.dormevan.core.functional.Result
import com.dormevan.core.functional.runSuspendCatching
import kotlinx.serialization.KSerializer
import kotlinx.serialization.json.Json

/**
 * A [JsonSerializer] over a kotlinx.serialization [serializer], with the options of [json].
 */
fun <T> JsonSerializer(serializer: KSerializer<T>, json: Json = Json): JsonSerializer<T> {
    // The deserialize parameter is also named json and would hide the configuration inside the
    // object, so the configuration is kept under another name.
    val format = json
    return object : JsonSerializer<T> {
        override fun serialize(value: T): String = format.encodeToString(serializer, value)

        override fun deserialize(json: String): Result<Throwable, T> =
            runSuspendCatching { format.decodeFromString(serializer, json) }
    }
}
