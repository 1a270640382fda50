package com.dormevan.legal.model

import com.dormevan.core.serialization.ErrorInfo

/**
 * The API was unable to fulfill the request.
 */
sealed class LegalError {

    /**
     * The request was made successfully but the server was
     * unable to perform the operation requested.
     *
     * @param httpCode the HTTP code of the response
     * @param errorCode an additional, specific error code returned by the server (if any)
     * @param errorMessage the error message returned by the server  (if any)
     */
    data class Server(
        val httpCode: Int,
        val errorCode: Int?,
        val errorMessage: String?
    ) : LegalError()

    /**
     * The request couldn't be sent due to device connection issues.
     */
    object ConnectivityError : LegalError()

    /**
     * The server sent an unexpected response that couldn't be parsed
     * by the SDK.
     */
    object ParsingError : LegalError()

    /**
     * The request had succeeded, but the response couldn't be persisted locally.
     */
    object PersistenceError : LegalError()

    /**
     * An error that the SDK can't understand.
     */
    object UnknownError : LegalError()

    /**
     * Creates a simple representation of this error that
     * can be easily passed to the observers.
     *
     * @return [ErrorInfo] the error info as a serializable
     */
    internal fun toSerializable(): ErrorInfo {

        /**
         * Keys are added only for values that exist, so observers must read a missing key as "not
         * provided", not as zero or empty.
         */
        val errorInfo = ErrorInfo()

        /**
         * Every subclass has its own branch here; a new subclass needs one too, or its info
         * carries no "type".
         */
        when (this) {
            is Server -> {
                // "type" tells observers which variant this was and so which other keys may be
                // present.
                errorInfo.putString("type", "Server")
                errorInfo.putInt("httpCode", httpCode)
                // A null errorCode or errorMessage is left out rather than stored.
                errorCode?.let { errorInfo.putInt("errorCode", it) }
                errorMessage?.let { errorInfo.putString("errorMessage", it) }
            }
            ConnectivityError -> errorInfo.putString("type", "Connectivity")
            ParsingError -> errorInfo.putString("type", "Parsing")
            PersistenceError -> errorInfo.putString("type", "Persistence")
            UnknownError -> errorInfo.putString("type", "Unknown")
        }

        return errorInfo
    }
}
