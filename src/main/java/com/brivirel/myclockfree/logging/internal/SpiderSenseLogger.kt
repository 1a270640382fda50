package com.brivirel.myclockfree.logging.internal

import com.brivirel.myclockfree.logging.AppSetupFailed
import com.brivirel.myclockfree.logging.Event
import com.brivirel.myclockfree.logging.Event.BillingClientConnectionFailed
import com.brivirel.myclockfree.logging.Event.ErrorOccurred
import com.brivirel.myclockfree.logging.Event.QueryPurchaseHistoryFailed
import com.brivirel.myclockfree.logging.Event.SettingsDownloadFailed
import com.brivirel.myclockfree.logging.LoggerDelegate
import com.dormevan.core.serialization.e_2

class SpiderSenseLogger(
    spiderSense: com.dormevan.spidersense.a_2
) : LoggerDelegate {

    private companion object {
        /**
         * Category for app setup failures; the other events pass their own category to
         * logWithBuilder.
         */
        val CATEGORIES: List<String> = listOf("setup")
    }

    /**
     * Built once per instance and reused for every event.
     */
    private val logger = com.dormevan.spidersense.logger.extensions.a_2.a(spiderSense, "alarm_clock")

    /**
     * Event types without a branch here are dropped.
     */
    override fun log(event: Event) {
        when (event) {
            is AppSetupFailed -> {
                val failableOperation = logger.c()
                // A null appSetupError is sent as an empty message, so the failure is still
                // recorded.
                val debugEvent = com.dormevan.spidersense.logger.a_2(
                    CATEGORIES,
                    com.dormevan.spidersense.logger.a_2.a_3.CRITICAL,
                    event.appSetupError ?: "",
                    null,
                    null,
                    24,
                    null
                )
                com.dormevan.spidersense.logger.extensions.failableOperation.b_2.b_3.b(
                    failableOperation,
                    debugEvent,
                    null,
                    2,
                    null
                )
            }

            is BillingClientConnectionFailed -> {
                logWithBuilder(arrayOf("billing_client_connection_failed")) {
                    // A throwable without a message gives an empty string, so the key is always
                    // present.
                    h("error_message", event.throwable.message.orEmpty())
                }
            }

            is ErrorOccurred -> {
                event.error
                com.dormevan.spidersense.logger.extensions.a_2.a(logger, "error")
                // Unsupported: fails when reached.
                throw NullPointerException()
            }

            is QueryPurchaseHistoryFailed -> {
                logWithBuilder(arrayOf("query_purchase_history_failed")) {
                    h("error_message", event.throwable.message.orEmpty())
                }
            }

            is SettingsDownloadFailed -> {
                logWithBuilder(arrayOf("settings_download_failed")) {
                    // toString keeps the exception class name even when its message is null.
                    h("error", event.exception.toString())
                }
            }

            else -> { /* no-op */ }
        }
    }

    /**
     * Builds a fresh map on each call, so no entries carry over between events.
     */
    private fun logWithBuilder(
        category: Array<String>,
        primitiveMapBuilder: e_2.() -> Unit
    ) {
        val categories = category.toList()
        val primitiveMap = e_2()
        // The map is filled before the send below; anything added after it would not be logged.
        primitiveMap.primitiveMapBuilder()
        com.dormevan.spidersense.b_2.b(logger, categories, null, null, null, primitiveMap, 14, null)
    }
}
