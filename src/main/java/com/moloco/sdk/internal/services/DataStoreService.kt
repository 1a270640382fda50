/*
 * Suspending key-value store contract with typed getters, one generic setter and a separate
 * removal call per value type.
 */
package com.moloco.sdk.internal.services

internal interface DataStoreService {
    /**
     * Getters return non-null values, so an implementation has to return some value even for an
     * absent key.
     */
    suspend fun getDouble(key: String): Double

    suspend fun getFloat(key: String): Float

    suspend fun getInt(key: String): Int

    suspend fun getLong(key: String): Long

    suspend fun getString(key: String): String

    suspend fun getBoolean(key: String): Boolean

    suspend fun <T> set(key: String, newValue: T)

    suspend fun removeInt(key: String)

    suspend fun removeLong(key: String)

    suspend fun removeString(key: String)

    suspend fun removeBoolean(key: String)

    suspend fun removeDouble(key: String)

    suspend fun removeFloat(key: String)
}
