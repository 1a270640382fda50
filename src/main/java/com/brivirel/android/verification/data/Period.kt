package com.brivirel.android.verification.data

/**
 * Billing period of a product; a product with a recurring period is a subscription.
 */
interface Period {
    fun isSubscription(): Boolean
}
