/*
 * Builds DataStore migrations that read from an existing SharedPreferences file, plain or
 * encrypted. createMigration passes SharedPreferencesMigration a factory lambda, so the file opens
 * only when the migration first needs it, and the caller's predicate and transform go through
 * unchanged.
 */
package com.dormevan.storage.migration

import android.content.Context
import android.content.SharedPreferences

import androidx.security.crypto.EncryptedSharedPreferences
import androidx.security.crypto.MasterKey

import com.dormevan.storage.migration.sharedPreferences.SharedPreferencesMigration
import com.dormevan.storage.migration.sharedPreferences.SharedPreferencesView

object PreferenceMigrations {

  fun <T : Any> createMigration(
    context: Context,
    sharedPrefsName: String,
    encrypted: Boolean,
    shouldRunMigration: suspend (currentData: T) -> Boolean,
    migration: suspend (sharedPreferences: SharedPreferencesView, currentData: T) -> T
  ) = SharedPreferencesMigration(
    produceSharedPreferences = {
      openPreferences(context, sharedPrefsName, encrypted)
    },
    shouldRunMigration = shouldRunMigration,
    migrate = migration
  )

  /**
   * Uses the same settings as createPreferences, so a migration reads the file PreferenceStore
   * wrote under that name and encryption flag.
   */
  private fun openPreferences(
    context: Context,
    name: String,
    encrypted: Boolean
  ): SharedPreferences = if (encrypted) {
    EncryptedSharedPreferences.create(
      context,
      name,
      MasterKey.Builder(context).setKeyScheme(MasterKey.KeyScheme.AES256_GCM).build(),
      EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
      EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM
    )
  } else {
    context.getSharedPreferences(name, Context.MODE_PRIVATE)
  }
}
