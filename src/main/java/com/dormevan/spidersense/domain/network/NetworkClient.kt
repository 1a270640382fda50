package com.dormevan.spidersense.domain.network

import com.dormevan.core.functional.Result
import com.dormevan.networking.NetworkError
import com.dormevan.spidersense.domain.network.entities.NetworkPacket
import com.dormevan.spidersense.domain.network.entities.sampling.SpiderSenseServerSettings
import com.dormevan.spidersense.domain.network.internal.NetworkInterfaceImpl
import com.dormevan.spidersense.domain.network.retrofit.SpiderSenseApi
import okhttp3.OkHttpClient

/**
 * Both calls return failures as the NetworkError side of Result2, so callers branch on the result.
 */
interface NetworkClient {

    suspend fun send(
        networkPacket: NetworkPacket,
        backendSamplingEnabled: Boolean
    ): Result<NetworkError<Unit>, Unit>

    suspend fun fetchSettings(
        userId: String,
        appVersion: String
    ): Result<NetworkError<Unit>, SpiderSenseServerSettings>

    companion object {
        // The single factory: it builds the API for the given base url on the caller's
        // OkHttpClient and hands it to the default implementation.
        fun create(
            appName: String,
            baseUrl: String,
            okHttpClient: OkHttpClient
        ): NetworkClient =
            NetworkInterfaceImpl(
                appName = appName,
                apiService = SpiderSenseApi.createApi(baseUrl, okHttpClient)
            )
    }
}
