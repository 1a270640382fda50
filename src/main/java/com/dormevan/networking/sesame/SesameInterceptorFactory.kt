/*
 * Hands out sesame interceptors as plain functions from an OkHttp chain to a response, built from
 * a SesameConfig.
 */
package com.dormevan.networking.sesame

import okhttp3.Interceptor
import okhttp3.Response

fun interface SesameInterceptorFactory {
    fun createInterceptor(): (Interceptor.Chain) -> Response

    companion object {
        fun create(config: SesameConfig): SesameInterceptorFactory {
            return SesameInterceptorImpl(config)
        }
    }
}
