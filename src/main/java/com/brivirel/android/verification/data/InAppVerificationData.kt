/*
 * Purchase details for an in-app verification, with a payload that may be null.
 */
package com.brivirel.android.verification.data

import androidx.annotation.Keep

@Keep
data class InAppVerificationData(
    override val buyTime: Long,
    override val orderId: String,

    val payload: String?,
    override val sharingType: String?,
) : VerificationData
