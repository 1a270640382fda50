/*
 * Loads the alarm clock oracle settings from a remote settings provider, backed by a background
 * setup that refreshes the oracle response store and logs setup started, failed or completed
 * events. Reads first wait up to five seconds for that setup if it is still running. They then
 * return the provider's settings, or defaults if there are none. Call initialize before reading,
 * or reads will not wait.
 */
package com.brivirel.myclockfree.monorepo.oracle

import com.brivirel.myclockfree.logging.AppLogger
import com.brivirel.myclockfree.logging.ext.logPicoEvent
import com.dormevan.core.functional.errorOrNull
import com.dormevan.experiments.remote.RemoteSettingsProvider
import com.dormevan.experiments.remote.extensions.firstSettings
import com.dormevan.oracle.OracleResponseRepository
import com.dormevan.pico.domain.entities.PicoEvent
import com.dormevan.pico.ext.ErrorCode
import com.dormevan.pico.ext.setupCompleted
import com.dormevan.pico.ext.setupFailed
import com.dormevan.pico.ext.setupStarted
import com.dormevan.pico.ext.toErrorCode
import kotlin.time.Duration.Companion.seconds
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeoutOrNull

class GetOracleSettingsUseCaseImpl(
    private val appSettings: RemoteSettingsProvider<AlarmClockOracleSettings>,
    private val oracleResponseStore: OracleResponseRepository,
    private val eventLogger: AppLogger,
) : AlarmClockOracle {
    /**
     * Set by initialize. A null or finished job means reads never wait.
     */
    private var initializationJob: Job? = null
    private var cachedSettings: AlarmClockOracleSettings? = null

    override fun observeSettings(onSettings: (AlarmClockOracleSettings) -> Unit) {
        GlobalScope.launch {
            // The callback fires once.
            onSettings(fetchSettings())
        }
    }

    /**
     * Without downloaded settings, the defaults (no placements, no interval).
     */
    override suspend fun fetchSettings(): AlarmClockOracleSettings {
        tryWaitForInitialization()
        return appSettings.firstSettings() ?: AlarmClockOracleSettings()
    }

    /**
     * Checks whether the provider yields settings right now. It is called before the refresh to
     * choose the retry plan and after it to judge the outcome.
     */
    private suspend fun hasAppSettingsCache(): Boolean {
        return appSettings.firstSettings() != null
    }

    override fun initialize() {
        initializationJob = GlobalScope.launch {
            eventLogger.logPicoEvent(PicoEvent.setupStarted())
            // With cached settings a single quick refresh is enough; otherwise retry more patiently.
            val (attempts, delay) = if (hasAppSettingsCache()) {
                1 to 5.seconds
            } else {
                3 to 10.seconds
            }
            val tryRefresh = oracleResponseStore.tryRefresh(attempts, delay)
            // The outcome is judged by whether settings exist after the refresh, not by the
            // refresh result. A failed refresh with older settings still present logs completed.
            // When no error is available, the code falls back to Unknown.
            if (hasAppSettingsCache().not()) {
                val error = tryRefresh.errorOrNull()
                val errorCode = error?.toErrorCode() ?: ErrorCode.Unknown
                eventLogger.logPicoEvent(PicoEvent.setupFailed(errorCode))
            } else {
                cachedSettings = appSettings.firstSettings()
                eventLogger.logPicoEvent(PicoEvent.setupCompleted())
            }
        }
    }

    private suspend fun tryWaitForInitialization() {
        // After five seconds the read goes on with whatever the provider holds. runCatching
        // swallows any exception from join.
        if (initializationJob?.isActive == true) {
            withTimeoutOrNull(5.seconds) {
                runCatching { initializationJob?.join() }
            }
        }
    }
}
