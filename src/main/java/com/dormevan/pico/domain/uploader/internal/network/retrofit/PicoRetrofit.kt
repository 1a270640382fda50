/*
 * Declares the collector's single endpoint for Retrofit and builds its client. create builds a new
 * client from the given OkHttpClient and adds an interceptor that sets X-Api-Key on every request,
 * leaving the caller's client unchanged. Request and response bodies use the shared Moshi
 * instance.
 */
package com.dormevan.pico.domain.uploader.internal.network.retrofit

import com.dormevan.pico.domain.eventManager.config.settings.PicoBackendConfig
import com.dormevan.pico.domain.eventManager.config.settings.ids.PicoIdsConfig
import com.dormevan.pico.domain.uploader.internal.network.PicoNetworkInterface
import com.dormevan.pico.domain.uploader.internal.network.entities.PicoNetworkPacket
import com.dormevan.serialization.json.MoshiProvider
import com.dormevan.spidersense.SpiderSenseApi
import okhttp3.OkHttpClient
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * Pico's collector: a packet of events is posted to `v1/events` under the collector's base URL,
 * with the app's API key in the `X-Api-Key` header.
 */
internal interface PicoRetrofit {
    /**
     * A relative path, resolved against baseUrl. Retrofit refuses a baseUrl that does not end in
     * '/', so building fails without it.
     */
    @POST("v1/events")
    suspend fun send(@Body packet: PicoNetworkPacket): Response<PicoNetworkInterface.SuccessResponse>

    companion object {
        fun create(
            idsConfig: PicoIdsConfig,
            backendConfig: PicoBackendConfig,
            @Suppress("UNUSED_PARAMETER") spiderSense: SpiderSenseApi,
            okHttpClient: OkHttpClient,
        ): PicoRetrofit = Retrofit.Builder()
            .baseUrl(backendConfig.baseUrl)
            .client(
                okHttpClient.newBuilder()
                    .addInterceptor { chain ->
                        chain.proceed(chain.request().newBuilder().header("X-Api-Key", idsConfig.apiKey).build())
                    }
                    .build()
            )
            .addConverterFactory(MoshiConverterFactory.create(MoshiProvider.moshi()))
            .build()
            .create(PicoRetrofit::class.java)
    }
}
