package com.dormevan.pico.domain.trackingSettings.internal.repository

import android.content.Context
import com.dormevan.pico.data.trackingSettings.repository.TrackingSettingsRepositoryImpl

/**
 * Repository used to store the SDK tracking related settings.
 */
internal interface TrackingSettingsRepository {
  /**
   * Sets if the SDK is enabled
   */
  fun setTrackingEnabled(enabled: Boolean)

  /**
   * Tells if the SDK is enabled
   */
  fun isTrackingEnabled(): Boolean

  /**
   * Sets if the SDK has already requested the permission to track
   */
  fun setTrackingRequested(requested: Boolean)

  /**
   * Tells if the SDK has already requested the permission to track
   */
  fun isTrackingRequested(): Boolean

  companion object TrackingSettingsRepositoryFactory {
    fun create(context: Context): TrackingSettingsRepository {
      // This file name is the persisted key for these settings. Renaming it leaves earlier values
      // unread. MODE_PRIVATE keeps the file to this app.
      val sharedPreferences =
        context.getSharedPreferences("tracking-settings-repository", Context.MODE_PRIVATE)
      return TrackingSettingsRepositoryImpl(sharedPreferences)
    }
  }
}
