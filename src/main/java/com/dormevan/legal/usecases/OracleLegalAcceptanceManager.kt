package com.dormevan.legal.usecases

import com.dormevan.core.functional.Result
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
     * toLegalError.
     */
    override suspend fun clearTermsOfServiceHistory(): Result<LegalError, Unit> =
        when (val result = oracleService.deleteTermsOfService()) {
            is Result.Success -> Result.Success(Unit)
            is Result.Failure -> Result.Failure(result.error.toLegalError())
        }

    override suspend fun acceptTermsOfServiceAndPrivacyNotice(
        tosVersion: String,
        pnVersion: String
    ): Result<LegalError, Unit> =
        when (val result = oracleService.updateLegal(
            pnVersion,
            tosVersion
        )) {
            is Result.Success -> Result.Success(Unit)
            is Result.Failure -> Result.Failure(result.error.toLegalError())
        }

    override suspend fun clearPrivacyNoticeHistory(): Result<LegalError, Unit> =
        when (val result = oracleService.deletePrivacyNotice()) {
            is Result.Success -> Result.Success(Unit)
            is Result.Failure -> Result.Failure(result.error.toLegalError())
        }
}
