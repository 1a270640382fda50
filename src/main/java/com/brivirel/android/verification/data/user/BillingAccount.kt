/*
 * Holds one billing account's id, its billing type and an optional source app name.
 */
package com.brivirel.android.verification.data.user

import androidx.annotation.Keep
import com.brivirel.android.verification.data.BillingType

@Keep
data class BillingAccount(
    val id: String,
    val billingType: BillingType,
    val sourceApp: String?,
)
