/*
 * Serializer that DataStore uses for InternalBackupPersistentIds. It writes the message in
 * protobuf binary form and parses it back on read. It supplies the proto default instance when
 * there is no stored data.
 */
package com.dormevan.concierge.data.storage.internal.internalIds.serializers

import androidx.datastore.core.CorruptionException
import androidx.datastore.core.Serializer
import com.dormevan.concierge.InternalBackupPersistentIds
import com.google.protobuf.InvalidProtocolBufferException
import java.io.InputStream
import java.io.OutputStream

internal object BackupPersistentIdsSerializer : Serializer<InternalBackupPersistentIds> {
    override val defaultValue: InternalBackupPersistentIds = InternalBackupPersistentIds.getDefaultInstance()

    override suspend fun writeTo(t: InternalBackupPersistentIds, output: OutputStream) = t.writeTo(output)

    override suspend fun readFrom(input: InputStream): InternalBackupPersistentIds {
        try {
            return InternalBackupPersistentIds.parseFrom(input)
        } catch (exception: InvalidProtocolBufferException) {
            throw CorruptionException("Cannot read proto.", exception)
        }
    }
}
