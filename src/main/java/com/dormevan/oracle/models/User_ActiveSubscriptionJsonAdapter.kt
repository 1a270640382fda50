/*
 * Converts User.ActiveSubscription to and from a JSON object with the keys id, vendor and
 * timestamp, using Moshi String and Long adapters. fromJson reads the keys in any order into
 * locals, ignores unknown keys, and records in a bitmask whether timestamp appeared. The mask then
 * chooses between the plain constructor and a reflective constructor that fills in default values.
 * That reflective constructor is looked up once and kept in a volatile field for later calls, and
 * toJson writes the three keys in a fixed order.
 */
package com.dormevan.oracle.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

@Suppress("unused")
internal class User_ActiveSubscriptionJsonAdapter(
    moshi: Moshi
) : JsonAdapter<User.ActiveSubscription>() {
    /**
     * selectName returns an index into this list, and the when branches below depend on that
     * order: 0 is id, 1 is vendor and 2 is timestamp.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "vendor",
        "timestamp")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
        emptySet(), "id")

    private val timestampAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.javaObjectType,
        emptySet(), "timestamp")

    /**
     * Filled in on first use. If two threads race, each stores an equivalent constructor, so the
     * only cost is a repeated lookup.
     */
    @Volatile
    private var constructor: Constructor<User.ActiveSubscription>? = null

    override fun toString(): String = buildString(45) {
        append("GeneratedJsonAdapter(").append("User.ActiveSubscription").append(')')
    }

    override fun fromJson(reader: JsonReader): User.ActiveSubscription {
        var id: String? = null
        var vendor: String? = null
        var timestamp: Long? = null

        // All bits start set, and a cleared bit marks a defaulted parameter that was found in the
        // JSON. Only timestamp, the third parameter, has a bit (4); id and vendor have none
        // because they are required.
        var mask = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // An explicit JSON null for id fails here, while a missing id fails later with
                    // missingProperty.
                    id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id",
                        reader)

                }
                1 -> {
                    vendor = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("vendor",
                        "vendor", reader)

                }
                2 -> {
                    timestamp = timestampAdapter.fromJson(reader)
                    // The bit is cleared even when the value is an explicit null, so a JSON null
                    // overrides the default.
                    mask = mask and (4).inv()

                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // -5 is -1 with bit 4 cleared, meaning timestamp was present and no default is needed.
        if (mask == -5) {
            @Suppress("UNCHECKED_CAST") return User.ActiveSubscription(
                id = id ?: throw Util.missingProperty("id", "id", reader),
                vendor = vendor ?: throw Util.missingProperty("vendor", "vendor", reader),
                timestamp = timestamp) as User.ActiveSubscription
        } else {
            // Bit 4 is still set here, so this Kotlin default-arguments constructor ignores the
            // null timestamp passed to it and applies the default. The trailing null fills the
            // marker parameter.
            val localConstructor: Constructor<User.ActiveSubscription> = this.constructor ?:
                User.ActiveSubscription::class.java.getDeclaredConstructor(String::class.java,
                String::class.java, Long::class.javaObjectType, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructor = it }
            return localConstructor.newInstance(
                id ?: throw Util.missingProperty("id", "id", reader),
                vendor ?: throw Util.missingProperty("vendor", "vendor", reader),
                timestamp,
                mask,
                null)
        }
    }

    override fun toJson(writer: JsonWriter, value_: User.ActiveSubscription?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // The timestamp key is written even when the value is null; whether a null then appears in
        // the output depends on the writer's settings.
        writer.beginObject()
        writer.name("id")
        stringAdapter.toJson(writer, value_.id)
        writer.name("vendor")
        stringAdapter.toJson(writer, value_.vendor)
        writer.name("timestamp")
        timestampAdapter.toJson(writer, value_.timestamp)
        writer.endObject()
    }
}
