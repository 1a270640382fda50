package com.dormevan.legal.usecases

import com.dormevan.legal.model.LegalError
import com.dormevan.networking.NetworkError
import com.dormevan.oracle.models.ErrorResponse

/**
 * An extension function to convert a [NetworkError] to an [LegalError].
 */
internal fun NetworkError<ErrorResponse>.toLegalError(): LegalError {
    return mapNetworkError(this)
}

/**
 * A utility function to map a [NetworkError] to an [LegalError].
 */
private fun mapNetworkError(networkError: NetworkError<ErrorResponse>): LegalError {
    // Timeouts and I/O failures both become ConnectivityError, so callers cannot tell them apart.
    return when (networkError) {
        is NetworkError.Timeout -> {
            LegalError.ConnectivityError
        }
        is NetworkError.DecodingError -> {
            LegalError.ParsingError
        }
        is NetworkError.IOError -> {
            LegalError.ConnectivityError
        }
        is NetworkError.HttpError -> {
            // When the error body is null, the error code and message are passed as null and only
            // the status code remains.
            LegalError.Server(networkError.errorCode, networkError.errorBody?.errorCode, networkError.errorBody?.errorMessage)
        }
        is NetworkError.UnknownError -> {
            LegalError.UnknownError
        }
    }
}
