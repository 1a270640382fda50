package com.dormevan.android.core.extensions

import androidx.datastore.core.DataStore
import com.google.protobuf.GeneratedMessageLite
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.first

/**
 * Creates a modified copy of type [T] using a set callback.
 */
fun <S : GeneratedMessageLite.Builder<T, S>, T : GeneratedMessageLite<T, S>> T.modify(
    action: S.() -> Unit,
): T = this
    .toBuilder()
    .also { block -> block.action() }
    .build()

/**
 * Reads a single value from the Datastore.
 */
suspend fun <T> DataStore<T>.readValue(defaultValue: T): T =
    readFlow(defaultValue).first()

/**
 * Reads the values of the Datastore as a [Flow], emitting [defaultValue] if reading fails.
 */
fun <T> DataStore<T>.readFlow(defaultValue: T): Flow<T> = data
    .catch { emit(defaultValue) }

/**
 * Updates the datastore with a provided action.
 */
suspend fun <S : GeneratedMessageLite.Builder<T, S>, T : GeneratedMessageLite<T, S>> DataStore<T>.update(
    action: S.() -> Unit,
) {
    // updateData applies the transform to the latest stored value and persists the rebuilt copy.
    // The stored message itself is never edited in place, because modify works on a builder.
    updateData { it.modify(action) }
}
