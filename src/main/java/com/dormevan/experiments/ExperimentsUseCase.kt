package com.dormevan.experiments

import com.dormevan.core.functional.Result
import com.dormevan.experiments.domain.Experiment
import com.dormevan.networking.NetworkError
import com.dormevan.oracle.models.ErrorResponse
import com.dormevan.oracle.models.OracleResponse

/**
 * Interface that represents the capabilities of the Experiments module.
 * It exposes the public APIs of the module.
 */
internal interface ExperimentsUseCase {

    /**
     * Sends the provided segments to Oracle.
     *
     * @param segmentsMap the [Map] containing the segment indices identified by experiment name
     */
    suspend fun sendSegments(
        segmentsMap: Map<String, Int>
    ): Result<NetworkError<ErrorResponse>, OracleResponse>

    /**
     * Fetches some (or all not running) experiments from Oracle.
     *
     * @param allExperiments indicated if the completed and observing experiments should be fetched too. If `false`
     * only the running experiments will be returned.
     */
    suspend fun fetch(
        allExperiments: Boolean,
    ): Result<NetworkError<ErrorResponse>, List<Experiment>>

    /**
     * Fetches the app info from Oracle.
     *
     * @return the object that contains the current server settings
     */
    suspend fun fetchSettings(): Result<NetworkError<ErrorResponse>, OracleResponse>
}
