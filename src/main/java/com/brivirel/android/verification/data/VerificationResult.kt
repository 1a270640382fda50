/*
 * Pairs an overall status with an optional purchases verification.
 */
package com.brivirel.android.verification.data

import androidx.annotation.Keep

/**
 * An instance built with no arguments reports CANNOT_VERIFY and a null purchasesVerification.
 */
@Keep
data class VerificationResult(
    val status: Status = Status.CANNOT_VERIFY,
    val purchasesVerification: PurchasesVerification? = null
)
