/*
 * Supplies a BillingListener, which DefaultInitFlow hands to the Am4 initializer.
 */
package com.brivirel.android.ext

import com.brivirel.android.billing.BillingListener

interface BillingProvider {

    val billingApi: BillingListener
}
