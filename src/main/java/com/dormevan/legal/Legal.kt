package com.dormevan.legal

import android.content.Context
import com.dormevan.core.functional.Result
import com.dormevan.core.library.SingletonHolder
import com.dormevan.legal.model.LegalError
import com.dormevan.legal.model.PrivacyNotice
import com.dormevan.legal.model.TermsOfService
import com.dormevan.legal.privacy.TrackerRegistry
import com.dormevan.oracle.OracleResponseRepository
import com.dormevan.oracle.OracleService
import com.dormevan.pico.Pico
import com.dormevan.secretmenu.SecretMenu
import com.dormevan.spidersense.SpiderSenseApi

interface Legal {
    object LegalDefaults {
        suspend fun shouldShowLegalUpdatesNotification(legal: Legal): Boolean {
            // Both checks are suspend calls joined by ||, so hasSeenLegalUpdates runs only when
            // hasPendingLegalUpdates returns false. Either one being true is enough to show the
            // notification.
            return legal.hasPendingLegalUpdates() || legal.hasSeenLegalUpdates()
        }
    }

    /**
     * Returns true if there are Legal updates and the user hasn't been notified already.
     */
    suspend fun hasSeenLegalUpdates(): Boolean

    /**
     * Returns true if there are Legal updates waiting for consent.
     */
    suspend fun hasPendingLegalUpdates(): Boolean

    /**
     * Returns true if the user is in EEA during the time the legal state was fetched
     */
    suspend fun isUserInEea(): Boolean

    /**
     * Fetches the current legal state.
     */
    suspend fun getLegalState(): PrivacyNotice

    suspend fun fetchTermsOfService(): Result<LegalError, Unit>

    suspend fun fetchPrivacyPolicy(): Result<LegalError, Unit>

    suspend fun fetchCookiePolicy(): Result<LegalError, Unit>

    suspend fun getConsent(): TermsOfService

    fun getPrivacy(): TrackerRegistry

    companion object : SingletonHolder<Legal>() {
        /**
         * secretMenu and pico may be null and are handed to LegalImpl.getInstance unchanged.
         * Construction goes through the companion's getOrCreate rather than calling LegalImpl
         * directly.
         */
        fun create(
            context: Context,
            oracleResponseStore: OracleResponseRepository,
            oracleService: OracleService,
            spiderSense: SpiderSenseApi,
            secretMenu: SecretMenu?,
            pico: Pico?,
        ): Legal {
            return this.getOrCreate {
                LegalImpl.getInstance(
                    context,
                    oracleResponseStore,
                    oracleService,
                    spiderSense,
                    secretMenu,
                    pico
                )
            }
        }
    }
}
