/*
 * Converts User.BundleSubscription to and from a JSON object with the keys features, expiry,
 * product_id and plan_id, mapping the snake_case keys onto camelCase properties. fromJson collects
 * values in any key order, skips unknown keys, and clears one mask bit for each key it finds. All
 * four constructor parameters have bits, so any absent key sends construction through the
 * reflective default-arguments constructor, which is cached in a volatile field. Non-null
 * properties reject an explicit JSON null at once, and toJson writes the four keys in a fixed
 * order using the same adapters.
 */
package com.dormevan.oracle.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

@Suppress("unused")
internal class User_BundleSubscriptionJsonAdapter(
    moshi: Moshi
) : JsonAdapter<User.BundleSubscription>() {
    private val options: JsonReader.Options = JsonReader.Options.of("features", "expiry",
        "product_id", "plan_id")

    private val featuresAdapter: JsonAdapter<List<String>> =
        moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java),
        emptySet(), "features")

    /**
     * This adapter reads both expiry and product_id, since both are non-null strings.
     */
    private val expiryAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
        "expiry")

    /**
     * A nullable String adapter, used only for plan_id, so a JSON null is accepted for that key.
     */
    private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
        emptySet(), "planId")

    @Volatile
    private var constructor: Constructor<User.BundleSubscription>? = null

    override fun toString(): String = buildString(45) {
        append("GeneratedJsonAdapter(").append("User.BundleSubscription").append(')')
    }

    override fun fromJson(reader: JsonReader): User.BundleSubscription {
        var features: List<String>? = null
        var expiry: String? = null
        var productId: String? = null
        var planId: String? = null

        var mask = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    features = featuresAdapter.fromJson(reader) ?: throw Util.unexpectedNull("features",
                        "features", reader)

                    // Bits 1, 2, 4 and 8 follow the constructor's parameter order: features,
                    // expiry, productId, planId.
                    mask = mask and (1).inv()
                }
                1 -> {
                    expiry = expiryAdapter.fromJson(reader) ?: throw Util.unexpectedNull("expiry",
                        "expiry", reader)

                    mask = mask and (2).inv()
                }
                2 -> {
                    productId = expiryAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "productId", "product_id", reader)

                    mask = mask and (4).inv()
                }
                3 -> {
                    // There is no null check here. An explicit null still clears bit 8, which
                    // gives planId the value null rather than its default.
                    planId = stringAdapter.fromJson(reader)
                    mask = mask and (8).inv()

                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // -16 means all four bits are cleared and every key was present. The non-null casts
        // therefore cannot meet a null, because explicit nulls were already rejected above.
        if (mask == -16) {
            @Suppress("UNCHECKED_CAST") return User.BundleSubscription(
                features = features as List<String>,
                expiry = expiry as String,
                productId = productId as String,
                planId = planId) as User.BundleSubscription
        } else {
            // Example: JSON without plan_id leaves mask = -1 & ~1 & ~2 & ~4 = -8. Bit 8 is still
            // set, so the constructor applies planId's default while the three values that were
            // read are passed through. Nulls passed for any other missing parameters are replaced
            // by their defaults in the same way.
            val localConstructor: Constructor<User.BundleSubscription> = this.constructor ?:
                User.BundleSubscription::class.java.getDeclaredConstructor(List::class.java,
                String::class.java, String::class.java, String::class.java,
                Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructor = it }
            return localConstructor.newInstance(
                features,
                expiry,
                productId,
                planId,
                mask,
                null)
        }
    }

    override fun toJson(writer: JsonWriter, value_: User.BundleSubscription?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("features")
        featuresAdapter.toJson(writer, value_.features)
        writer.name("expiry")
        expiryAdapter.toJson(writer, value_.expiry)
        writer.name("product_id")
        expiryAdapter.toJson(writer, value_.productId)
        // The plan_id key is written even when planId is null, and the writer's settings decide
        // whether a null is emitted.
        writer.name("plan_id")
        stringAdapter.toJson(writer, value_.planId)
        writer.endObject()
    }
}
