package com.dormevan.legal.usecases

import com.dormevan.core.functional.Result
import com.dormevan.legal.model.LegalError

/**
 * An interface that manages the acceptance of the Terms of Service and Privacy Notice.
 */
interface LegalAcceptanceManager {
    /**
     * Accepts the Terms of Service and Privacy Notice for the current user.
     *
     * @param tosVersion the version of the terms of service that the user wants to accept
     * @param pnVersion the version of the privacy notice that the user wants to accept
     * @return either a [LegalError] in case of failure or [Unit] in case of success
     */
    suspend fun acceptTermsOfServiceAndPrivacyNotice(
        tosVersion: String,
        pnVersion: String
    ): Result<LegalError, Unit>

    /**
     * Clears the Terms of Service history for the current user.
     *
     * @return either a [LegalError] in case of failure or [Unit] in case of success
     */
    suspend fun clearTermsOfServiceHistory(): Result<LegalError, Unit>

    /**
     * Clears the Privacy Notice history for the current user.
     *
     * @return either a [LegalError] in case of failure or [Unit] in case of success
     */
    suspend fun clearPrivacyNoticeHistory(): Result<LegalError, Unit>
}
