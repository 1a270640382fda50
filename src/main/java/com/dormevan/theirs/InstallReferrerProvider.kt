package com.dormevan.theirs

import android.content.Context
import com.dormevan.core.serialization.ErrorInfo
import com.dormevan.install.InstallReferrerSource
import com.dormevan.pico.Pico
import com.dormevan.pico.domain.entities.PicoEvent
import com.dormevan.spidersense.SpiderSenseApi
import com.dormevan.spidersense.logger.DebugEvent
import com.dormevan.theirs.installreferrer.InstallReferrer

/**
 * Fetches the Play install referrer of this install.
 */
interface InstallReferrerProvider {
    /** The referrer, or null when the Play Store can't give it now. */
    suspend fun fetch(): InstallReferrer?

    companion object {
        /**
         * A provider reading the referrer through the install referrer library; a fetched referrer
         * is reported to Pico, a failed fetch to SpiderSense.
         */
        fun create(
            context: Context,
            pico: () -> Pico,
            spiderSense: () -> SpiderSenseApi,
        ): InstallReferrerProvider = object : InstallReferrerProvider {
            private val source = InstallReferrerSource(context.applicationContext)

            override suspend fun fetch(): InstallReferrer? {
                val read = source.read()
                if (read == null) {
                    spiderSense().addLogger(
                        DebugEvent(listOf("theirs", "installReferrer", "unavailable"), DebugEvent.Severity.WARNING)
                    )
                    return null
                }
                val referrer = InstallReferrer(read.referrer, read.clickTimestampSeconds, read.installBeginTimestampSeconds)
                pico().trackEvent(
                    PicoEvent.create(
                        "InstallReferrer",
                        ErrorInfo()
                            .putString("install_referrer", referrer.referrer)
                            .putNumber("referrer_click_timestamp_seconds", referrer.clickTimestampSeconds)
                            .putNumber("install_begin_timestamp_seconds", referrer.installBeginTimestampSeconds),
                    )
                )
                return referrer
            }
        }
    }
}
