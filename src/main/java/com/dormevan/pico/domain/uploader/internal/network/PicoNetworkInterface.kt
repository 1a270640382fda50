package com.dormevan.pico.domain.uploader.internal.network

import com.dormevan.core.functional.Result
import com.dormevan.networking.NetworkError
import com.dormevan.pico.domain.eventManager.config.settings.PicoBackendConfig
import com.dormevan.pico.domain.eventManager.config.settings.ids.PicoIdsConfig
import com.dormevan.pico.domain.uploader.internal.network.entities.PicoNetworkPacket
import com.dormevan.pico.domain.uploader.internal.network.internal.PicoNetworkImpl
import com.dormevan.pico.domain.uploader.internal.network.retrofit.PicoRetrofit
import com.dormevan.spidersense.SpiderSenseApi
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import okhttp3.OkHttpClient

/**
 * The network interface responsible to communicate with the PICO backend
 */
internal interface PicoNetworkInterface {
    /**
     * Class representing a successful network call
     * @property delta an integer indicating the sampling probability of the events included in this
     * packet. For example if delta == 1 the probability was 100%, if delta == N  the probability
     * is `1 / N`
     * @property lastEventTimestamp a timestamp specifying the time of the last event included in
     * this packet, in seconds.
     */
    @JsonClass(generateAdapter = true)
    class SuccessResponse(
        @Json(name = "delta") val delta: Int,
        @Json(name = "last_event_timestamp") val lastEventTimestamp: Double,
    )

    /**
     * Data class representing a failed network call
     * @property message a string containing the reason of the failure
     * @property errorCode a network error code
     */
    @JsonClass(generateAdapter = true)
    data class ErrorResponse(
        @Json(name = "message") val message: String,
        @Json(name = "error_code") val errorCode: Int,
    )

    /**
     * Method to send a packet to the pico backend
     * @param packet the packet to be send to the backend
     */
    suspend fun send(
        packet: PicoNetworkPacket
    ): Result<NetworkError<ErrorResponse>, SuccessResponse>

    /**
     * Callers can get an instance here without naming PicoNetworkImpl or PicoRetrofit themselves.
     */
    companion object {
        /**
         * Method to create the instance of the [PicoNetworkInterface].
         * @param idsConfig the data containing the ids configuration
         * @param backendConfig the data containing all the backend information
         * @param spiderSense a spider sense instance
         * @param okHttpClient the ok http client to use
         * @return a [PicoNetworkInterface] instance
         */
        fun create(
            idsConfig: PicoIdsConfig,
            backendConfig: PicoBackendConfig,
            spiderSense: SpiderSenseApi,
            okHttpClient: OkHttpClient,
        ): PicoNetworkInterface {
            // Every call builds a new implementation. PicoNetworkImpl gets only what
            // PicoRetrofit.create builds from the four arguments, not the arguments themselves.
            return PicoNetworkImpl(
                PicoRetrofit.create(
                    idsConfig,
                    backendConfig,
                    spiderSense,
                    okHttpClient,
                )
            )
        }
    }
}
