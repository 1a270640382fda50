/*
 * Lets a DataStore keep ExternalIds as raw protobuf bytes and reports bytes that fail to parse as
 * a CorruptionException, the type DataStore uses for corrupt data.
 */
package com.dormevan.concierge.data.storage.internal.externalIds.serializers

import androidx.datastore.core.CorruptionException
import androidx.datastore.core.Serializer
import com.dormevan.concierge.ExternalIds
import com.google.protobuf.InvalidProtocolBufferException
import java.io.InputStream
import java.io.OutputStream

/** Stores [ExternalIds] as protobuf bytes; an empty store reads as the default instance. */
internal object ExternalIdSerializer : Serializer<ExternalIds> {
    override val defaultValue: ExternalIds = ExternalIds.getDefaultInstance()

    /**
     * Writes the message without a length prefix, which matches parseFrom reading the stream to
     * its end.
     */
    override suspend fun writeTo(t: ExternalIds, output: OutputStream) = t.writeTo(output)

    override suspend fun readFrom(input: InputStream): ExternalIds = try {
        ExternalIds.parseFrom(input)
    } catch (exception: InvalidProtocolBufferException) {
        // Only parse failures are wrapped; other IOExceptions from the stream pass through
        // unchanged.
        throw CorruptionException("Cannot read proto.", exception)
    }
}
