package com.dormevan.core.serialization

/**
 * Helpers that fill an [ErrorInfo].
 */
object SerializationHelpers {
    /** Puts [items] under [key] of [root], as a JSON array in their order. */
    fun putCollection(root: ErrorInfo, key: String, items: Collection<String>) {
        root[key] = items.toList()
    }
}
