/*
 * Limits reads from SharedPreferences to an optional key set. When keySet is null any key is
 * allowed; otherwise reading another key makes check throw IllegalStateException.
 */
package com.dormevan.storage.migration.sharedPreferences

import android.content.SharedPreferences

class SharedPreferencesView(
  private val prefs: SharedPreferences,
  private val keySet: Set<String>? = null
) {
  private fun checkKey(key: String) =
    key.also { check(keySet == null || it in keySet) { "Can't access key $key - outside keySet: $keySet" } }

  fun getString(key: String, defValue: String?) = prefs.getString(checkKey(key), defValue)
}
