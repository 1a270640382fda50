/*
 * Converts NonConsumable values to and from JSON objects, mapping the snake_case keys onto its
 * properties. Reading walks the object once, keeps each value in a local, and clears one mask bit
 * for each optional key it sees. Writing emits all five keys in a fixed order. The mask then
 * chooses between the plain constructor and a reflective defaults constructor, which is looked up
 * once and cached.
 */
package com.dormevan.oracle.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class NonConsumableJsonAdapter(
    moshi: Moshi
) : JsonAdapter<NonConsumable>() {

    /**
     * selectName returns an index into this list, so the when branches 0 to 4 depend on this exact
     * order.
     */
    val options: JsonReader.Options = JsonReader.Options.of(
        "product_id",
        "features",
        "plan_id",
        "secondary_apps",
        "status"
    )
    val idAdapter: JsonAdapter<String> = moshi.adapter(
        String::class.java,
        emptySet(), "id"
    )
    val featuresAdapter: JsonAdapter<Set<String>> = moshi.adapter(
        Types.newParameterizedType(
            Set::class.java,
            String::class.java
        ),
        emptySet(), "features"
    )
    /**
     * This adapter is declared nullable, so a JSON null for plan_id is kept as null rather than
     * rejected.
     */
    val planIdAdapter: JsonAdapter<String?> = moshi.adapter(
        String::class.java,
        emptySet(), "planId"
    )
    val secondaryAppsAdapter: JsonAdapter<List<SecondaryApp>> = moshi.adapter(
        Types.newParameterizedType(
            List::class.java,
            SecondaryApp::class.java
        ),
        emptySet(), "secondaryApps"
    )

    @Volatile
    var cachedConstructor: Constructor<NonConsumable>? = null

    override fun fromJson(reader: JsonReader): NonConsumable {

        var id: String? = null
        var features: Set<String>? = null
        var planId: String? = null
        var secondaryApps: List<SecondaryApp>? = null
        var status: String? = null
        // The mask starts with every bit set, and bits 1 to 4 stand for features, planId,
        // secondaryApps and status. id gets no bit because it has no default.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // A JSON null here throws rather than falling back to a default, and a
                    // repeated key overwrites the earlier value.
                    id = idAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "id", "product_id",
                        reader
                    )
                }
                1 -> {
                    features = featuresAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "features", "features", reader
                    )
                    mask0 = mask0 and 2.inv()
                }
                2 -> {
                    planId = planIdAdapter.fromJson(reader)
                    mask0 = mask0 and 4.inv()
                }
                3 -> {
                    secondaryApps = secondaryAppsAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull(
                            "secondaryApps",
                            "secondary_apps", reader
                        )
                    mask0 = mask0 and 8.inv()
                }
                4 -> {
                    status = idAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "status", "status",
                        reader
                    )
                    mask0 = mask0 and 0x10.inv()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // if all the parameters inside the constructor are set we can immediately call the constructor
        if (mask0 == -31) {
            // Clearing bits 1 to 4 from -1 subtracts 2+4+8+16 = 30. So -31 means all four optional
            // keys were read and the casts below cannot meet null, while id is still checked.
            return NonConsumable(
                id = id ?: throw Util.missingProperty("id", "product_id", reader),
                features = features as Set<String>,
                planId = planId,
                secondaryApps = secondaryApps as List<SecondaryApp>,
                status = status as String
            )
        }

        // otherwise use the synthetic defaults constructor, which fills in the parameters whose bit is still set
        val localConstructor: Constructor<NonConsumable> = this.cachedConstructor
            ?: NonConsumable::class.java.getDeclaredConstructor(
                String::class.java,
                Set::class.java,
                String::class.java,
                List::class.java,
                String::class.java,
                Integer.TYPE,
                Util.DEFAULT_CONSTRUCTOR_MARKER
            ).also {
            this.cachedConstructor = it
        }

        // Each set bit makes the constructor use that parameter's default. For example, a missing
        // status leaves bit 4 set (mask -15), so the null passed for it is ignored; the trailing
        // null fills the marker parameter.
        return localConstructor.newInstance(
            id ?: throw Util.missingProperty("id", "product_id", reader),
            features,
            planId,
            secondaryApps,
            status,
            mask0,
            null
        )
    }

    override fun toJson(
        writer: JsonWriter,
        nonConsumable: NonConsumable?
    ) {
        if (nonConsumable == null) {
            // Null input is rejected instead of being written as a JSON null.
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()

        // The keys match those read in fromJson, so the output can be read back by this adapter.
        writer.name("product_id")
        idAdapter.toJson(writer, nonConsumable.id)

        writer.name("features")
        featuresAdapter.toJson(writer, nonConsumable.features)

        writer.name("plan_id")
        planIdAdapter.toJson(writer, nonConsumable.planId)

        writer.name("secondary_apps")
        secondaryAppsAdapter.toJson(writer, nonConsumable.secondaryApps)

        writer.name("status")
        idAdapter.toJson(writer, nonConsumable.status)

        writer.endObject()
    }

    override fun toString(): String {
        // Names the target type in debugging output.
        return ("GeneratedJsonAdapter(" + "NonConsumable" + ")")
    }
}
