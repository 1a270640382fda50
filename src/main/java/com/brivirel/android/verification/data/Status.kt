package com.brivirel.android.verification.data

import androidx.annotation.Keep

@Keep
enum class Status {
    /**
     * The purchase could not be verified.
     */
    CANNOT_VERIFY,

    /**
     * Purchase successfully validated
     */
    VALID,

    /**
     * Purchase receipt invalid
     */
    INVALID
}
