/*
 * Maps a ConciergeError to a SpiderSense DebugEvent and returns it; each public function only
 * fixes the first category tag, and log fills in the rest.
 */
package com.dormevan.concierge.domain

import com.dormevan.concierge.domain.entities.ConciergeError
import com.dormevan.core.serialization.ErrorInfo
import com.dormevan.spidersense.logger.DebugEvent

/**
 * The SpiderSense events of Concierge's failures.
 */
internal object ConciergeLogs {
    fun externalIdLog(error: ConciergeError) = log("external_id", error)

    fun internalIdLog(error: ConciergeError) = log("internal_id", error)

    fun resetLog(error: ConciergeError) = log("reset", error)

    fun customIdLog(error: ConciergeError) = log("custom_id", error)

    /**
     * For externalIdLog the category is ["external_id", "failure"]; the cause is added to info, as
     * its toString, only when it is non-null.
     */
    private fun log(category: String, error: ConciergeError) = DebugEvent(
        category = listOf(category, "failure"),
        severity = when (error.severity) {
            // The when has no else branch, so a new ConciergeSeverity value will not compile here
            // until it is mapped.
            ConciergeError.ConciergeSeverity.CRITICAL -> DebugEvent.Severity.ERROR
            ConciergeError.ConciergeSeverity.WARNING -> DebugEvent.Severity.WARNING
        },
        description = error.causeDescription,
        errorCode = error.category.name,
        info = ErrorInfo().putString("domain", error.domain.name).also { info ->
            error.cause?.let { info.putString("cause", it.toString()) }
        },
    )
}
