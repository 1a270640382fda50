/*
 * Converts User.TermsOfService to and from a JSON object whose only known key is
 * last_accepted_version. fromJson ignores any other keys and uses a single mask bit to tell
 * whether that key was present. If it was, the constructor is called directly; if not, the cached
 * reflective default-arguments constructor is used. toJson writes that one key.
 */
package com.dormevan.oracle.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

@Suppress("unused")
internal class User_TermsOfServiceJsonAdapter(
    moshi: Moshi
) : JsonAdapter<User.TermsOfService>() {
    private val options: JsonReader.Options = JsonReader.Options.of("last_accepted_version")

    private val lastAcceptedVersionAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "lastAcceptedVersion")

    @Volatile
    private var constructor: Constructor<User.TermsOfService>? = null

    override fun toString(): String = buildString(41) {
        append("GeneratedJsonAdapter(").append("User.TermsOfService").append(')')
    }

    override fun fromJson(reader: JsonReader): User.TermsOfService {
        var lastAcceptedVersion: String? = null

        var mask = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // A JSON null is stored as it is and still clears the bit, so it replaces the
                    // default with null.
                    lastAcceptedVersion = lastAcceptedVersionAdapter.fromJson(reader)
                    mask = mask and (1).inv()
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // -2 is -1 with bit 1 cleared, meaning the key was present.
        if (mask == -2) {
            @Suppress("UNCHECKED_CAST") return User.TermsOfService(
                lastAcceptedVersion = lastAcceptedVersion) as User.TermsOfService
        } else {
            // Reached for an object without last_accepted_version, such as {}. The mask stays -1,
            // so Kotlin applies the parameter's default instead of the null passed in.
            val localConstructor: Constructor<User.TermsOfService> = this.constructor ?:
                User.TermsOfService::class.java.getDeclaredConstructor(String::class.java,
                Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructor = it }
            return localConstructor.newInstance(
                lastAcceptedVersion,
                mask,
                null)
        }
    }

    override fun toJson(writer: JsonWriter, value_: User.TermsOfService?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("last_accepted_version")
        // The key is written even when the value is null, and the writer's settings decide whether
        // a null is emitted.
        lastAcceptedVersionAdapter.toJson(writer, value_.lastAcceptedVersion)
        writer.endObject()
    }
}
