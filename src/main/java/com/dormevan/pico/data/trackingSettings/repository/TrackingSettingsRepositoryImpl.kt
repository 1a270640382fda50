/*
 * Keeps two tracking flags in the given preferences: whether tracking is enabled, which defaults
 * to true, and whether tracking was requested, which defaults to false.
 */
package com.dormevan.pico.data.trackingSettings.repository

import android.content.SharedPreferences
import androidx.core.content.edit
import com.dormevan.pico.domain.trackingSettings.internal.repository.TrackingSettingsRepository

/**
 * The [TrackingSettingsRepository] in [sharedPreferences]: tracking is on until it is turned off,
 * and not yet requested.
 */
internal class TrackingSettingsRepositoryImpl(
    private val sharedPreferences: SharedPreferences,
) : TrackingSettingsRepository {
    /**
     * edit without commit applies the change asynchronously on disk, while reads in this process
     * see it at once.
     */
    override fun setTrackingEnabled(enabled: Boolean) =
        sharedPreferences.edit { putBoolean(KEY_ENABLED, enabled) }

    override fun isTrackingEnabled(): Boolean = sharedPreferences.getBoolean(KEY_ENABLED, true)

    override fun setTrackingRequested(requested: Boolean) =
        sharedPreferences.edit { putBoolean(KEY_REQUESTED, requested) }

    override fun isTrackingRequested(): Boolean = sharedPreferences.getBoolean(KEY_REQUESTED, false)

    /**
     * The preference keys. Renaming one loses the value kept under the old name, so the default
     * applies again.
     */
    private companion object {
        const val KEY_ENABLED = "tracking_enabled"
        const val KEY_REQUESTED = "tracking_requested"
    }
}
