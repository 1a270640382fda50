/*
 * Implements the experiments use case by passing the OracleService to top-level network functions.
 * fetch first reads segment indices from the cached Oracle response, then maps each fetched
 * experiment with them, while sending segments and fetching settings pass straight through.
 */
package com.dormevan.experiments

import com.dormevan.core.functional.Result
import com.dormevan.experiments.domain.Experiment
import com.dormevan.experiments.network.fetchAllExperiments
import com.dormevan.experiments.network.fetchExperiments
import com.dormevan.experiments.network.fetchSettings
import com.dormevan.experiments.network.sendSegments
import com.dormevan.networking.NetworkError
import com.dormevan.oracle.OracleResponseRepository
import com.dormevan.oracle.OracleService
import com.dormevan.oracle.awaitNotNullCachedResponse
import com.dormevan.oracle.models.ErrorResponse
import com.dormevan.oracle.models.OracleResponse

/**
 * Class that implements [ExperimentsUseCase]. This is the main class that
 * exposes the capabilities of the Experiments APIs.
 */
internal class ExperimentsUseCaseImpl(
    private val oracleResponseStore: OracleResponseRepository,
    private val oracleService: OracleService
) : ExperimentsUseCase {

    override suspend fun sendSegments(
        segmentsMap: Map<String, Int>
    ): Result<NetworkError<ErrorResponse>, OracleResponse> {
        // The member takes one argument, so this two-argument call resolves to the imported
        // top-level sendSegments rather than recursing.
        return sendSegments(oracleService, segmentsMap)
    }

    override suspend fun fetch(allExperiments: Boolean): Result<NetworkError<ErrorResponse>, List<Experiment>> {
        // The suspending repository call yields the cached response that the segment map is read
        // from.
        val response = oracleResponseStore.awaitNotNullCachedResponse()
        // The experiment name to segment index map given to every mapped experiment.
        val segmentsMap = response.settings.experiments

        // allExperiments picks fetchAllExperiments over fetchExperiments, and a failure from
        // either is returned unchanged.
        return when (val apiResponse = if (allExperiments) {
            fetchAllExperiments(oracleService)
        } else {
            fetchExperiments(oracleService)
        }) {
            is Result.Success -> {
                // Mapping keeps the response's order and count.
                Result.Success(apiResponse.value.map { experiment -> experiment.map(segmentsMap) })
            }

            is Result.Failure -> apiResponse
        }
    }

    /**
     * As with sendSegments, the one-argument call below reaches the imported function, not this
     * member.
     */
    override suspend fun fetchSettings(): Result<NetworkError<ErrorResponse>, OracleResponse> {
        return fetchSettings(oracleService)
    }
}
