package com.brivirel.android.verification.data

import androidx.annotation.Keep

@Keep
enum class SubscriptionStatus {
    /**
     * The subscription has been purchased and is active.
     */
    ACTIVE,

    /**
     * The subscription is being held.
     */
    ON_HOLD,

    /**
     * The subscription is paused.
     */
    ON_PAUSE,

    /**
     * The subscription is in grace period.
     */
    ON_GRACE,

    /**
     * The subscription has been cancelled.
     */
    CANCELLED
}
