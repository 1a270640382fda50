/*
 * Tells DataStore how to convert between the stored bytes and a CrashInfo proto. A missing file
 * yields the default instance, and unparseable bytes become a CorruptionException.
 */
package com.dormevan.pico.data.crashManager.repository.storage.internal.serializer

import androidx.datastore.core.CorruptionException
import androidx.datastore.core.Serializer
import com.dormevan.pico.CrashInfo
import com.google.protobuf.InvalidProtocolBufferException
import java.io.InputStream
import java.io.OutputStream

/**
 * Serializer used by datastore to store/read the crash info from the file
 */
internal object CrashInfoSerializer : Serializer<CrashInfo> {
    /**
     * Cached once so every defaultValue read returns the same instance.
     */
    private val DEFAULT_INSTANCE = CrashInfo.getDefaultInstance()
    override val defaultValue: CrashInfo
        get() = DEFAULT_INSTANCE

    override suspend fun readFrom(input: InputStream): CrashInfo {
        try {
            return CrashInfo.parseFrom(input)
        } catch (exception: InvalidProtocolBufferException) {
            // DataStore recognises a damaged file by this exception type, and the parse error is
            // kept as its cause.
            throw CorruptionException("Cannot read proto.", exception)
        }
    }

    override suspend fun writeTo(t: CrashInfo, output: OutputStream) = t.writeTo(output)
}
