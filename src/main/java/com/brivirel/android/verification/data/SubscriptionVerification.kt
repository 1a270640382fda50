/*
 * Holds one subscription's verification outcome as an immutable data class that implements
 * Verification and adds an optional offerDetails field.
 */
package com.brivirel.android.verification.data

import androidx.annotation.Keep

@Keep
data class SubscriptionVerification(

    override val productId: String,

    override val validationStatus: Status,

    override val isActive: Boolean,

    override val billingType: BillingType,

    override val purposes: List<Any>,

    override val paymentProcessor: String = "google",

    override val data: SubscriptionVerificationData? = null,

    override val product: ProductDetails? = null,

    val offerDetails: OfferDetails? = null,

) : Verification
