package com.dormevan.core.serialization

/**
 * A JSON object of extra information sent with an event: string keys with numbers, strings,
 * booleans, lists and nested objects as values.
 */
class ErrorInfo : LinkedHashMap<String, Any>() {
    fun putString(key: String, value: String) = apply { put(key, value) }

    fun putInt(key: String, value: Int) = apply { put(key, value) }

    fun putBoolean(key: String, value: Boolean) = apply { put(key, value) }

    fun putNumber(key: String, value: Number) = apply { put(key, value) }

    fun putObject(key: String, value: ErrorInfo) = apply { put(key, value) }

    /**
     * A new object holding the entries of this one and of [other]; a key in both takes the value
     * of [other].
     */
    fun merge(other: ErrorInfo): ErrorInfo = ErrorInfo().also {
        it.putAll(this)
        it.putAll(other)
    }
}
