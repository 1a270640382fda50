/*
 * Converts Subscription objects to and from JSON objects with the keys product_id, features,
 * plan_id, secondary_apps and status, through Moshi. fromJson reads keys in any order and hands
 * each value to the adapter for its type. It records in a bitmask which optional fields it saw,
 * then builds the object either with the plain constructor or, via reflection, with the Kotlin
 * default-arguments constructor, which it looks up once and keeps in cachedConstructor. toJson
 * writes the five keys in a fixed order.
 */
package com.dormevan.oracle.models

import androidx.compose.runtime.internal.StabilityInferred
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

@StabilityInferred(parameters = 0)
class SubscriptionJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<Subscription>() {
    /**
     * selectName returns each key's index in this list, so the branch numbers in fromJson must
     * keep this order.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "product_id",
        "features",
        "plan_id",
        "secondary_apps",
        "status",
    )
    /**
     * Shared by product_id and status; both reject a JSON null with unexpectedNull.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java, emptySet(), "id")
    private val featuresAdapter: JsonAdapter<Set<String>> =
        moshi.adapter<Set<String>>(
            Types.newParameterizedType(Set::class.java,
                String::class.java), emptySet(), "features")
    private val planIdAdapter: JsonAdapter<String?> =
        moshi.adapter<String?>(String::class.java, emptySet(), "planId")
    private val secondaryAppsAdapter: JsonAdapter<List<SecondaryApp>> =
        moshi.adapter<List<SecondaryApp>>(Types.newParameterizedType(List::class.java,
            SecondaryApp::class.java), emptySet(), "secondaryApps")

    /**
     * Volatile so a constructor found by one thread is seen by others; two threads racing may each
     * look it up once.
     */
    @Volatile
    private var cachedConstructor: Constructor<Subscription>? = null

    override fun fromJson(reader: JsonReader): Subscription {
        var id: String? = null
        var features: Set<String>? = null
        var planId: String? = null
        var secondaryApps: List<SecondaryApp>? = null
        var status: String? = null
        // Starts with every bit set; bits 1 to 4 (features, planId, secondaryApps, status) are
        // cleared when their key appears. Bit 0 (id) is never cleared because id has no default.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                0 -> {
                    id = stringAdapter.fromJson(reader)
                    if (id == null) {
                        throw Util.unexpectedNull("id", "product_id", reader)
                    }
                }
                1 -> {
                    features = featuresAdapter.fromJson(reader)
                    if (features == null) {
                        throw Util.unexpectedNull("features", "features", reader)
                    }
                    mask0 = mask0 and 0x00000002.inv()
                }
                2 -> {
                    // planId may be null, yet its bit is still cleared, so an explicit null
                    // replaces the default.
                    planId = planIdAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00000004.inv()
                }
                3 -> {
                    secondaryApps = secondaryAppsAdapter.fromJson(reader)
                    if (secondaryApps == null) {
                        throw Util.unexpectedNull("secondaryApps", "secondary_apps", reader)
                    }
                    mask0 = mask0 and 0x00000008.inv()
                }
                4 -> {
                    status = stringAdapter.fromJson(reader)
                    if (status == null) {
                        throw Util.unexpectedNull("status", "status", reader)
                    }
                    mask0 = mask0 and 0x00000010.inv()
                }
                -1 -> {
                    // Unknown keys and their values are skipped, not rejected.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // 0xffffffe1 means bits 1 to 4 are all clear, so every optional key was present and the
        // plain constructor is enough.
        if (mask0 == 0xffffffe1.toInt()) {
            if (id == null) {
                throw Util.missingProperty("id", "product_id", reader)
            }
            return Subscription(
                id = id,
                features = features!!,
                planId = planId,
                secondaryApps = secondaryApps!!,
                status = status!!)
        }
        val localConstructor = this.cachedConstructor
        // Parameters are the five fields, the mask and a marker; each field whose mask bit is
        // still set takes its declared default.
        val localConstructor1: Constructor<Subscription> = localConstructor ?: Subscription::class.java.getDeclaredConstructor(String::class.java, Set::class.java, String::class.java, List::class.java, String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also{ cachedConstructor = it }
        val tmp0 = arrayOfNulls<Any?>(7)
        if (id == null) {
            throw Util.missingProperty("id", "product_id", reader)
        }
        tmp0[0] = id
        tmp0[1] = features
        tmp0[2] = planId
        tmp0[3] = secondaryApps
        tmp0[4] = status
        // Example: only product_id and status present gives mask 0xffffffef, so features, planId
        // and secondaryApps take their defaults.
        tmp0[5] = mask0
        tmp0[6] = null
        return localConstructor1.newInstance(*tmp0)
    }

    override fun toJson(writer: JsonWriter, value_: Subscription?) {
        // This adapter does not accept a null Subscription; null handling comes from wrapping it
        // with nullSafe().
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("product_id")
        stringAdapter.toJson(writer, value_.id)
        writer.name("features")
        featuresAdapter.toJson(writer, value_.features)
        writer.name("plan_id")
        planIdAdapter.toJson(writer, value_.planId)
        writer.name("secondary_apps")
        secondaryAppsAdapter.toJson(writer, value_.secondaryApps)
        writer.name("status")
        stringAdapter.toJson(writer, value_.status)
        writer.endObject()
    }

    override fun toString(): String = buildString(34) { append("GeneratedJsonAdapter(").append("Subscription").append(')') }
}
