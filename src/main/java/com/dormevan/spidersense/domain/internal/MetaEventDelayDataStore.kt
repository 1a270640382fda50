package com.dormevan.spidersense.domain.internal

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.longPreferencesKey
import com.dormevan.spidersense.domain.network.internal.preferencesDataStoreOf
import kotlin.time.Duration
import kotlinx.coroutines.flow.first

/**
 * Limits SpiderSense's reports of its own errors: after a meta event of a component is sent, the
 * next ones of that component are suppressed for [interval]. The times survive restarts.
 */
internal class MetaEventDelayDataStore(
    private val dataStore: DataStore<Preferences>,
    private val interval: Duration,
    private val clock: () -> Long = System::currentTimeMillis,
) {
    private fun keyOf(component: String) = longPreferencesKey("meta_event_sent_$component")

    /** The meta events let through and not recorded yet, so that concurrent checks agree. */
    private val letThrough = mutableMapOf<String, Long>()

    /**
     * True while the last meta event of [component] was sent less than [interval] ago; false lets
     * this one through, and the checks after it count it as sent.
     */
    suspend fun shouldSuppress(component: String): Boolean {
        val stored = dataStore.data.first()[keyOf(component)]
        val now = clock()
        synchronized(letThrough) {
            val sentAt = listOfNotNull(stored, letThrough[component]).maxOrNull()
            if (sentAt != null && now - sentAt < interval.inWholeMilliseconds) return true
            letThrough[component] = now
            return false
        }
    }

    /** Records that a meta event of [component] was sent now. */
    suspend fun recordSuppression(component: String) {
        dataStore.edit { it[keyOf(component)] = clock() }
    }

    companion object {
        fun create(context: Context, interval: Duration) =
            MetaEventDelayDataStore(context.preferencesDataStoreOf(), interval)
    }
}
