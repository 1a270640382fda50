package com.dormevan.concierge.data.storage.utils

import com.dormevan.concierge.domain.entities.ConciergeError
import com.dormevan.core.functional.Result
import com.dormevan.core.functional.mapError
import com.dormevan.core.functional.runSuspendCatching

/**
 * Runs a storage [block]; what it throws becomes a storage [ConciergeError] of [domain].
 */
internal inline fun <T> executeForResult(
    severity: ConciergeError.ConciergeSeverity,
    domain: ConciergeError.Domain,
    block: () -> T,
): Result<ConciergeError, T> = runSuspendCatching(block).mapError {
    ConciergeError(severity, domain, ConciergeError.ConciergeErrorCategory.STORAGE, it.message, it)
}

/** [executeForResult] for a block whose value is not needed. */
internal inline fun executeForUnit(
    severity: ConciergeError.ConciergeSeverity,
    domain: ConciergeError.Domain,
    block: () -> Unit,
): Result<ConciergeError, Unit> = executeForResult(severity, domain, block)
