/*
 * Maps the app's setup, billing-connection, purchase-history and settings-download failures onto
 * SpiderSense reports through a logger carrying the alarm_clock prefix category. Setup failures
 * are reported as critical DebugEvents through a failable operation. The other three failures are
 * built as ErrorInfo maps in logWithBuilder and sent with the package-level log function. Events
 * without a branch are ignored.
 */
package com.brivirel.myclockfree.logging.internal

import com.brivirel.myclockfree.logging.AppSetupFailed
import com.brivirel.myclockfree.logging.Event
import com.brivirel.myclockfree.logging.Event.BillingClientConnectionFailed
import com.brivirel.myclockfree.logging.Event.ErrorOccurred
import com.brivirel.myclockfree.logging.Event.QueryPurchaseHistoryFailed
import com.brivirel.myclockfree.logging.Event.SettingsDownloadFailed
import com.brivirel.myclockfree.logging.LoggerDelegate
import com.dormevan.core.serialization.ErrorInfo
import com.dormevan.spidersense.SpiderSenseApi
import com.dormevan.spidersense.logger.DebugEvent
import com.dormevan.spidersense.logger.extensions.withPrefixCategory

class SpiderSenseLogger(
    spiderSense: SpiderSenseApi
) : LoggerDelegate {

    private companion object {
        /**
         * Category list attached only to setup-failure DebugEvents.
         */
        val CATEGORIES: List<String> = listOf("setup")
    }

    /**
     * Built once at construction, so every report here shares this prefixed logger.
     */
    private val logger = spiderSense.withPrefixCategory("alarm_clock")

    override fun log(event: Event) {
        when (event) {
            is AppSetupFailed -> {
                val failableOperation = logger.getFailableOperation()
                // A null appSetupError is sent as an empty message rather than skipped.
                val debugEvent = DebugEvent(
                    CATEGORIES,
                    DebugEvent.Severity.CRITICAL,
                    event.appSetupError ?: ""
                )
                failableOperation.fail(debugEvent)
            }

            is BillingClientConnectionFailed -> {
                logWithBuilder(arrayOf("billing_client_connection_failed")) {
                    // A throwable with no message is reported with an empty string.
                    putString("error_message", event.throwable.message.orEmpty())
                }
            }

            is ErrorOccurred -> {
                event.error
                logger.withPrefixCategory("error")
                // Unsupported: fails when reached.
                throw NullPointerException()
            }

            is QueryPurchaseHistoryFailed -> {
                logWithBuilder(arrayOf("query_purchase_history_failed")) {
                    putString("error_message", event.throwable.message.orEmpty())
                }
            }

            is SettingsDownloadFailed -> {
                logWithBuilder(arrayOf("settings_download_failed")) {
                    // toString includes the exception's class name, whereas the billing branches
                    // send only the message.
                    putString("error", event.exception.toString())
                }
            }

            else -> { /* no-op */ }
        }
    }

    private fun logWithBuilder(
        category: Array<String>,
        primitiveMapBuilder: ErrorInfo.() -> Unit
    ) {
        // Each caller passes one category, so this is a one-item list such as
        // [query_purchase_history_failed].
        val categories = category.toList()
        val primitiveMap = ErrorInfo()
        // Runs the caller's lambda on a fresh ErrorInfo, so each report holds only the keys its
        // branch put.
        primitiveMap.primitiveMapBuilder()
        com.dormevan.spidersense.log(logger, categories, info = primitiveMap)
    }
}
