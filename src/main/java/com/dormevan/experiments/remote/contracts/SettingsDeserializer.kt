package com.dormevan.experiments.remote.contracts

import com.dormevan.core.functional.Result

/**
 * Provides the standard interface for classes with the capability to deserialize settings.
 *
 * The implementation parses the incoming raw string and maps it into the expected [T] type,
 * or returns an injected [Error] wrapped in a [Result] if the parsing or mapping fails.
 *
 * This is used by [RemoteSettingsProviderImpl].
 */
interface SettingsDeserializer<T> {
    /**
     * Deserialize [String] into [T].
     * @param settings the String to be deserialized
     * @return A [Result] that wraps a success containing [T] or an [Error].
     */
    fun deserialize(settings: String): Result<Error, T>
}
