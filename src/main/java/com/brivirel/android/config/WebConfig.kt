/*
 * Holds three optional string settings read from JSON and turns them into a HelpWebConfig. The
 * nested Gson TypeAdapter reads a JSON object one key at a time and skips keys it does not know.
 * When writing, it emits only the fields that are non-null. toHelpConfig then fills the gaps:
 * appId falls back to the application's package name and webContentHost to a fixed host, while a
 * missing helpVersion is an error.
 */
package com.brivirel.android.config

import android.app.Application
import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import com.google.gson.internal.bind.TypeAdapters
import com.google.gson.reflect.TypeToken
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.google.gson.stream.JsonWriter

class WebConfig {

    @SerializedName("app_id")
    var appId: String? = null

    @SerializedName("help_version")
    var helpVersion: String? = null

    @SerializedName("web_content_host")
    var webContentHost: String? = null

    class TypeAdapter(private val mGson: Gson) : com.google.gson.TypeAdapter<WebConfig>() {

        /**
         * Returns null for a JSON null or for any value that is not an object, such as a string or
         * array. It consumes that value, so the reader stays positioned for the next element.
         */
        override fun read(reader: JsonReader): WebConfig? {
            val token = reader.peek()
            if (JsonToken.NULL == token) {
                reader.nextNull()
                return null
            } else if (JsonToken.BEGIN_OBJECT != token) {
                reader.skipValue()
                return null
            }
            reader.beginObject()
            val config = WebConfig()
            // Keys may come in any order. A repeated key overwrites the earlier value, and unknown
            // keys are skipped so extra fields do not break parsing.
            while (reader.hasNext()) {
                val name = reader.nextName()
                when (name) {
                    "help_version" -> config.helpVersion = TypeAdapters.STRING.read(reader)
                    "app_id" -> config.appId = TypeAdapters.STRING.read(reader)
                    "web_content_host" -> config.webContentHost = TypeAdapters.STRING.read(reader)
                    else -> reader.skipValue()
                }
            }
            reader.endObject()
            return config
        }

        /**
         * Null fields are left out rather than written as JSON null, so reading the output back
         * gives the same object.
         */
        override fun write(writer: JsonWriter, config: WebConfig?) {
            if (config == null) {
                writer.nullValue()
                return
            }
            writer.beginObject()
            if (config.appId != null) {
                writer.name("app_id")
                TypeAdapters.STRING.write(writer, config.appId)
            }
            if (config.helpVersion != null) {
                writer.name("help_version")
                TypeAdapters.STRING.write(writer, config.helpVersion)
            }
            if (config.webContentHost != null) {
                writer.name("web_content_host")
                TypeAdapters.STRING.write(writer, config.webContentHost)
            }
            writer.endObject()
        }

        companion object {
            /**
             * Exposed as a static field to Java callers through JvmField.
             */
            @JvmField
            val TYPE_TOKEN: TypeToken<WebConfig> = TypeToken.get(
                WebConfig::class.java
            )
        }
    }

    fun toHelpConfig(app: Application): HelpWebConfig {
        // helpVersion has no default. For example, {"app_id":"x"} throws here, while
        // {"help_version":"2"} gives the app's package name and the fixed fallback host.
        val helpVersion = helpVersion ?: throw IllegalArgumentException("'help_version' should be specified")
        return HelpWebConfig(
            helpVersion,
            appId ?: app.packageName,
            webContentHost ?: "webcontent.example",
        )
    }
}
