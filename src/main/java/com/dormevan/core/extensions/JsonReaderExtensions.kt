package com.dormevan.core.extensions

import com.squareup.moshi.JsonReader

/**
 * The JSON text of the property [name] of the object that the reader is at, or null when the
 * object has no such property. The reader is left inside the object.
 */
fun JsonReader.extractProperty(name: String): String? {
    beginObject()
    while (hasNext()) {
        if (nextName() == name) return nextSource().use { it.readUtf8() }
        skipValue()
    }
    return null
}
