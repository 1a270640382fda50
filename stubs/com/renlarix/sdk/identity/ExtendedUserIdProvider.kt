// Stand-in for the "renlarix" ad SDK's extended-user-id provider contract (the SDK is not served):
// the provider interface that identity.BaseProvider implements, and the helpers it calls to keep
// its identifier in the app's preferences.
package com.renlarix.sdk.identity

import android.content.Context
import com.renlarix.sdk.logDebug

/** Whether the identifier is fetched by the SDK (MANAGED) or set by the app (DIRECT). */
enum class ExtendedUserIdProviderMode { MANAGED, DIRECT }

/** Changes of the SDK's state that may make a provider refresh its identifier. */
enum class IdentifierUpdateSignal { SDK_INITIALIZED, PRIVACY_CHANGED, CONFIG_UPDATED }

/** Which vendor a provider serves. */
data class ExtendedUserIdProviderType(val vendorPartner: String)

/** Learns when the app goes to the background or comes back. */
interface ApplicationLifecycle {
    fun onApplicationInBackground()

    fun onApplicationInForeground()
}

/** A source of a vendor's user identifier, sent with the SDK's requests. */
interface ExtendedUserIdProvider {
    val context: Context
    val providerType: ExtendedUserIdProviderType

    /** The signals on which the identifier is refreshed. */
    val triggerSignals: Set<IdentifierUpdateSignal>
    var mode: ExtendedUserIdProviderMode
    val isEnabled: Boolean
    val userIdValueOrNull: String?

    fun setDirectUserIdValue(userId: String)

    fun toHttpParams(): Map<String, String>

    fun handleSdkStateChanged(signals: Set<IdentifierUpdateSignal>)
}

/** An identifier as stored: its mode, its values (the first is the identifier) and its params hash. */
data class StoredExtUserId(val mode: ExtendedUserIdProviderMode, val identifiers: List<String>, val paramsHash: String)

private fun ExtendedUserIdProvider.prefs() =
    context.getSharedPreferences("renlarix_ext_user_id_${providerType.vendorPartner}", Context.MODE_PRIVATE)

internal fun storeExtUserIdInPrefs(
    provider: ExtendedUserIdProvider,
    mode: ExtendedUserIdProviderMode,
    userIdentifier: String,
    paramsHash: String?,
) {
    provider.prefs().edit()
        .putString("mode", mode.name)
        .putString("id", userIdentifier)
        .putString("hash", paramsHash ?: "")
        .putLong("time", System.currentTimeMillis())
        .apply()
}

internal fun loadExtUserIdFromPrefs(provider: ExtendedUserIdProvider): StoredExtUserId? {
    val prefs = provider.prefs()
    val id = prefs.getString("id", null) ?: return null
    val mode = runCatching { ExtendedUserIdProviderMode.valueOf(prefs.getString("mode", null)!!) }
        .getOrDefault(ExtendedUserIdProviderMode.MANAGED)
    return StoredExtUserId(mode, listOf(id), prefs.getString("hash", "")!!)
}

internal fun clearExtUserIdFromPrefs(provider: ExtendedUserIdProvider) {
    provider.prefs().edit().clear().apply()
}

/** True when no identifier was stored within the last [thresholdMillis]. */
internal fun identifierIsOutdated(provider: ExtendedUserIdProvider, thresholdMillis: Long): Boolean {
    val storedAt = provider.prefs().getLong("time", 0L)
    return storedAt == 0L || System.currentTimeMillis() - storedAt > thresholdMillis
}

internal fun hasAtLeastOneTriggerSignal(provider: ExtendedUserIdProvider, signals: Set<IdentifierUpdateSignal>): Boolean =
    signals.any { it in provider.triggerSignals }

internal fun onIdentifierUpdated(provider: ExtendedUserIdProvider) {
    logDebug(provider, "identifier updated: ${provider.userIdValueOrNull != null}")
}
