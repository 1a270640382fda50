/*
 * Converts User.PrivacyNotice to and from a JSON object with the keys last_acknowledged_version,
 * is_at_least_16 and required_consents. The nested IsAtLeast16 value and the Consent list are
 * handed to adapters obtained from the same Moshi instance. fromJson reads the keys in any order,
 * ignores unknown ones, and clears a mask bit for each known key it finds. When all three keys
 * appear it calls the constructor directly; otherwise it calls the cached reflective
 * default-arguments constructor so that Kotlin fills in the missing values. toJson writes the
 * three keys in a fixed order.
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
internal class User_PrivacyNoticeJsonAdapter(
    moshi: Moshi
) : JsonAdapter<User.PrivacyNotice>() {
    private val options: JsonReader.Options = JsonReader.Options.of("last_acknowledged_version",
        "is_at_least_16", "required_consents")

    /**
     * The value read with this adapter is not null-checked, so a JSON null becomes a null
     * lastAcknowledgedVersion and still clears bit 1.
     */
    private val lastAcknowledgedVersionAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "lastAcknowledgedVersion")

    private val isAtLeast16Adapter: JsonAdapter<User.PrivacyNotice.IsAtLeast16> =
        moshi.adapter(User.PrivacyNotice.IsAtLeast16::class.java, emptySet(), "isAtLeast16")

    /**
     * Built from a parameterized List of Consent type, so that Moshi resolves the element adapter
     * for Consent.
     */
    private val requiredConsentsAdapter:
        JsonAdapter<List<User.PrivacyNotice.Consent>> =
        moshi.adapter(Types.newParameterizedType(List::class.java,
        User.PrivacyNotice.Consent::class.java), emptySet(), "requiredConsents")

    @Volatile
    private var constructor: Constructor<User.PrivacyNotice>? = null

    override fun toString(): String = buildString(40) {
        append("GeneratedJsonAdapter(").append("User.PrivacyNotice").append(')')
    }

    override fun fromJson(reader: JsonReader): User.PrivacyNotice {
        var lastAcknowledgedVersion: String? = null
        var isAtLeast16: User.PrivacyNotice.IsAtLeast16? = null
        var requiredConsents: List<User.PrivacyNotice.Consent>? = null

        // Bits 1, 2 and 4 stand for lastAcknowledgedVersion, isAtLeast16 and requiredConsents, in
        // constructor order.
        var mask = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    lastAcknowledgedVersion = lastAcknowledgedVersionAdapter.fromJson(reader)
                    mask = mask and (1).inv()
                }
                1 -> {
                    // An explicit null fails here, while an absent key falls back to the
                    // constructor's default.
                    isAtLeast16 = isAtLeast16Adapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "isAtLeast16", "is_at_least_16", reader)

                    mask = mask and (2).inv()
                }
                2 -> {
                    requiredConsents = requiredConsentsAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("requiredConsents", "required_consents", reader)

                    mask = mask and (4).inv()
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // -8 is -1 with the low three bits cleared, meaning every key was present and the casts
        // below see non-null values.
        if (mask == -8) {
            @Suppress("UNCHECKED_CAST") return User.PrivacyNotice(
                lastAcknowledgedVersion = lastAcknowledgedVersion,
                isAtLeast16 = isAtLeast16 as User.PrivacyNotice.IsAtLeast16,
                requiredConsents = requiredConsents as List<User.PrivacyNotice.Consent>) as User.PrivacyNotice
        } else {
            // Example: if only is_at_least_16 is present, mask = -1 & ~2 = -3.
            // lastAcknowledgedVersion and requiredConsents then take their defaults, and the nulls
            // passed for them are ignored.
            val localConstructor: Constructor<User.PrivacyNotice> = this.constructor ?:
                User.PrivacyNotice::class.java.getDeclaredConstructor(String::class.java,
                User.PrivacyNotice.IsAtLeast16::class.java, List::class.java,
                Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructor = it }
            return localConstructor.newInstance(
                lastAcknowledgedVersion,
                isAtLeast16,
                requiredConsents,
                mask,
                null)
        }
    }

    override fun toJson(writer: JsonWriter, value_: User.PrivacyNotice?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("last_acknowledged_version")
        lastAcknowledgedVersionAdapter.toJson(writer, value_.lastAcknowledgedVersion)
        writer.name("is_at_least_16")
        isAtLeast16Adapter.toJson(writer, value_.isAtLeast16)
        writer.name("required_consents")
        requiredConsentsAdapter.toJson(writer, value_.requiredConsents)
        writer.endObject()
    }
}
