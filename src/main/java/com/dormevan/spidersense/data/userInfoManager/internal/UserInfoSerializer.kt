/*
 * DataStore serializer for UserInfo that reads and writes raw protobuf bytes and reports bytes it
 * cannot parse as corruption.
 */
package com.dormevan.spidersense.data.userInfoManager.internal

import androidx.datastore.core.CorruptionException
import androidx.datastore.core.Serializer
import com.dormevan.spidersense.UserInfo
import com.google.protobuf.InvalidProtocolBufferException
import java.io.InputStream
import java.io.OutputStream

/**
 * Stores [UserInfo] as its protobuf bytes; an empty store reads as the default instance.
 */
internal object UserInfoSerializer : Serializer<UserInfo> {
    override val defaultValue: UserInfo = UserInfo.getDefaultInstance()

    override suspend fun readFrom(input: InputStream): UserInfo = try {
        // An empty file parses as the default instance, which has no id set.
        UserInfo.parseFrom(input)
    } catch (exception: InvalidProtocolBufferException) {
        // CorruptionException is the type DataStore treats as a damaged file.
        throw CorruptionException("Cannot read proto.", exception)
    }

    override suspend fun writeTo(t: UserInfo, output: OutputStream) = t.writeTo(output)
}
