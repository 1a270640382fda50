package com.dormevan.legal.usecases

import com.dormevan.core.functional.Result2
import com.dormevan.legal.model.LegalError
import com.dormevan.legal.network.deletePrivacyNotice
import com.dormevan.legal.network.deleteTermsOfService
import com.dormevan.legal.network.updateLegal
import com.dormevan.oracle.OracleService

/**
 * The [LegalAcceptanceManager] implementation that uses the Oracle to manage the acceptance of
 * the Terms of Service and Privacy Notice.
 *
 * @property oracleService an [OracleService] for calling into Oracle
 */
internal class OracleLegalAcceptanceManager(
    private val oracleService: OracleService
) : LegalAcceptanceManager {
    /**
     * Any success payload is dropped, and failures are mapped to a LegalError through
     * isLegalError.
     */
    override suspend fun clearTermsOfServiceHistory(): Result2<LegalError, Unit> =
        when (val result = oracleService.deleteTermsOfService()) {
            is Result2.Success -> Result2.Success(Unit)
            is Result2.Failure -> Result2.Failure(result.error.isLegalError())
        }

    override suspend fun acceptTermsOfServiceAndPrivacyNotice(
        tosVersion: String,
        pnVersion: String
    ): Result2<LegalError, Unit> =
        when (val result = oracleService.updateLegal(
            pnVersion,
            tosVersion
        )) {
            is Result2.Success -> Result2.Success(Unit)
            is Result2.Failure -> Result2.Failure(result.error.isLegalError())
        }

    override suspend fun clearPrivacyNoticeHistory(): Result2<LegalError, Unit> =
        when (val result = oracleService.deletePrivacyNotice()) {
            is Result2.Success -> Result2.Success(Unit)
            is Result2.Failure -> Result2.Failure(result.error.isLegalError())
        }
}
