// Stand-in for the "renlarix" ad SDK's HTTP errors (the SDK is not served).
package com.renlarix.sdk.network.client

import com.renlarix.sdk.exception.BaseError

open class HttpError(message: String) : BaseError(message) {
    /** The server answered with [statusCode], or could not be reached. */
    class ConnectionError(val statusCode: Int, message: String) : HttpError(message)
}
