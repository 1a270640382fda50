package com.dormevan.monopoly.internal

import android.content.Context

/**
 * The [PurchaseOperations] of the app: whether a paid purchase's verification is under way, kept
 * in the preferences file `monopoly_purchases` so that it outlives the process.
 *
 * [start] marks a verification as under way, [stop] marks it ended (verified or refused),
 * [reconnect] keeps it under way after the backend could not be reached, for a later try;
 * [isPremium] is true while the user paid for a purchase whose verification has not ended.
 */
internal class PendingVerificationStore(context: Context) : PurchaseOperations {
    private val preferences =
        context.applicationContext.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE)

    override suspend fun start() = setPending(true)

    override suspend fun isPremium(): Boolean = preferences.getBoolean(KEY_PENDING, false)

    override suspend fun reconnect() = setPending(true)

    override suspend fun stop() = setPending(false)

    private fun setPending(pending: Boolean) {
        preferences.edit().putBoolean(KEY_PENDING, pending).apply()
    }

    private companion object {
        const val PREFERENCES_NAME = "monopoly_purchases"
        const val KEY_PENDING = "verification_pending"
    }
}
