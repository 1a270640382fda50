/*
 * Converts SecondaryApp to and from a JSON object with the keys bsp_id and plan_id. fromJson
 * accepts the keys in any order and records in a bitmask which ones arrived. It then calls the
 * constructor directly, or calls the Kotlin defaults constructor through reflection so that
 * missing keys take their declared defaults. That constructor is cached in constructorRef. toJson
 * always writes both keys.
 */
package com.dormevan.oracle.models

import androidx.compose.runtime.internal.StabilityInferred
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

@StabilityInferred(parameters = 0)
class SecondaryAppJsonAdapter(
    moshi: Moshi
) : JsonAdapter<SecondaryApp>() {
    private val options: JsonReader.Options = JsonReader.Options.of("bsp_id", "plan_id")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
        emptySet(), "bspId")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
        emptySet(), "planId")

    /**
     * Looked up on the first read that lacks a key, then reused; volatile so other threads see the
     * stored constructor.
     */
    @Volatile
    private var constructorRef: Constructor<SecondaryApp>? = null

    override fun fromJson(reader: JsonReader): SecondaryApp {
        var bspId: String? = null
        var planId: String? = null
        // Every bit starts set, and each key read clears its own bit, so a bit still set marks an
        // absent key.
        var mask = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> { // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // A JSON null here throws with the property name, JSON key and reader path
                    // instead of storing null.
                    bspId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("bspId",
                        "bsp_id", reader)
                    // $mask and inv() inlined
                    mask = mask and 0xfffffffe.toInt()
                }
                1 -> {
                    // JSON null is accepted and still clears bit 1, so an explicit null replaces
                    // any default.
                    val _v = nullableStringAdapter.fromJson(reader)
                    if (_v == null) {
                        planId = null
                        // $mask and inv() inlined
                        mask = mask and 0xfffffffd.toInt()
                    } else {
                        planId = _v
                        // $mask and inv() inlined
                        mask = mask and 0xfffffffd.toInt()
                    }
                }
            }
        }
        reader.endObject()
        // With both keys the mask is 0xfffffffc. With only bsp_id it is 0xfffffffe, so bit 1 stays
        // set and the defaults constructor fills planId.
        if (mask == 0xfffffffc.toInt()) {
            // All parameters with defaults are set, invoke the constructor directly
            return SecondaryApp(
                bspId = bspId as String,
                planId = planId
            )
        } else {
            // Reflectively invoke the synthetic defaults constructor
            @Suppress("UNCHECKED_CAST")
            val localConstructor: Constructor<SecondaryApp> = this.constructorRef ?:
            SecondaryApp::class.java.getDeclaredConstructor(String::class.java, String::class.java,
                Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                    this.constructorRef = it
                        }
            return localConstructor.newInstance(
                bspId,
                planId,
                mask,
                null // DefaultConstructorMarker
            )
        }
    }

    override fun toJson(writer: JsonWriter, value: SecondaryApp?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable " +
                        "values.")
        }
        writer.beginObject()
        writer.name("bsp_id")
        stringAdapter.toJson(writer, value.bspId)
        writer.name("plan_id")
        nullableStringAdapter.toJson(writer, value.planId)
        writer.endObject()
    }

    /**
     * The initial capacity of 34 is the exact length of the result: 21 + 12 + 1 characters.
     */
    override fun toString(): String = buildString(34) {
        append("GeneratedJsonAdapter(").append("SecondaryApp").append(')')
    }
}
