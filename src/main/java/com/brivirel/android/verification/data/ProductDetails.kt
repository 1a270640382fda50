/*
 * Price, currency and billing period for one product.
 */
package com.brivirel.android.verification.data

import androidx.annotation.Keep

@Keep
data class ProductDetails(
    val period: Period,
    val price: Double,
    val currency: String,
) {

    /**
     * Computed once at construction from period.
     */
    val isSubscription: Boolean = period.isSubscription()
}
