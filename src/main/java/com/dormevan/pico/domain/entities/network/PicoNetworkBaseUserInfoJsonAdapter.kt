/*
 * Reads and writes PicoNetworkBaseUserInfo as JSON through Moshi. The constructor resolves one
 * adapter per value type, and both directions share these adapters. The options table fixes the
 * key indexes that fromJson switches on. Reading collects values into locals and fails at once on
 * an explicit null for a required property. After the object closes, it fails on any required key
 * that never appeared. Writing emits all twelve keys in one fixed order.
 */
package com.dormevan.pico.domain.entities.network

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util.missingProperty
import com.squareup.moshi.internal.Util.unexpectedNull

internal class PicoNetworkBaseUserInfoJsonAdapter(
    moshi: Moshi
) : JsonAdapter<PicoNetworkBaseUserInfo>() {

    /**
     * selectName returns a key's position in this list, so 0 is country and 11 is experiment.
     * Reordering or inserting a key shifts every case of the when in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "country",
        "language",
        "app_language",
        "locale",
        "app_version",
        "bundle_version",
        "installed_before_pico",
        "is_baseline",
        "is_free",
        "timezone",
        "device",
        "experiment"
    )

    /**
     * This one adapter serves all six string properties.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(
        String::class.java,
        emptySet(), "country"
    )

    /**
     * Boolean::class.java is the primitive boolean type, used for the single required flag.
     */
    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter<Boolean>(
        Boolean::class.java,
        emptySet(), "installedBeforePico"
    )


    /**
     * javaObjectType asks for the boxed java.lang.Boolean, whose Moshi adapter reads and writes
     * JSON null. That is what lets is_baseline and is_free be null, and both share it.
     */
    private val nullableBooleanAdapter: JsonAdapter<Boolean?> = moshi.adapter<Boolean?>(
        Boolean::class.javaObjectType,
        emptySet(), "isBaseline"
    )
    private val timezoneInfoAdapter: JsonAdapter<PicoNetworkTimezoneInfo> = moshi.
        adapter(PicoNetworkTimezoneInfo::class.java, emptySet(), "timezone")
    private val deviceInfoAdapter: JsonAdapter<PicoNetworkDeviceInfo> = moshi.adapter<
        PicoNetworkDeviceInfo>(PicoNetworkDeviceInfo::class.java, emptySet(), "device")


    /**
     * Types.newParameterizedType builds Map<String, Integer> at runtime, since a class literal
     * cannot carry type arguments. Int::class.javaObjectType keeps the values boxed, as a map
     * needs.
     */
    private val experimentAdapter: JsonAdapter<Map<String, Int>> =
        moshi.adapter(
            Types.newParameterizedType(
                Map::class.java,
                String::class.java,
                Int::class.javaObjectType,
            ),
            emptySet(),
            "experiment",
        )

    override fun toString(): String =
        buildString(45) {
            append("GeneratedJsonAdapter(").append("PicoNetworkBaseUserInfo").append(')')
        }

    override fun fromJson(reader: JsonReader): PicoNetworkBaseUserInfo {
        // Every value starts as null, so after the loop null means the key never appeared. For the
        // two nullable flags, an absent key and an explicit null look the same.
        var country: String? = null
        var language: String? = null
        var appLanguage: String? = null
        var locale: String? = null
        var appVersion: String? = null
        var bundleVersion: String? = null
        var installedBeforePico: Boolean? = null
        var isBaseline: Boolean? = null
        var isFree: Boolean? = null
        var timezone: PicoNetworkTimezoneInfo? = null
        var device: PicoNetworkDeviceInfo? = null
        var experiment: Map<String, Int>? = null

        reader.beginObject()
        while (reader.hasNext()) {
            // Keys may come in any order. A repeated key overwrites the earlier value, so the last
            // occurrence wins.
            when (reader.selectName(this.options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    country = this.stringAdapter.fromJson(reader)
                    // An explicit JSON null for a required property throws unexpectedNull, naming
                    // both the Kotlin property and the JSON key. Every non-nullable case below
                    // repeats this pattern.
                    if (country == null) {
                        throw unexpectedNull("country", "country", reader)
                    }
                }
                1 -> {
                    language = this.stringAdapter.fromJson(reader)
                    if (language == null) {
                        throw unexpectedNull("language", "language", reader)

                    }
                }
                2 -> {
                    appLanguage = this.stringAdapter.fromJson(reader)
                    if (appLanguage == null) {
                        throw unexpectedNull("appLanguage", "app_language", reader)

                    }
                }
                3 -> {
                    locale = this.stringAdapter.fromJson(reader)
                    if (locale == null) {
                        throw unexpectedNull("locale", "locale", reader)

                    }
                }
                4 -> {
                    appVersion = this.stringAdapter.fromJson(reader)
                    if (appVersion == null) {
                        throw unexpectedNull("appVersion", "app_version", reader)

                    }
                }
                5 -> {
                    bundleVersion = this.stringAdapter.fromJson(reader)
                    if (bundleVersion == null) {
                        throw unexpectedNull("bundleVersion", "bundle_version", reader)

                    }
                }
                6 -> {
                    installedBeforePico = this.booleanAdapter.fromJson(reader)
                    if (installedBeforePico == null) {
                        throw unexpectedNull("installedBeforePico", "installed_before_pico", reader)

                    }
                }
                // There is no null check here, so a JSON null or a missing key both leave
                // isBaseline null; isFree works the same way.
                7 -> {
                    isBaseline = this.nullableBooleanAdapter.fromJson(reader)
                }
                8 -> {
                    isFree = this.nullableBooleanAdapter.fromJson(reader)
                }
                9-> {
                    timezone = this.timezoneInfoAdapter.fromJson(reader)
                    if (timezone == null) {
                        throw unexpectedNull("timezone", "timezone", reader)

                    }
                }
                10-> {
                    device = this.deviceInfoAdapter.fromJson(reader)
                    if (device == null) {
                        throw unexpectedNull("device", "device", reader)

                    }
                }
                11 -> {
                    experiment = this.experimentAdapter.fromJson(reader)
                    if (experiment == null) {
                        throw unexpectedNull("experiment", "experiment", reader)
                    }
                }
            }
        }
        reader.endObject()
        // Required keys are checked only once the whole object is read, and the first absent one
        // in declaration order throws. For example, input lacking both device and experiment fails
        // on device.
        if (country == null) {
            throw missingProperty("country", "country", reader)
        }
        if (language == null) {
            throw missingProperty("language", "language", reader)
        }
        if (appLanguage == null) {
            throw missingProperty("appLanguage", "app_language", reader)
        }
        if (locale == null) {
            throw missingProperty("locale", "locale", reader)
        }
        if (appVersion == null) {
            throw missingProperty("appVersion", "app_version", reader)
        }
        if (bundleVersion == null) {
            throw missingProperty("bundleVersion", "bundle_version", reader)
        }
        if (installedBeforePico == null) {
            throw missingProperty("installedBeforePico", "installed_before_pico", reader)
        }
        if (timezone == null) {
            throw missingProperty("timezone", "timezone", reader)
        }
        if (device == null) {
            throw missingProperty("device", "device", reader)
        }
        if (experiment == null) {
            throw missingProperty("experiment", "experiment", reader)
        }
        // Each required local has been null-checked by now, so smart casts let it pass as
        // non-null. Arguments are positional and must follow the constructor's order.
        return PicoNetworkBaseUserInfo(
            country,
            language,
            appLanguage,
            locale,
            appVersion,
            bundleVersion,
            installedBeforePico,
            isBaseline,
            isFree,
            timezone,
            device,
            experiment
        )
    }

    /**
     * A null value is rejected with NullPointerException. As the message says, callers that need
     * nullable values must wrap the adapter with nullSafe().
     */
    override fun toJson(writer: JsonWriter, value_: PicoNetworkBaseUserInfo?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Keys are written in the same order as options, whatever order they were read in.
        writer.beginObject();
        writer.name("country")
        this.stringAdapter.toJson(writer, value_.country)
        writer.name("language")
        this.stringAdapter.toJson(writer, value_.language)
        writer.name("app_language")
        this.stringAdapter.toJson(writer, value_.appLanguage)
        writer.name("locale")
        this.stringAdapter.toJson(writer, value_.locale)
        writer.name("app_version")
        this.stringAdapter.toJson(writer, value_.appVersion)
        writer.name("bundle_version")
        this.stringAdapter.toJson(writer, value_.bundleVersion)
        writer.name("installed_before_pico")
        this.booleanAdapter.toJson(writer, value_.installedBeforePico)
        writer.name("is_baseline")
        // A null isBaseline or isFree goes out as a JSON null. Whether its key then appears
        // depends on the writer's serializeNulls setting.
        this.nullableBooleanAdapter.toJson(writer, value_.isBaseline)
        writer.name("is_free")
        this.nullableBooleanAdapter.toJson(writer, value_.isFree)
        writer.name("timezone")
        this.timezoneInfoAdapter.toJson(writer, value_.timezone)
        writer.name("device")
        this.deviceInfoAdapter.toJson(writer, value_.device)
        writer.name("experiment")
        this.experimentAdapter.toJson(writer, value_.experiment)
        writer.endObject()
    }
}
