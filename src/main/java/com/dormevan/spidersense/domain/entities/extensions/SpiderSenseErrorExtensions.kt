/*
 * Turns a NetworkError into a SpiderSenseError of type NETWORK and severity WARNING, with a
 * description chosen for each kind of error and the caller's component name.
 */
package com.dormevan.spidersense.domain.entities.extensions

import com.dormevan.core.serialization.ErrorInfo
import com.dormevan.networking.NetworkError
import com.dormevan.spidersense.domain.entities.SpiderSenseError

/**
 * Describes a failed request of [failingComponent] as a [SpiderSenseError]; an HTTP error keeps
 * its status code in the additional info.
 */
internal fun NetworkError<*>.toSpiderSenseError(failingComponent: String): SpiderSenseError {
    // An HttpError is given a null throwable, and its code goes into the description, as in "HTTP
    // error 404". Every other kind keeps its cause.
    val (description, cause) = when (this) {
        is NetworkError.HttpError -> "HTTP error $errorCode" to null
        is NetworkError.IOError -> "I/O error" to cause
        is NetworkError.Timeout -> "Timeout" to cause
        is NetworkError.DecodingError -> "Response could not be decoded" to cause
        is NetworkError.UnknownError -> "Unknown error" to cause
    }
    val info = ErrorInfo()
    // Only HTTP errors add "status_code"; for the other kinds the info stays empty.
    if (this is NetworkError.HttpError) info.putInt("status_code", errorCode)
    return SpiderSenseError(
        failingComponent = failingComponent,
        type = SpiderSenseError.ErrorType.NETWORK,
        severity = SpiderSenseError.ErrorSeverity.WARNING,
        description = description,
        throwable = cause,
        additionalInfo = info,
    )
}
