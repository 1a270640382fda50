package com.dormevan.legal

import android.content.Context
import com.dormevan.core.functional.Result
import com.dormevan.core.functional.flatMap
import com.dormevan.core.functional.getOrNull
import com.dormevan.core.serialization.ErrorInfo
import com.dormevan.legal.model.LegalError
import com.dormevan.legal.model.LegalNotifications
import com.dormevan.legal.model.PrivacyNotice
import com.dormevan.legal.model.TermsOfService
import com.dormevan.legal.model.UserInfo
import com.dormevan.legal.privacy.TrackerRegistry
import com.dormevan.legal.privacy.internal.TrackerRegistryImpl
import com.dormevan.legal.privacy.internal.TrackerRepository
import com.dormevan.legal.usecases.LegalAcceptanceManager
import com.dormevan.legal.usecases.OracleLegalAcceptanceManager
import com.dormevan.legal.usecases.toLegalError
import com.dormevan.oracle.OracleResponseRepository
import com.dormevan.oracle.OracleService
import com.dormevan.oracle.models.OracleResponse
import com.dormevan.pico.Pico
import com.dormevan.pico.ext.track
import com.dormevan.secretmenu.SecretMenu
import com.dormevan.secretmenu.domain.MenuItemResult
import com.dormevan.spidersense.SpiderSenseApi
import com.dormevan.spidersense.logger.DebugEvent
import com.dormevan.spidersense.logger.extensions.withPrefixCategory
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.OffsetDateTime
import java.time.ZoneOffset
import kotlin.time.Duration.Companion.seconds
import kotlinx.coroutines.flow.first

/**
 * The [Legal] of the app: the legal documents and the user's acceptance of them, as the backend
 * behind Oracle keeps them (the settings' current versions, the user's accepted ones).
 *
 * A document is pending while its current version is set and differs from the user's: the
 * privacy notice answers [hasPendingLegalUpdates], the terms of service [hasSeenLegalUpdates].
 * [fetchTermsOfService] and [fetchPrivacyPolicy] record the user's acceptance of both current
 * documents, then refresh the kept state, so that nothing is pending afterwards.
 */
