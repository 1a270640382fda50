package com.dormevan.spidersense.domain.network.internal

import com.dormevan.core.functional.Either
import com.dormevan.core.functional.attempt
import com.dormevan.core.functional.eitherApiCall
import com.dormevan.core.functional.getOrNull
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
 * Turns Retrofit responses from SpiderSenseApi into Either results, so callers get a NetworkError
 * instead of a thrown exception.
 */
class NetworkInterfaceImpl(
    private val appName: String,
    private val apiService: SpiderSenseApi,
) : NetworkClient {
    override suspend fun sendNetworkPacket(
        networkPacket: NetworkPacket,
        backendSamplingEnabled: Boolean,
    ): Either<NetworkError<Unit>, Unit> {
        val either = eitherApiCall {
            apiService.postEvents(
                appName = appName,
                enableIpSampling = backendSamplingEnabled,
                networkPacket = networkPacket,
            )
        }
        return when (either) {
            is Either.Left -> {
                // SocketTimeoutException is itself an IOException, so it must be matched first or
                // timeouts would be reported as IOError.
                val error = when (val x = either.value) {
                    is SocketTimeoutException -> NetworkError.Timeout(x)
                    is IOException -> NetworkError.IOError(x)
                    is JsonDataException -> NetworkError.ParsingError(x)
                    else -> NetworkError.UnexpectedError(x)
                }
                Either.Left(error)
            }
            is Either.Right -> {
                val response = either.value
                if (response.isSuccessful) {
                    val value = response.body()
                    // A successful post with no body still counts as delivered; only transport and
                    // HTTP failures become Left.
                    if (value == null) {
                        Either.Right(Unit)
                    } else {
                        Either.Right(value)
                    }
                } else {
                    // Any non-2xx status lands here with its status code, even though the request
                    // itself completed.
                    Either.Left(
                        NetworkError.HttpError(
                            errorCode = response.code(),
                            errorBody = response.errorBody()?.let {
                                // A body that cannot be parsed is reported as null.
                                attempt { MoshiProvider.moshi().adapter(Unit::class.java).fromJson(it.string()) }.getOrNull()
                            },
                        ),
                    )
                }
            }
        }
    }

    override suspend fun retrieveSettings(
        userId: String,
        appVersion: String,
    ): Either<NetworkError<Unit>, SpiderSenseServerSettings> {
        val either = eitherApiCall {
            apiService.fetchSettings(
                appName = appName,
                appUserId = userId,
                appVersion = appVersion,
            )
        }

        return when (either) {
            is Either.Left -> {
                // Same order as in sendNetworkPacket: the timeout case has to come before the
                // broader IOException case.
                val error = when (val x = either.value) {
                    is SocketTimeoutException -> NetworkError.Timeout(x)
                    is IOException -> NetworkError.IOError(x)
                    is JsonDataException -> NetworkError.ParsingError(x)
                    else -> NetworkError.UnexpectedError(x)
                }
                Either.Left(error)
            }
            is Either.Right -> {
                val response = either.value
                if (response.isSuccessful) {
                    val value = response.body()
                    if (value == null) {
                        // Unlike sendNetworkPacket, a settings call needs content, so an empty 2xx
                        // body is an UnexpectedError rather than a success.
                        val error = Throwable("Response is success, but body is null.")
                        Either.Left(NetworkError.UnexpectedError(error))
                    } else {
                        Either.Right(value)
                    }
                } else {
                    Either.Left(
                        NetworkError.HttpError(
                            errorCode = response.code(),
                            errorBody = response.errorBody()?.let {
                                // A body that cannot be parsed is reported as null.
                                attempt { MoshiProvider.moshi().adapter(Unit::class.java).fromJson(it.string()) }.getOrNull()
                            },
                        ),
                    )
                }
            }
        }
    }
}
