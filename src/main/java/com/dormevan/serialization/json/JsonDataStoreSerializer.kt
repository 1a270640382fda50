/*
 * Adapts a JsonSerializer to DataStore. Bytes are read as UTF-8 JSON, a null value is kept as an
 * empty file and an empty file reads back as null, and JSON that fails to parse becomes a
 * CorruptionException that keeps the parser's error as its cause.
 */
package com.dormevan.serialization.json

import androidx.datastore.core.CorruptionException
import androidx.datastore.core.Serializer
import com.dormevan.core.functional.Result
import java.io.InputStream
import java.io.OutputStream

/**
 * Stores a value of type [T] in a DataStore file as JSON. An empty store reads as null.
 */
class JsonDataStoreSerializer<T>(private val serializer: JsonSerializer<T>) : Serializer<T?> {
    override val defaultValue: T? = null

    override suspend fun readFrom(input: InputStream): T? {
        val json = input.readBytes().toString(Charsets.UTF_8)
        if (json.isEmpty()) return null
        return when (val result = serializer.deserialize(json)) {
            is Result.Success -> result.value
            is Result.Failure -> throw CorruptionException("Cannot read stored JSON", result.error)
        }
    }

    override suspend fun writeTo(t: T?, output: OutputStream) {
        // Writing nothing for null leaves the file empty, which readFrom turns back into null.
        if (t != null) output.write(serializer.serialize(t).toByteArray(Charsets.UTF_8))
    }
}
