/*
 * Gives one shared Preferences DataStore named pico_logged_experiments, reached through a Context
 * extension or getDataStore.
 */
package com.dormevan.pico.domain

import android.content.Context
import androidx.datastore.preferences.preferencesDataStore

val Context.preferencesDataStore by preferencesDataStore(
    name = "pico_logged_experiments"
)

fun getDataStore(context: Context) = context.preferencesDataStore
