/*
 * Convenience wrapper that builds a DebugEvent from the given fields and passes it to
 * SpiderSenseApi.addLogger.
 */
package com.dormevan.spidersense

import com.dormevan.core.serialization.ErrorInfo
import com.dormevan.spidersense.logger.DebugEvent
import com.dormevan.spidersense.logger.DebugEvent.Severity

/**
 * Only category is required; severity defaults to INFO, description and errorCode to null, and
 * info to a new ErrorInfo on each call.
 */
fun log(
    spiderSenseApi: SpiderSenseApi,
    category: List<String>,
    severity: Severity = Severity.INFO,
    description: String? = null,
    errorCode: String? = null,
    info: ErrorInfo = ErrorInfo()
) = spiderSenseApi.addLogger(
    event = DebugEvent(
        category = category,
        severity = severity,
        description = description,
        errorCode = errorCode,
        info = info
    )
)
