package com.dormevan.pico.domain.entities.additionalInfo.user

import com.dormevan.core.serialization.ErrorInfo

/**
 * Additional info that can be associated with a user.
 */
interface UserAdditionalInfoSupplier {

    /**
     * Provides (in a suspending way) user additional info.
     *
     * @return the user additional info
     */
    suspend operator fun invoke(): ErrorInfo?
}
