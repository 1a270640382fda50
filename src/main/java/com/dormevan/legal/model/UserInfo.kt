package com.dormevan.legal.model

/**
 * The information about the user tied to the legal status.
 */
internal data class UserInfo(
    /**
     * the version of the Terms of Service that the user
     * has accepted or null if no ToS has ever been accepted
     */
    val lastAcceptedTosVersion: String?,

    /**
     * the version of the Privacy Policy that the user
     * has acknowledged or null if no Privacy Policy
     * has ever been acknowledged
     */
    val lastAcknowledgedPnVersion: String?,
)
