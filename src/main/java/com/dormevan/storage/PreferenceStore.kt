/*
 * Wraps a SharedPreferences instance with an in-memory cache map and a table of weakly held state
 * flows keyed by typed Key objects. contains checks the cache first and then the backing
 * preferences while holding the store's lock. updateFlow pushes a new value, or the registered
 * default when the value is null, into the flow watching that key, and drops the entry once that
 * flow has been garbage collected.
 */
package com.dormevan.storage

import android.content.Context
import android.content.SharedPreferences

import com.squareup.moshi.Moshi

import kotlinx.coroutines.flow.MutableStateFlow

class PreferenceStore(
  private val name: String,
  val cacheInMemory: Boolean,
  private val encrypted: Boolean,
  @PublishedApi internal val moshi: Moshi,
  val sharedPreferences: SharedPreferences,
  @PublishedApi internal val cache: MutableMap<PreferenceStore.Key<*>, Any?>
) {
  // Weakly held flows observing a key, updated whenever that key's value changes
  private val flows = mutableMapOf<PreferenceStore.Key<*>, _FlowWeakRefAndDefaultValue>()

  constructor(
    name: String,
    context: Context,
    cacheInMemory: Boolean = true,
    encrypted: Boolean,
    moshi: Moshi,
    sharedPreferences: SharedPreferences = createPreferences(
      context,
      name,
      encrypted
    ),
    cache: MutableMap<PreferenceStore.Key<*>, Any?> = mutableMapOf()
  ) : this(
    name = name,
    cacheInMemory = cacheInMemory,
    encrypted = encrypted,
    moshi = moshi,
    sharedPreferences = sharedPreferences,
    cache = cache
  )

  /**
   * Equality uses only name, so Key<Int>("a") and Key<String>("a") hit the same cache and flow
   * entries.
   */
  data class Key<T>(val name: String)

  fun <T> contains(key: Key<T>): Boolean =
    synchronized(this) { cache.containsKey(key) || sharedPreferences.contains(key.name) }

  @Suppress("UNCHECKED_CAST")
  fun <T> updateFlow(key: Key<T>, value: T?) {
    flows[key]?.let {
      val flow = it.flowWeakRef.get() as MutableStateFlow<T?>?
      if (flow != null) {
        flow.value = value ?: it.defaultValue as T?
      } else {
        flows.remove(key)
      }
    }
  }
}
