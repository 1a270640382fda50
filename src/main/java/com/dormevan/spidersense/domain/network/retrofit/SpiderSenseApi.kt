/*
 * Builds the Retrofit client for the settings and event endpoints, with Moshi handling JSON in
 * both directions. Both endpoints return the raw Response, so callers check the status themselves.
 * createApi wires the adapters, the base URL and the supplied OkHttpClient together.
 */
package com.dormevan.spidersense.domain.network.retrofit

import com.dormevan.serialization.json.adapters.bsNumberSerializationAdapter
import com.dormevan.spidersense.domain.network.adapters.SettingsAdapters
import com.dormevan.spidersense.domain.network.entities.NetworkPacket
import com.dormevan.spidersense.domain.network.entities.sampling.SpiderSenseServerSettings
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import okhttp3.OkHttpClient
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

internal interface SpiderSenseApi {

    /**
     * The leading slash makes this path resolve from the host root, so any path segment in baseUrl
     * is dropped.
     */
    @GET("/v1/public/setup/{bspId}")
    suspend fun fetchSettings(
        @Path("bspId") bspId: String,
        @Query("user_id") userId: String,
        @Query("app_version") appVersion: String,
    ): Response<SpiderSenseServerSettings>

    @POST("/v2/public/apps/{bspId}/events")
    suspend fun postEvents(
        @Path("bspId") bspId: String,
        @Query("should_sample") shouldBackendSample: Boolean,
        @Body networkPacket: NetworkPacket
    ): Response<Unit>

    companion object Companion {
        fun createApi(baseUrl: String, okHttpClient: OkHttpClient): SpiderSenseApi {
            // Moshi tries adapters in the order they are added, so the Double adapter and
            // SettingsAdapters take precedence and the reflective Kotlin factory only handles
            // types they don't.
            val moshi = Moshi.Builder()
                .add(Double::class.java, bsNumberSerializationAdapter)
                .add(SettingsAdapters())
                .add(KotlinJsonAdapterFactory())
                .build()

            return Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(okHttpClient)
                .addConverterFactory(MoshiConverterFactory.create(moshi).asLenient())
                .build()
                .create(SpiderSenseApi::class.java)
        }
    }
}
