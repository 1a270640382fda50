package com.dormevan.oracle.models

import com.squareup.moshi.JsonClass

/**
 * The app's settings as the backend gives them: legal documents, the user's free and baseline
 * flags, the user's experiment segments, privacy requests, review prompts, support encryption and
 * minimum builds. Every value has a default for a key the backend leaves out; see
 * [SettingsJsonAdapter] for the JSON keys.
 */
@JsonClass(generateAdapter = true)
data class Settings(
    val tosUrl: String = "",
    val privacyUrl: String = "",
    val tosVersion: String = "",
    val privacyVersion: String = "",
    val tosEffectiveDate: String = "",
    val tosUpdateMessage: String? = null,
    val isFreeUser: Boolean = false,
    val isBaselineUser: Boolean = false,
    /** The user's segment index of each experiment, by experiment name. */
    val experiments: Map<String, Int> = emptyMap(),
    val privacyRequestEmail: String = "",
    val privacyRequestEmailCC: String = "",
    val privacyRequestUrlTemplate: String = "",
    val softReviewTriggersFactor: Int = 0,
    val hardReviewTriggersFactor: Int = 0,
    val maxReviewRequestsPerVersion: Int = 0,
    val minTimeBetweenReviewRequests: Int = 0,
    val firstSoftReviewTriggersFactorDivider: Int = 0,
    val minTimeAfterAcceptedReviewRequest: Int = 0,
    val encryptionAlgorithm: String = "",
    val encryptionKeyId: String = "",
    val encryptionPublicKey: String = "",
    val isSpoonerDevice: Boolean = false,
    val minRequiredBuildNumber: Int = 0,
    val minSuggestedBuildNumber: Int = 0,
)
