/*
 * Declares an empty interface with no methods.
 */
package com.brivirel.android.billing

interface BillingListener
