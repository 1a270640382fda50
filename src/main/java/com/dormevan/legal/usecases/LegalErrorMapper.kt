package com.dormevan.legal.usecases

import com.dormevan.legal.model.LegalError
import com.dormevan.networking.NetworkError
import com.dormevan.oracle.models.ErrorResponse

/**
 * An extension function to convert a [NetworkError] to an [LegalError].
 */
internal fun NetworkError<ErrorResponse>.isLegalError(): LegalError {
    return mapNetworkError(this)
}

/**
 * A utility function to map a [NetworkError] to an [LegalError].
 */
private fun mapNetworkError(networkError: NetworkError<ErrorResponse>): LegalError {
    // Timeouts and I/O failures both become ConnectivityError, so callers cannot tell them apart.
    return when (networkError) {
        is NetworkError.TimeoutError -> {
            LegalError.ConnectivityError
        }
        is NetworkError.DecodingError -> {
            LegalError.ParsingError
        }
        is NetworkError.IOError -> {
            LegalError.ConnectivityError
        }
        is NetworkError.source -> {
            // When isSuccess is null, the app-error flag and message are passed as null and only
            // the status code remains.
            LegalError.ServerError(networkError.statusCode(), networkError.isSuccess?.isAppError, networkError.isSuccess?.errorMessage)
        }
        is NetworkError.UnknownError -> {
            LegalError.UnknownError
        }
    }
}
