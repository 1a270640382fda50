// Stand-in for the Moloco SDK's device and app services (the SDK is not served): the service
// contracts the SDK pieces implement or hand on, the tracker types of the app's lifecycle, and the
// preferences store behind the SDK's DataStoreService.
package com.moloco.sdk.internal.services

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.doublePreferencesKey
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.floatPreferencesKey
import androidx.datastore.preferences.core.intPreferencesKey
import androidx.datastore.preferences.core.longPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import com.moloco.sdk.internal.services.analytics.AnalyticsService
import kotlinx.coroutines.flow.first

/** Tracks the app going to the background and back, for the SDK's analytics. */
interface AnalyticsApplicationLifecycleTracker

class AnalyticsApplicationLifecycleTrackerImpl(
    val lifecycle: Lifecycle,
    val multiAppForegroundBackgroundListener: SingleObserverBackgroundThenForegroundAnalyticsListener,
) : AnalyticsApplicationLifecycleTracker

/** Reports a return to the foreground after a stay in the background to [analyticsService]. */
class SingleObserverBackgroundThenForegroundAnalyticsListener(val analyticsService: AnalyticsService) : DefaultLifecycleObserver

interface AudioService {
    fun isMediaVolumeOnMute(): Boolean
}

/** What the device is and runs. */
data class DeviceInfo(
    val manufacturer: String,
    val model: String,
    val hardware: String,
    val isTablet: Boolean,
    val os: String,
    val osVersion: String,
    val osApiLevel: Int,
    val language: String,
    val mobileNetworkSimOperatorName: String,
    val density: Float,
)

interface DeviceInfoService {
    suspend operator fun invoke(): DeviceInfo
}

interface NetworkInfoService

class NetworkInfoServiceImpl(val context: Context) : NetworkInfoService

/** The screen's size in dp. */
class ScreenInfo(val screenWidthDp: Float, val screenHeightDp: Float)

interface ScreenInfoService

class ScreenInfoServiceImpl(val context: Context) : ScreenInfoService

interface TimeProviderService

class TimeProviderServiceImpl : TimeProviderService

internal interface AdDataService {
    fun advertisingData(): AdData
}

/** Keeps the SDK's values in [dataStore]; a key never set reads as 0, "" or false. */
internal class PreferencesDataStoreServiceImpl(private val dataStore: DataStore<Preferences>) : DataStoreService {
    private suspend fun <T> read(key: Preferences.Key<T>, default: T): T = dataStore.data.first()[key] ?: default

    private suspend fun remove(key: Preferences.Key<*>) {
        dataStore.edit { it.remove(key) }
    }

    override suspend fun getDouble(key: String) = read(doublePreferencesKey(key), 0.0)

    override suspend fun getFloat(key: String) = read(floatPreferencesKey(key), 0f)

    override suspend fun getInt(key: String) = read(intPreferencesKey(key), 0)

    override suspend fun getLong(key: String) = read(longPreferencesKey(key), 0L)

    override suspend fun getString(key: String) = read(stringPreferencesKey(key), "")

    override suspend fun getBoolean(key: String) = read(booleanPreferencesKey(key), false)

    override suspend fun <T> set(key: String, newValue: T) {
        dataStore.edit {
            when (newValue) {
                is Double -> it[doublePreferencesKey(key)] = newValue
                is Float -> it[floatPreferencesKey(key)] = newValue
                is Int -> it[intPreferencesKey(key)] = newValue
                is Long -> it[longPreferencesKey(key)] = newValue
                is String -> it[stringPreferencesKey(key)] = newValue
                is Boolean -> it[booleanPreferencesKey(key)] = newValue
                else -> throw IllegalArgumentException("Unsupported type for $key: $newValue")
            }
        }
    }

    override suspend fun removeInt(key: String) = remove(intPreferencesKey(key))

    override suspend fun removeLong(key: String) = remove(longPreferencesKey(key))

    override suspend fun removeString(key: String) = remove(stringPreferencesKey(key))

    override suspend fun removeBoolean(key: String) = remove(booleanPreferencesKey(key))

    override suspend fun removeDouble(key: String) = remove(doublePreferencesKey(key))

    override suspend fun removeFloat(key: String) = remove(floatPreferencesKey(key))
}
