/*
 * Declares a class with no properties, used as SubscriptionVerification's optional offerDetails.
 */
package com.brivirel.android.verification.data

class OfferDetails
