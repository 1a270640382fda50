package com.dormevan.legal.model

import java.time.LocalDateTime

/**
 * The necessary information to report the currently active
 * Terms Of Service to the SDK.
 */
data class TermsOfService(
    /**
     * Version of the Terms Of Service
     */
    val version: String,

    /**
     * The URL of the Terms Of Service
     */
    val url: String,

    /**
     * The date at which the Terms Of Service
     * version becomes active
     */
    val effectiveDateUTC: LocalDateTime,

    /**
     * An informative message about the changes
     * applied to this version of the Terms of Service
     */
    val updateMessage: String?
)
