package com.dormevan.experiments.network

import com.squareup.moshi.Json

/**
 * An experiment as the backend describes it: its [segments] in index order, its [status], and
 * whether it still fits the current experiments configuration ([isCompatible]).
 */
data class OracleExperiment(
    @Json(name = "name") val name: String,
    @Json(name = "segments") val segments: List<Segment> = emptyList(),
    @Json(name = "status") val status: OracleExperimentStatus? = null,
    @Json(name = "is_compatible") val isCompatible: Boolean? = null,
) {
    data class Segment(@Json(name = "name") val name: String? = null)

    enum class OracleExperimentStatus {
        @Json(name = "draft") DRAFT,
        @Json(name = "running") RUNNING,
        @Json(name = "observing") OBSERVING,
        @Json(name = "completed") COMPLETED,
    }
}