internal class LegalImpl(
    private val oracleResponseStore: OracleResponseRepository,
    private val acceptanceManager: LegalAcceptanceManager,
    private val trackerRegistry: TrackerRegistry,
    spiderSense: SpiderSenseApi,
    private val pico: Pico?,
) : Legal {
    private val logger = spiderSense.withPrefixCategory("legal")

    override suspend fun hasSeenLegalUpdates(): Boolean = notifications().shouldNotifyTermsOfService

    override suspend fun hasPendingLegalUpdates(): Boolean = notifications().shouldNotifyPrivacyPolicy

    /**
     * The backend asks the user for consents only where the law requires them, that is in the EEA.
     */
    override suspend fun isUserInEea(): Boolean =
        response().me.privacyNotice?.requiredConsents.orEmpty().isNotEmpty()

    override suspend fun getLegalState(): PrivacyNotice =
        response().settings.let { PrivacyNotice(version = it.privacyVersion, url = it.privacyUrl) }

    override suspend fun getConsent(): TermsOfService =
        response().settings.let {
            TermsOfService(
                version = it.tosVersion,
                url = it.tosUrl,
                effectiveDateUTC = parseUtcDate(it.tosEffectiveDate),
                updateMessage = it.tosUpdateMessage,
            )
        }

    override suspend fun fetchTermsOfService(): Result<LegalError, Unit> = acceptCurrentDocuments()

    override suspend fun fetchPrivacyPolicy(): Result<LegalError, Unit> = acceptCurrentDocuments()

    /**
     * The app's settings name no cookie policy of their own: this refreshes the legal state.
     */
    override suspend fun fetchCookiePolicy(): Result<LegalError, Unit> =
        oracleResponseStore.tryRefresh(REFRESH_RETRIES, REFRESH_TIMEOUT).let { result ->
            when (result) {
                is Result.Success -> Result.Success(Unit)
                is Result.Failure -> Result.Failure(result.error.toLegalError())
            }
        }.also { it.logFailure("refresh") }

    override fun getPrivacy(): TrackerRegistry = trackerRegistry

    private suspend fun acceptCurrentDocuments(): Result<LegalError, Unit> {
        val settings = response().settings
        return acceptanceManager.acceptTermsOfServiceAndPrivacyNotice(
            tosVersion = settings.tosVersion,
            pnVersion = settings.privacyVersion,
        ).flatMap {
            pico?.track(
                "legal_accepted",
                ErrorInfo()
                    .putString("terms_of_service_version", settings.tosVersion)
                    .putString("privacy_notice_version", settings.privacyVersion),
            )
            // The acceptance is on the backend; the kept state learns of it by a refresh.
            when (oracleResponseStore.tryRefresh(REFRESH_RETRIES, REFRESH_TIMEOUT)) {
                is Result.Success -> Result.Success(Unit)
                is Result.Failure -> Result.Failure(LegalError.PersistenceError)
            }
        }.also { it.logFailure("acceptance") }
    }

    private suspend fun notifications(): LegalNotifications {
        val response = response()
        val user = UserInfo(
            lastAcceptedTosVersion = response.me.termsOfService?.lastAcceptedVersion,
            lastAcknowledgedPnVersion = response.me.privacyNotice?.lastAcknowledgedVersion,
        )
        return LegalNotifications(
            shouldNotifyTermsOfService = isPending(response.settings.tosVersion, user.lastAcceptedTosVersion),
            shouldNotifyPrivacyPolicy = isPending(response.settings.privacyVersion, user.lastAcknowledgedPnVersion),
        )
    }

    private fun isPending(currentVersion: String, userVersion: String?): Boolean =
        currentVersion.isNotBlank() && currentVersion != userVersion

    /** The kept state; with none kept yet, the backend is asked once. */
    private suspend fun response(): OracleResponse =
        oracleResponseStore.responseFlow().first()
            ?: oracleResponseStore.tryRefresh(REFRESH_RETRIES, REFRESH_TIMEOUT).getOrNull()
            ?: OracleResponse()

    private fun Result<LegalError, Unit>.logFailure(operation: String) {
        if (this is Result.Failure) {
            logger.addLogger(
                DebugEvent(
                    category = listOf(operation, "failed"),
                    severity = DebugEvent.Severity.WARNING,
                    info = error.toSerializable(),
                )
            )
        }
    }

    companion object {
        private const val REFRESH_RETRIES = 2
        private val REFRESH_TIMEOUT = 15.seconds

        fun getInstance(
            context: Context,
            oracleResponseStore: OracleResponseRepository,
            oracleService: OracleService,
            spiderSense: SpiderSenseApi,
            secretMenu: SecretMenu?,
            pico: Pico?,
        ): Legal {
            val acceptanceManager = OracleLegalAcceptanceManager(oracleService)
            val legal = LegalImpl(
                oracleResponseStore = oracleResponseStore,
                acceptanceManager = acceptanceManager,
                trackerRegistry = TrackerRegistryImpl(TrackerRepository(context.applicationContext)),
                spiderSense = spiderSense,
                pico = pico,
            )
            secretMenu?.registerSubItems(
                SecretMenu.Audience.DEVELOPER,
                listOf(
                    clearItem("Clear terms of service acceptance", oracleResponseStore) {
                        acceptanceManager.clearTermsOfServiceHistory()
                    },
                    clearItem("Clear privacy notice acceptance", oracleResponseStore) {
                        acceptanceManager.clearPrivacyNoticeHistory()
                    },
                ),
            )
            return legal
        }

        /** A secret-menu item that forgets an acceptance on the backend, then refreshes. */
        private fun clearItem(
            title: String,
            oracleResponseStore: OracleResponseRepository,
            clear: suspend () -> Result<LegalError, Unit>,
        ) = MenuItemResult.ActionResult(title = title, emoji = "⚖️") {
            if (clear() is Result.Success) oracleResponseStore.tryRefresh(REFRESH_RETRIES, REFRESH_TIMEOUT)
            MenuItemResult.ActionResult.ActionType.NOTHING
        }

        /** Reads an ISO date, date-time or offset date-time as a UTC date-time; else the epoch. */
        private fun parseUtcDate(text: String): LocalDateTime =
            runCatching { OffsetDateTime.parse(text).withOffsetSameInstant(ZoneOffset.UTC).toLocalDateTime() }
                .recoverCatching { LocalDateTime.parse(text) }
                .recoverCatching { LocalDate.parse(text).atStartOfDay() }
                .getOrDefault(LocalDateTime.of(1970, 1, 1, 0, 0))
    }
}
