package com.dormevan.serialization.json

import com.dormevan.core.functional.Result
import com.dormevan.core.functional.runSuspendCatching
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException

/**
 * A [JsonSerializer] over a Moshi adapter that is built on first use.
 */
class LazyJsonAdapter<T>(private val adapter: Lazy<JsonAdapter<T>>) : JsonSerializer<T> {
    override fun serialize(value: T): String = adapter.value.toJson(value)

    /**
     * JSON null, which the adapter reads as null, fails like malformed JSON.
     */
    override fun deserialize(json: String): Result<Throwable, T> = runSuspendCatching {
        adapter.value.fromJson(json) ?: throw JsonDataException("Unexpected null in $json")
    }
}
