package com.dormevan.legal.model

/**
 * The necessary information to report the currently active
 * Privacy Policy to the SDK.
 */
data class PrivacyNotice(
    /**
     * The version of the Privacy Notice
     */
    val version: String,

    /**
     * The URL of the Privacy Notice
     */
    val url: String,
)
