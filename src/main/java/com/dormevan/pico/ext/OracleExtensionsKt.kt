/*
 * Turns the responses emitted by the repository's notNullCachedResponse flow into monetization and
 * experiment-segment flows, and maps network failures to error codes; each mapping handles one
 * value independently and keeps no state.
 */
package com.dormevan.pico.ext

import com.dormevan.networking.NetworkError
import com.dormevan.oracle.OracleResponseRepository
import com.dormevan.oracle.models.ErrorResponse
import com.dormevan.oracle.notNullCachedResponse
import com.dormevan.pico.domain.entities.additionalInfo.pico.PicoAdditionalInfo
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

// Maps every cached oracle response to the monetization info attached to Pico events.
public fun OracleResponseRepository.monetizationInfoFlow(): Flow<PicoAdditionalInfo.Monetization> =
    this.notNullCachedResponse().map { response ->
        PicoAdditionalInfo.Monetization(
            response.me.activeSubscriptions.isNotEmpty() || response.settings.isFreeUser,
            response.settings.isFreeUser
        )
    }

/**
 * Emits the experiments map from each response's settings unchanged, so every new cached response
 * re-emits the whole map.
 */
public fun OracleResponseRepository.remoteSegmentsFlow(): Flow<Map<String, Int>> =
    this.notNullCachedResponse().map { response ->
        response.settings.experiments
    }

/**
 * Timeouts and IO errors both become Network, while decoding failures become IllegalState; the
 * when has no else branch, so a new NetworkError subtype breaks compilation here until it is
 * mapped.
 */
public fun NetworkError<ErrorResponse>.toErrorCode(): ErrorCode =
    when (this) {
        is NetworkError.HttpError -> ErrorCode.Backend
        is NetworkError.IOError -> ErrorCode.Network
        is NetworkError.DecodingError -> ErrorCode.IllegalState
        is NetworkError.Timeout -> ErrorCode.Network
        is NetworkError.UnknownError -> ErrorCode.Unknown
    }
