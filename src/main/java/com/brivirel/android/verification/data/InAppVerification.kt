/*
 * Verification result for a single in-app product. The payment processor defaults to "google", and
 * the extra data and product details default to null.
 */
package com.brivirel.android.verification.data

import androidx.annotation.Keep

/**
 * Keep stops shrinkers from removing or renaming this class and its members.
 */
@Keep
data class InAppVerification(
    override val productId: String,
    override val validationStatus: Status,
    override val isActive: Boolean,

    override val billingType: BillingType,
    override val purposes: List<Any>,
    override val paymentProcessor: String = "google",
    override val data: InAppVerificationData? = null,
    override val product: ProductDetails? = null,
) : Verification
