package com.dormevan.networking

/**
 * Why a call to a backend failed.
 *
 * @param E The type of the error body that the backend answers with.
 */
sealed class NetworkError<out E> {
    /**
     * The backend answered with a status outside 2xx; [errorBody] is its parsed body, or null
     * when it had none or it could not be parsed.
     */
    data class HttpError<out E>(val errorCode: Int, val errorBody: E?) : NetworkError<E>()

    data class IOError(val cause: Throwable) : NetworkError<Nothing>()

    data class Timeout(val cause: Throwable) : NetworkError<Nothing>()

    /**
     * The answer could not be parsed into the expected type.
     */
    data class DecodingError(val cause: Throwable) : NetworkError<Nothing>()

    data class UnknownError(val cause: Throwable) : NetworkError<Nothing>()
}
