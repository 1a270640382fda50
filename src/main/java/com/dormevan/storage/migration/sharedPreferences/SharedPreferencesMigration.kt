/*
 * Runs a caller-supplied migration over a SharedPreferencesView. The preferences property is lazy
 * and only migrate reads it, so shouldMigrate never opens the file. cleanUp does nothing, so the
 * source file is kept.
 */
package com.dormevan.storage.migration.sharedPreferences

import android.content.SharedPreferences

import androidx.datastore.core.DataMigration

class SharedPreferencesMigration<T : Any>(
  produceSharedPreferences: () -> SharedPreferences,
  private val shouldRunMigration: suspend (currentData: T) -> Boolean,
  private val migrate: suspend (sharedPreferences: SharedPreferencesView, currentData: T) -> T
) : DataMigration<T> {
  private val sharedPreferences by lazy(produceSharedPreferences)
  override suspend fun cleanUp() {
  }

  override suspend fun migrate(currentData: T) =
    migrate(SharedPreferencesView(prefs = sharedPreferences), currentData)

  override suspend fun shouldMigrate(currentData: T) = shouldRunMigration(currentData)
}
