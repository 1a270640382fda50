/*
 * Carries a subscription purchase's details and implements VerificationData through buyTime,
 * orderId and sharingType.
 */
package com.brivirel.android.verification.data

import androidx.annotation.Keep

/**
 * Only cancelReason, payload and sharingType may be null, and data class equality compares all
 * eight fields.
 */
@Keep
data class SubscriptionVerificationData(
    override val buyTime: Long,
    override val orderId: String,
    val isTrial: Boolean,
    val expirationTime: Long,
    val status: SubscriptionStatus,
    val cancelReason: String?,
    val payload: String?,
    override val sharingType: String?
) : VerificationData
