/*
 * Converts DebugEventForBackend to and from a JSON object using Moshi. Construction looks up one
 * adapter per value type from the given Moshi instance, and fromJson and toJson reuse those
 * adapters for every field. Reading matches each key against the options table by index and stores
 * each value in a local nullable slot. The event is built only after the object closes, so a
 * missing required key is reported after the whole object has been read.
 */
package com.dormevan.spidersense.domain.network.entities

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

internal class DebugEventForBackendJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<DebugEventForBackend>() {
    /**
     * The index order here is what the when branches in fromJson depend on: 0 is "id" and 7 is
     * "is_meta_event", so adding or reordering a name shifts every branch.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "id", "severity", "categories", "description", "error_code", "info", "created_at",
        "is_meta_event"
    )

    /**
     * Both id and severity use this adapter, and the trailing name only labels the property for
     * Moshi.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(
        String::class.java,
        emptySet(), "id"
    )

    private val listAdapter: JsonAdapter<List<String>> = moshi.adapter(
        Types.newParameterizedType(
            List::class.java,
            String::class.java
        ),
        emptySet(), "categories"
    )

    /**
     * It differs from stringAdapter only in declared type, which lets description and error_code
     * hold a JSON null that the required fields reject.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(
        String::class.java,
        emptySet(), "description"
    )

    private val mapAdapter: JsonAdapter<Map<String, Any>> = moshi.adapter(
        Types.newParameterizedType(
            Map::class.java,
            String::class.java, Any::class.java
        ),
        emptySet(), "info"
    )

    private val doubleAdapter: JsonAdapter<Double> = moshi.adapter(
        Double::class.javaPrimitiveType,
        emptySet(), "createdAt"
    )

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(
        Boolean::class.javaPrimitiveType,
        emptySet(), "isMetaEvent"
    )

    /**
     * Every slot starts as null so that a missing key can be detected after the loop, and a
     * repeated key simply overwrites the earlier value.
     */
    override fun fromJson(reader: JsonReader): DebugEventForBackend {
        var id: String? = null
        var severity: String? = null
        var categories: List<String>? = null
        var description: String? = null
        var errorCode: String? = null
        var info: Map<String, Any>? = null
        var createdAt: Double? = null
        var isMetaEvent: Boolean? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // selectName returns the key's index in options, or -1 for a name that is not in the
            // table.
            when (reader.selectName(options)) {
                -1 -> {
                    // Both calls are needed, because skipping only the name would leave its value
                    // to be read as if it were the next key.
                    reader.skipName()
                    reader.skipValue()
                }
                // A key that is present with an explicit JSON null fails here at once through
                // unexpectedNull, which names the Kotlin property and then the JSON key.
                0 -> id =
                    stringAdapter.fromJson(
                        reader
                    ) ?: throw Util.unexpectedNull(
                        "id", "id",
                        reader
                    )
                1 -> severity =
                    stringAdapter.fromJson(
                        reader
                    ) ?: throw Util.unexpectedNull(
                        "severity",
                        "severity", reader
                    )
                2 -> categories =
                    listAdapter.fromJson(
                        reader
                    ) ?: throw Util.unexpectedNull(
                        "categories", "categories",
                        reader
                    )
                // The two optional fields end up null both when the key holds null and when the
                // key is absent.
                3 -> description = nullableStringAdapter.fromJson(reader)
                4 -> errorCode = nullableStringAdapter.fromJson(reader)
                5 -> info =
                    mapAdapter.fromJson(
                        reader
                    ) ?: throw Util.unexpectedNull(
                        "info", "info",
                        reader
                    )
                // Here the property name and the JSON key differ, createdAt versus created_at, and
                // the error reports both.
                6 -> createdAt =
                    doubleAdapter.fromJson(
                        reader
                    ) ?: throw Util.unexpectedNull(
                        "createdAt", "created_at",
                        reader
                    )
                7 -> isMetaEvent =
                    booleanAdapter.fromJson(
                        reader
                    ) ?: throw Util.unexpectedNull(
                        "isMetaEvent",
                        "is_meta_event", reader
                    )
            }
        }
        // A required slot that is still null here means its key never appeared; for example, an
        // object holding only "id" fails on severity, the first missing key checked.
        reader.endObject()
        return DebugEventForBackend(
            id = id ?: throw Util.missingProperty(
                "id", "id",
                reader
            ),
            severity = severity ?: throw Util.missingProperty(
                "severity", "severity",
                reader
            ),
            categories = categories ?: throw Util.missingProperty(
                "categories",
                "categories", reader
            ),
            description = description,
            errorCode = errorCode,
            info = info ?: throw Util.missingProperty("info", "info", reader),
            createdAt = createdAt ?: throw Util.missingProperty(
                "createdAt", "created_at",
                reader
            ),
            isMetaEvent = isMetaEvent ?: throw Util.missingProperty(
                "isMetaEvent",
                "is_meta_event", reader
            ),
        )
    }

    /**
     * A null value is rejected rather than written, and callers that need nullable output wrap the
     * adapter with nullSafe.
     */
    override fun toJson(writer: JsonWriter, value: DebugEventForBackend?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        stringAdapter.toJson(writer, value.id)
        writer.name("severity")
        stringAdapter.toJson(writer, value.severity)
        writer.name("categories")
        listAdapter.toJson(writer, value.categories)
        writer.name("description")
        nullableStringAdapter.toJson(writer, value.description)
        writer.name("error_code")
        nullableStringAdapter.toJson(writer, value.errorCode)
        writer.name("info")
        mapAdapter.toJson(writer, value.info)
        writer.name("created_at")
        doubleAdapter.toJson(writer, value.createdAt)
        writer.name("is_meta_event")
        booleanAdapter.toJson(writer, value.isMetaEvent)
        writer.endObject()
    }

    /**
     * The 42 is only the builder's starting capacity, and the resulting text never changes.
     */
    override fun toString(): String = buildString(42) {
        append("GeneratedJsonAdapter(").append("DebugEventForBackend").append(')')
    }
}
