/*
 * Opens a named SharedPreferences file. When encrypted, it goes through EncryptedSharedPreferences
 * with an AES-256-GCM master key, SIV-encrypted key names and GCM-encrypted values; otherwise it
 * opens the app-private plain file.
 */
package com.dormevan.storage

import android.content.Context
import android.content.SharedPreferences

import androidx.security.crypto.EncryptedSharedPreferences
import androidx.security.crypto.MasterKey

fun createPreferences(context: Context, name: String, encrypted: Boolean): SharedPreferences =
  if (encrypted) {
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
