/*
 * Declares an abstract class with no members, so it cannot be instantiated directly.
 */
package com.brivirel.android.verification.data

abstract class BillingType
