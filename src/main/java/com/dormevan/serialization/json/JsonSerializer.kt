package com.dormevan.serialization.json

import com.dormevan.core.functional.Result

/**
 * Turns values of type [T] into JSON text and back.
 */
interface JsonSerializer<T> {
    fun serialize(value: T): String

    /**
     * The value read from [json], or a failure with the reason it could not be read.
     */
    fun deserialize(json: String): Result<Throwable, T>
}
