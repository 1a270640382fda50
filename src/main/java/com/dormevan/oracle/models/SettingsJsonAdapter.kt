/*
 * Reads and writes Settings as a flat JSON object of 24 keys. The keys cover terms and privacy
 * links and versions, user flags, experiment assignments, privacy request contacts, review prompt
 * tuning, encryption parameters and build number thresholds. fromJson walks the object once and
 * sends each key, by its index in options, to one of five shared value adapters, clearing that
 * index's bit in mask0. When the object ends, the mask picks the construction path. If every key
 * was present, the constructor is called directly. Otherwise the cached reflective defaults
 * constructor receives the mask, so absent properties take their declared defaults. toJson writes
 * every property back under the same keys in the same order.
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
class SettingsJsonAdapter(
    moshi: Moshi
) : JsonAdapter<Settings>() {
    /**
     * A key's position here is both the index selectName returns and its bit number in mask0.
     * Reordering it breaks the when branches, the bit constants and the direct-path check.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("__terms_of_service_url__",
        "__privacy_notice_url__", "__terms_of_service_version__", "__privacy_notice_version__",
        "__terms_of_service_effective_date__", "__terms_of_service_update_message__",
        "__is_free__", "__is_baseline__", "__experiments__", "privacy_request_email",
        "privacy_request_email_cc", "privacy_request_url_template", "review_soft_trigger_factor",
        "review_hard_trigger_factor", "review_max_requests_per_version",
        "review_min_time_between_requests",
        "review_first_soft_trigger_factor_divider", "review_min_time_after_accepted_review_request",
        "__encryption_algorithm__", "__encryption_key_id__", "__encryption_public_key__",
        "is_spooner_device", "min_required_build_number",
        "min_suggested_build_number")

    /**
     * One non-null adapter serves every required string. Only tosUpdateMessage uses the nullable
     * adapter.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
        emptySet(), "tosUrl")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
        emptySet(), "tosUpdateMessage")

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType,
        emptySet(), "isFreeUser")

    /**
     * The map's value type is the boxed Integer, because a generic type argument cannot be a
     * primitive.
     */
    private val experimentsAdapter: JsonAdapter<Map<String, Int>> =
        moshi.adapter(Types.newParameterizedType(Map::class.java, String::class.java,
        Int::class.javaObjectType), emptySet(), "experiments")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType,
        emptySet(), "softReviewTriggersFactor")

    /**
     * Filled on the first read that lacks any key and reused after that; volatile so the stored
     * value is visible across threads.
     */
    @Volatile
    private var constructorRef: Constructor<Settings>? = null

    /**
     * Unknown keys are skipped. For a repeated key the later value wins, and its bit is already
     * clear. An absent key keeps its placeholder and its set bit.
     */
    override fun fromJson(reader: JsonReader): Settings {
        var tosUrl: String? = null
        var privacyUrl: String? = null
        var tosVersion: String? = null
        var privacyVersion: String? = null
        var tosEffectiveDate: String? = null
        var tosUpdateMessage: String? = null
        // Booleans and ints start at false and 0 rather than null. The reflective call passes them
        // to primitive parameters, and reflection cannot unbox null into a primitive. For absent
        // keys the constructor ignores these placeholders because their bit is set.
        var isFreeUser: Boolean? = false
        var isBaselineUser: Boolean? = false
        var experiments: Map<String, Int>? = null
        var privacyRequestEmail: String? = null
        var privacyRequestEmailCc: String? = null
        var privacyRequestUrlTemplate: String? = null
        var softReviewTriggersFactor: Int? = 0
        var hardReviewTriggersFactor: Int? = 0
        var maxReviewRequestsPerVersion: Int? = 0
        var minTimeBetweenReviewRequests: Int? = 0
        var firstSoftReviewTriggersFactorDivider: Int? = 0
        var minTimeAfterAcceptedReviewRequest: Int? = 0
        var encryptionAlgorithm: String? = null
        var encryptionKeyId: String? = null
        var encryptionPublicKey: String? = null
        var isSpoonerDevice: Boolean? = false
        var minRequiredBuildNumber: Int? = 0
        var minSuggestedBuildNumber: Int? = 0
        // Bit i stands for option i. Starting at -1, all 32 bits are set. Reading __is_free__ at
        // index 6 clears 0x40, which is the mask 0xffffffbf.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> { // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // A JSON null for a required field throws the error built by
                    // Util.unexpectedNull, naming the property, the JSON key and the reader path.
                    tosUrl = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("tosUrl",
                        "__terms_of_service_url__", reader)
                    // $mask and inv() inlined
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                1 -> {
                    privacyUrl = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("privacyUrl",
                        "__privacy_notice_url__", reader)
                    // $mask and inv() inlined
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
                2 -> {
                    tosVersion = stringAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("tosVersion", "__terms_of_service_version__",
                            reader)
                    // $mask and inv() inlined
                    mask0 = mask0 and 0xfffffffb.toInt()
                }
                3 -> {
                    privacyVersion = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("privacyVersion",
                        "__privacy_notice_version__", reader)
                    // $mask and inv() inlined
                    mask0 = mask0 and 0xfffffff7.toInt()
                }
                4 -> {
                    tosEffectiveDate = stringAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("tosEffectiveDate",
                            "__terms_of_service_effective_date__", reader)
                    // $mask and inv() inlined
                    mask0 = mask0 and 0xffffffef.toInt()
                }
                5 -> {
                    // This is the one field that keeps a JSON null. It still clears bit 5, so an
                    // explicit null replaces the default.
                    tosUpdateMessage = nullableStringAdapter.fromJson(reader)
                    // $mask and inv() inlined
                    mask0 = mask0 and 0xffffffdf.toInt()
                }
                6 -> {
                    isFreeUser = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("isFreeUser",
                        "__is_free__", reader)
                    // $mask and inv() inlined
                    mask0 = mask0 and 0xffffffbf.toInt()
                }
                7 -> {
                    isBaselineUser = booleanAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("isBaselineUser", "__is_baseline__", reader)
                    // $mask and inv() inlined
                    mask0 = mask0 and 0xffffff7f.toInt()
                }
                8 -> {
                    // A null map is rejected. The entries themselves are decoded by
                    // experimentsAdapter.
                    experiments = experimentsAdapter.fromJson(reader) ?: throw Util.unexpectedNull("experiments",
                        "__experiments__", reader)
                    // $mask and inv() inlined
                    mask0 = mask0 and 0xfffffeff.toInt()
                }
                9 -> {
                    privacyRequestEmail = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("privacyRequestEmail",
                        "privacy_request_email", reader)
                    // $mask and inv() inlined
                    mask0 = mask0 and 0xfffffdff.toInt()
                }
                10 -> {
                    // The error names privacyRequestEmailCC, the constructor's parameter spelling,
                    // while the local variable is spelled Cc.
                    privacyRequestEmailCc = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("privacyRequestEmailCC",
                        "privacy_request_email_cc", reader)
                    // $mask and inv() inlined
                    mask0 = mask0 and 0xfffffbff.toInt()
                }
                11 -> {
                    privacyRequestUrlTemplate = stringAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("privacyRequestUrlTemplate",
                            "privacy_request_url_template", reader)
                    // $mask and inv() inlined
                    mask0 = mask0 and 0xfffff7ff.toInt()
                }
                12 -> {
                    // The six review settings and the two build numbers all go through intAdapter.
                    // Null is rejected, so the !! in the direct path never meets a null.
                    softReviewTriggersFactor = intAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("softReviewTriggersFactor",
                        "review_soft_trigger_factor", reader)
                    // $mask and inv() inlined
                    mask0 = mask0 and 0xffffefff.toInt()
                }
                13 -> {
                    hardReviewTriggersFactor = intAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("hardReviewTriggersFactor",
                        "review_hard_trigger_factor", reader)
                    // $mask and inv() inlined
                    mask0 = mask0 and 0xffffdfff.toInt()
                }
                14 -> {
                    maxReviewRequestsPerVersion = intAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("maxReviewRequestsPerVersion",
                            "review_max_requests_per_version", reader)
                    // $mask and inv() inlined
                    mask0 = mask0 and 0xffffbfff.toInt()
                }
                15 -> {
                    minTimeBetweenReviewRequests = intAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("minTimeBetweenReviewRequests",
                        "review_min_time_between_requests", reader)
                    // $mask and inv() inlined
                    mask0 = mask0 and 0xffff7fff.toInt()
                }
                16 -> {
                    firstSoftReviewTriggersFactorDivider = intAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("firstSoftReviewTriggersFactorDivider",
                        "review_first_soft_trigger_factor_divider", reader)
                    // $mask and inv() inlined
                    mask0 = mask0 and 0xfffeffff.toInt()
                }
                17 -> {
                    minTimeAfterAcceptedReviewRequest = intAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("minTimeAfterAcceptedReviewRequest",
                        "review_min_time_after_accepted_review_request", reader)
                    // $mask and inv() inlined
                    mask0 = mask0 and 0xfffdffff.toInt()
                }
                18 -> {
                    // The three encryption values are required strings and are stored exactly as
                    // read, with no parsing.
                    encryptionAlgorithm = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("encryptionAlgorithm",
                        "__encryption_algorithm__", reader)
                    // $mask and inv() inlined
                    mask0 = mask0 and 0xfffbffff.toInt()
                }
                19 -> {
                    encryptionKeyId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("encryptionKeyId",
                        "__encryption_key_id__", reader)
                    // $mask and inv() inlined
                    mask0 = mask0 and 0xfff7ffff.toInt()
                }
                20 -> {
                    encryptionPublicKey = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("encryptionPublicKey",
                        "__encryption_public_key__", reader)
                    // $mask and inv() inlined
                    mask0 = mask0 and 0xffefffff.toInt()
                }
                21 -> {
                    // is_spooner_device is index 21 and clears bit 0x200000.
                    isSpoonerDevice = booleanAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("isSpoonerDevice", "is_spooner_device", reader)
                    // $mask and inv() inlined
                    mask0 = mask0 and 0xffdfffff.toInt()
                }
                22 -> {
                    minRequiredBuildNumber = intAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("minRequiredBuildNumber", "min_required_build_number",
                            reader)
                    // $mask and inv() inlined
                    mask0 = mask0 and 0xffbfffff.toInt()
                }
                23 -> {
                    // The last option, index 23, clears 0x800000, the highest bit in use.
                    minSuggestedBuildNumber = intAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("minSuggestedBuildNumber",
                            "min_suggested_build_number", reader)
                    // $mask and inv() inlined
                    mask0 = mask0 and 0xff7fffff.toInt()
                }
            }
        }
        reader.endObject()
        // The low 24 bits are all clear only when every key appeared, which gives 0xff000000. No
        // option uses the top 8 bits, so they stay set. On this path the casts and !! cannot fail,
        // since each bit clears only after a non-null value is stored. A payload missing
        // __experiments__ leaves bit 8 set, giving 0xff000100, and takes the reflective branch.
        if (mask0 == 0xff000000.toInt()) {
            // All parameters with defaults are set, invoke the constructor directly
            return Settings(
                tosUrl = tosUrl as String,
                privacyUrl = privacyUrl as String,
                tosVersion = tosVersion as String,
                privacyVersion = privacyVersion as String,
                tosEffectiveDate = tosEffectiveDate as String,
                tosUpdateMessage = tosUpdateMessage,
                isFreeUser = isFreeUser as Boolean,
                isBaselineUser = isBaselineUser as Boolean,
                experiments = experiments as Map<String, Int>,
                privacyRequestEmail = privacyRequestEmail as String,
                privacyRequestEmailCC = privacyRequestEmailCc as String,
                privacyRequestUrlTemplate = privacyRequestUrlTemplate as String,
                softReviewTriggersFactor = softReviewTriggersFactor!!,
                hardReviewTriggersFactor = hardReviewTriggersFactor!!,
                maxReviewRequestsPerVersion = maxReviewRequestsPerVersion!!,
                minTimeBetweenReviewRequests = minTimeBetweenReviewRequests!!,
                firstSoftReviewTriggersFactorDivider = firstSoftReviewTriggersFactorDivider!!,
                minTimeAfterAcceptedReviewRequest = minTimeAfterAcceptedReviewRequest!!,
                encryptionAlgorithm = encryptionAlgorithm as String,
                encryptionKeyId = encryptionKeyId as String,
                encryptionPublicKey = encryptionPublicKey as String,
                isSpoonerDevice = isSpoonerDevice as Boolean,
                minRequiredBuildNumber = minRequiredBuildNumber!!,
                minSuggestedBuildNumber = minSuggestedBuildNumber!!
            )
        } else {
            // Reflectively invoke the synthetic defaults constructor
            @Suppress("UNCHECKED_CAST")
            val localConstructor: Constructor<Settings> = this.constructorRef ?:
            Settings::class.java.getDeclaredConstructor(String::class.java, String::class.java,
                String::class.java, String::class.java, String::class.java, String::class.java,
                Boolean::class.javaPrimitiveType, Boolean::class.javaPrimitiveType,
                Map::class.java, String::class.java, String::class.java, String::class.java,
                Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
                Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
                Int::class.javaPrimitiveType, Int::class.javaPrimitiveType, String::class.java,
                String::class.java, String::class.java, Boolean::class.javaPrimitiveType,
                Int::class.javaPrimitiveType, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                    // Caches the constructor whose 26 parameter types are the 24 properties in
                    // declaration order, then the int mask, then the marker type. If this list
                    // does not match Settings, getDeclaredConstructor throws
                    // NoSuchMethodException.
                    this.constructorRef = it
                        }
            // The arguments follow the declared parameter order: the 24 values, then mask0, whose
            // set bits tell the constructor which parameters take defaults, then null for the
            // marker slot. A null left in a String slot for an absent key is replaced by that
            // parameter's default.
            return localConstructor.newInstance(
                tosUrl,
                privacyUrl,
                tosVersion,
                privacyVersion,
                tosEffectiveDate,
                tosUpdateMessage,
                isFreeUser,
                isBaselineUser,
                experiments,
                privacyRequestEmail,
                privacyRequestEmailCc,
                privacyRequestUrlTemplate,
                softReviewTriggersFactor,
                hardReviewTriggersFactor,
                maxReviewRequestsPerVersion,
                minTimeBetweenReviewRequests,
                firstSoftReviewTriggersFactorDivider,
                minTimeAfterAcceptedReviewRequest,
                encryptionAlgorithm,
                encryptionKeyId,
                encryptionPublicKey,
                isSpoonerDevice,
                minRequiredBuildNumber,
                minSuggestedBuildNumber,
                mask0,
                null // DefaultConstructorMarker
            )
        }
    }

    /**
     * Writes every property, whether or not it differs from its default, so reading the output
     * back takes the direct constructor path.
     */
    override fun toJson(writer: JsonWriter, value: Settings?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable " +
                "values.")
        }
        writer.beginObject()
        writer.name("__terms_of_service_url__")
        stringAdapter.toJson(writer, value.tosUrl)
        writer.name("__privacy_notice_url__")
        stringAdapter.toJson(writer, value.privacyUrl)
        writer.name("__terms_of_service_version__")
        stringAdapter.toJson(writer, value.tosVersion)
        writer.name("__privacy_notice_version__")
        stringAdapter.toJson(writer, value.privacyVersion)
        writer.name("__terms_of_service_effective_date__")
        stringAdapter.toJson(writer, value.tosEffectiveDate)
        writer.name("__terms_of_service_update_message__")
        // A null tosUpdateMessage goes through the nullable adapter. Whether the key is then
        // written depends on the writer's serializeNulls setting.
        nullableStringAdapter.toJson(writer, value.tosUpdateMessage)
        writer.name("__is_free__")
        booleanAdapter.toJson(writer, value.isFreeUser)
        writer.name("__is_baseline__")
        booleanAdapter.toJson(writer, value.isBaselineUser)
        writer.name("__experiments__")
        // The map is written as a nested JSON object with integer values.
        experimentsAdapter.toJson(writer, value.experiments)
        writer.name("privacy_request_email")
        stringAdapter.toJson(writer, value.privacyRequestEmail)
        writer.name("privacy_request_email_cc")
        stringAdapter.toJson(writer, value.privacyRequestEmailCC)
        writer.name("privacy_request_url_template")
        stringAdapter.toJson(writer, value.privacyRequestUrlTemplate)
        writer.name("review_soft_trigger_factor")
        intAdapter.toJson(writer, value.softReviewTriggersFactor)
        writer.name("review_hard_trigger_factor")
        intAdapter.toJson(writer, value.hardReviewTriggersFactor)
        writer.name("review_max_requests_per_version")
        intAdapter.toJson(writer, value.maxReviewRequestsPerVersion)
        writer.name("review_min_time_between_requests")
        intAdapter.toJson(writer, value.minTimeBetweenReviewRequests)
        writer.name("review_first_soft_trigger_factor_divider")
        intAdapter.toJson(writer, value.firstSoftReviewTriggersFactorDivider)
        writer.name("review_min_time_after_accepted_review_request")
        intAdapter.toJson(writer, value.minTimeAfterAcceptedReviewRequest)
        writer.name("__encryption_algorithm__")
        stringAdapter.toJson(writer, value.encryptionAlgorithm)
        writer.name("__encryption_key_id__")
        stringAdapter.toJson(writer, value.encryptionKeyId)
        writer.name("__encryption_public_key__")
        stringAdapter.toJson(writer, value.encryptionPublicKey)
        writer.name("is_spooner_device")
        booleanAdapter.toJson(writer, value.isSpoonerDevice)
        writer.name("min_required_build_number")
        // The build number thresholds are written last, matching their indices 22 and 23 in
        // options.
        intAdapter.toJson(writer, value.minRequiredBuildNumber)
        writer.name("min_suggested_build_number")
        intAdapter.toJson(writer, value.minSuggestedBuildNumber)
        writer.endObject()
    }

    /**
     * The initial capacity of 30 is the exact length of the result: 21 + 8 + 1 characters.
     */
    override fun toString(): String = buildString(30) {
        append("GeneratedJsonAdapter(").append("Settings").append(')')
    }
}
