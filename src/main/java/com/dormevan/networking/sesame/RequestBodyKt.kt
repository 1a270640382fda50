package com.dormevan.networking.sesame

import com.dormevan.core.extensions.toUtf8String
import okhttp3.Request
import okio.Buffer
import java.io.IOException

internal fun Request.toBodyString(): String {
    return this.readBodyString()
}

internal fun Request.readBodyString(): String {
    return try {
        // The body is read from a copy of the request; an unreadable body yields an empty string.
        val copy = this.newBuilder().build()
        val buffer = Buffer()
        // A request with no body writes nothing, so the result is an empty string.
        copy.body?.writeTo(buffer)
        buffer.readByteArray().toUtf8String()
    } catch (e: IOException) {
        ""
    }
}
