/*
 * Serializer that DataStore uses for InternalNonBackupPersistentIds. It writes the message in
 * protobuf binary form and parses it back on read. The proto default instance serves as the value
 * when nothing is stored yet.
 */
package com.dormevan.concierge.data.storage.internal.internalIds.serializers

import androidx.datastore.core.CorruptionException
import androidx.datastore.core.Serializer
import com.dormevan.concierge.InternalNonBackupPersistentIds
import com.google.protobuf.InvalidProtocolBufferException
import java.io.InputStream
import java.io.OutputStream

internal object NonBackupPersistentIdsSerializer : Serializer<InternalNonBackupPersistentIds> {
    override val defaultValue: InternalNonBackupPersistentIds =
        InternalNonBackupPersistentIds.getDefaultInstance()

    override suspend fun writeTo(t: InternalNonBackupPersistentIds, output: OutputStream) = t.writeTo(output)

    override suspend fun readFrom(input: InputStream): InternalNonBackupPersistentIds {
        try {
            return InternalNonBackupPersistentIds.parseFrom(input)
        } catch (exception: InvalidProtocolBufferException) {
            throw CorruptionException("Cannot read proto.", exception)
        }
    }
}
