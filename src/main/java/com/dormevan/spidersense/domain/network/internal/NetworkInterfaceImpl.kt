/*
 * Adapts the two SpiderSenseApi calls, posting event packets and fetching server settings, into
 * Result values that carry a NetworkError instead of exceptions. Each method runs the Retrofit
 * call inside either. It then maps a Left value by exception type and a Right response by its HTTP
 * status. A non-2xx response becomes an HttpError holding the status code and an error body parsed
 * with the shared Moshi instance. The two methods differ only in how they treat a 2xx response
 * with no body, and appName is sent as bspId on every call.
 */
package com.dormevan.spidersense.domain.network.internal

import com.dormevan.core.functional.Either
import com.dormevan.core.functional.Result
import com.dormevan.core.functional.either
import com.dormevan.core.functional.getOrNull
import com.dormevan.core.functional.runSuspendCatching
import com.dormevan.networking.NetworkError
import com.dormevan.serialization.json.MoshiProvider
import com.dormevan.spidersense.domain.network.NetworkClient
import com.dormevan.spidersense.domain.network.entities.NetworkPacket
import com.dormevan.spidersense.domain.network.entities.sampling.SpiderSenseServerSettings
import com.dormevan.spidersense.domain.network.retrofit.SpiderSenseApi
import com.squareup.moshi.JsonDataException
import java.io.IOException
import java.net.SocketTimeoutException

/**
 * Turns Retrofit responses from SpiderSenseApi into Results, so callers get a NetworkError
 * instead of a thrown exception.
 */
internal class NetworkInterfaceImpl(
    private val appName: String,
    private val apiService: SpiderSenseApi,
) : NetworkClient {
    /**
     * Posts the packet with appName as bspId and passes the backend sampling flag through. For
     * example, a 204 with no body yields Success, and a 503 yields HttpError with errorCode 503.
     */
    override suspend fun send(
        networkPacket: NetworkPacket,
        backendSamplingEnabled: Boolean,
    ): Result<NetworkError<Unit>, Unit> {
        val either = either {
            apiService.postEvents(
                bspId = appName,
                shouldBackendSample = backendSamplingEnabled,
                networkPacket = networkPacket,
            )
        }
        return when (either) {
            is Either.Left -> {
                // Order matters here: SocketTimeoutException is a subclass of IOException, so
                // checking IOException first would report timeouts as IOError. JsonDataException
                // is a RuntimeException, not an IOException, so it reaches its own DecodingError
                // case.
                val error = when (val x = either.value) {
                    is SocketTimeoutException -> NetworkError.Timeout(x)
                    is IOException -> NetworkError.IOError(x)
                    is JsonDataException -> NetworkError.DecodingError(x)
                    else -> NetworkError.UnknownError(x)
                }
                Result.Failure(error)
            }
            is Either.Right -> {
                val response = either.value
                // isSuccessful covers status codes 200 through 299, and every other code falls to
                // the HttpError branch.
                if (response.isSuccessful) {
                    val value = response.body()
                    // A successful post with no body still counts as delivered; only transport and
                    // HTTP failures become Failure.
                    if (value == null) {
                        Result.Success(Unit)
                    } else {
                        Result.Success(value)
                    }
                } else {
                    // The status code is always kept. errorBody is null both when the response
                    // carries no error body and when reading or parsing it throws, because
                    // getOrNull discards the failure.
                    Result.Failure(
                        NetworkError.HttpError(
                            errorCode = response.code(),
                            errorBody = response.errorBody()?.let {
                                // A body that cannot be parsed is reported as null.
                                runSuspendCatching { MoshiProvider.moshi().adapter(Unit::class.java).fromJson(it.string()) }.getOrNull()
                            },
                        ),
                    )
                }
            }
        }
    }

    /**
     * Fetches settings for the given user and app version, with appName as bspId. It returns
     * Success only when a 2xx response carries a decoded body.
     */
    override suspend fun fetchSettings(
        userId: String,
        appVersion: String,
    ): Result<NetworkError<Unit>, SpiderSenseServerSettings> {
        val either = either {
            apiService.fetchSettings(
                bspId = appName,
                userId = userId,
                appVersion = appVersion,
            )
        }

        return when (either) {
            is Either.Left -> {
                // Same order as in send: the timeout case has to come before the
                // broader IOException case.
                val error = when (val x = either.value) {
                    is SocketTimeoutException -> NetworkError.Timeout(x)
                    is IOException -> NetworkError.IOError(x)
                    is JsonDataException -> NetworkError.DecodingError(x)
                    else -> NetworkError.UnknownError(x)
                }
                Result.Failure(error)
            }
            is Either.Right -> {
                val response = either.value
                // As in send, any status outside 200 to 299 is reported as an HttpError, not as an
                // exception.
                if (response.isSuccessful) {
                    val value = response.body()
                    if (value == null) {
                        // Unlike send, a settings call needs content, so an empty 2xx
                        // body is an UnknownError rather than a success.
                        val error = Throwable("Response is success, but body is null.")
                        // The made-up Throwable gives UnknownError a message, so an empty 2xx
                        // response can be told apart from an unexpected exception.
                        Result.Failure(NetworkError.UnknownError(error))
                    } else {
                        Result.Success(value)
                    }
                } else {
                    // Built the same way as in send: the error body is read as a string and
                    // decoded with a Unit adapter.
                    Result.Failure(
                        NetworkError.HttpError(
                            errorCode = response.code(),
                            errorBody = response.errorBody()?.let {
                                // A body that cannot be parsed is reported as null.
                                runSuspendCatching { MoshiProvider.moshi().adapter(Unit::class.java).fromJson(it.string()) }.getOrNull()
                            },
                        ),
                    )
                }
            }
        }
    }
}
