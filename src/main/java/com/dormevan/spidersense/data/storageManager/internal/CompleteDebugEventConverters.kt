/*
 * Converts debug events to and from JSON text so Room can keep them in one column.
 */
package com.dormevan.spidersense.data.storageManager.internal

import androidx.room.TypeConverter
import com.dormevan.spidersense.domain.entities.CompleteDebugEvent
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory

internal class CompleteDebugEventConverters {

    /**
     * Built once on first use; nullSafe lets toEvent return null for a JSON null, and
     * serializeNulls writes null fields instead of dropping them.
     */
    private val adapter: JsonAdapter<CompleteDebugEvent> by lazy {

        Moshi.Builder().add(KotlinJsonAdapterFactory()).build()
            .adapter(CompleteDebugEvent::class.java)
            .nullSafe().serializeNulls()
    }

    @TypeConverter
    fun toEvent(json: String): CompleteDebugEvent? = adapter.fromJson(json)

    @TypeConverter
    fun fromEvent(completeDebugEvent: CompleteDebugEvent): String =
        adapter.toJson(completeDebugEvent)
}
