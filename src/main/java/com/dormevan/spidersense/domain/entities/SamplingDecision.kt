/*
 * Either skips, or uploads for a user with rules, a backend-sampling flag and an optional batch
 * interval.
 */
package com.dormevan.spidersense.domain.entities

sealed interface SamplingDecision {
    data object Skip : SamplingDecision
    data class Upload(
        val userId: String,
        val rules: List<SamplingRule>,
        val shouldBackendSample: Boolean,
        val sendNextBatchIntervalMillis: Long? = null
    ) : SamplingDecision
}
