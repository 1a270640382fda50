/*
 * Defines the common fields of a verified purchase, which SubscriptionVerification implements.
 */
package com.brivirel.android.verification.data

import androidx.annotation.Keep

@Keep
interface Verification {
    val productId: String
    val validationStatus: Status
    val isActive: Boolean
    val billingType: BillingType
    val purposes: List<Any>
    val paymentProcessor: String
    /**
     * data and product are nullable, so an implementation may leave either of them out.
     */
    val data: VerificationData?
    val product: ProductDetails?
}
