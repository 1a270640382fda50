/*
 * Turns an internal BillingError into the public BillingFailure, using the error code's name as
 * its type and prefixing the message.
 */
package com.dormevan.monopoly.internal

import com.dormevan.monopoly.BillingFailure

internal fun BillingError.toBillingFailure() =
    BillingFailure(
        type = code.name,
        localizedMessage = "A billing client error occurred: $message"
    )
