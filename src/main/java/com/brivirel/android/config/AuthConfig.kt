/*
 * Models an authentication config holding an API key and a server URL, with a hand-written Gson
 * TypeAdapter that reads and writes it field by field. Reading returns null for JSON null or any
 * non-object value, fills only the two known fields and skips unknown ones. Writing emits null for
 * a null config and leaves out each field whose value is null.
 */
package com.brivirel.android.config

import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import com.google.gson.internal.bind.TypeAdapters
import com.google.gson.reflect.TypeToken
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.google.gson.stream.JsonWriter

class AuthConfig {

    @SerializedName("apiKey")
    var apiKey: String? = null

    @SerializedName("serverUrl")
    var serverUrl: String? = null



    class TypeAdapter(private val mGson: Gson) : com.google.gson.TypeAdapter<AuthConfig>() {

        override fun read(reader: JsonReader): AuthConfig? {
            val peek = reader.peek()
            if (JsonToken.NULL == peek) {
                reader.nextNull()
                return null
            }

            // A non-object value such as a string or array is consumed with skipValue, so the
            // reader moves past it, and it yields null rather than an error.
            if (JsonToken.BEGIN_OBJECT != peek) {
                reader.skipValue()
                return null
            }

            reader.beginObject()
            val authConfig = AuthConfig()
            while (reader.hasNext()) {
                when (reader.nextName()) {
                    "apiKey" -> authConfig.apiKey = TypeAdapters.STRING.read(reader)
                    "serverUrl" -> authConfig.serverUrl = TypeAdapters.STRING.read(reader)
                    else -> reader.skipValue()
                }
            }
            reader.endObject()
            return authConfig
        }

        override fun write(out: JsonWriter, authConfig: AuthConfig?) {



            if (null == authConfig) {
                out.nullValue()
                return
            }

            out.beginObject()

            // Null fields are left out rather than written as JSON null, so reading the output
            // back gives the same nulls.
            authConfig.apiKey?.let {
                out.name("apiKey")
                TypeAdapters.STRING.write(out, authConfig.apiKey)
            }

            authConfig.serverUrl?.let {
                out.name("serverUrl")
                TypeAdapters.STRING.write(out, authConfig.serverUrl)
            }

            out.endObject()
        }

        companion object {
            @JvmField
            val TYPE_TOKEN: TypeToken<AuthConfig> = TypeToken.get(AuthConfig::class.java)
        }
    }
}
