/*
 * Supplies, through the factory interface, an OkHttp interceptor lambda that computes a keyed hash
 * of each outgoing request's body and passes the request down the chain with that hash added as a
 * header.
 */
package com.dormevan.networking.sesame

import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec
import okhttp3.Interceptor
import okhttp3.Response

/**
 * Signs every request: the HMAC-SHA256 of its body under [SesameConfig.key], in hex, goes into
 * the [SIGNATURE_HEADER] header.
 */
internal class SesameInterceptorImpl(private val config: SesameConfig) : SesameInterceptorFactory {
    /**
     * A new Mac is obtained and keyed inside the lambda on every call, so concurrent requests
     * share no Mac state; each byte becomes two lowercase hex digits, 64 characters for SHA-256's
     * 32 bytes.
     */
    override fun createInterceptor(): (Interceptor.Chain) -> Response = { chain ->
        val request = chain.request()
        val mac = Mac.getInstance(ALGORITHM)
        mac.init(SecretKeySpec(config.key.toByteArray(Charsets.UTF_8), ALGORITHM))
        val signature = mac.doFinal(request.toBodyString().toByteArray(Charsets.UTF_8))
            .joinToString("") { "%02x".format(it) }
        chain.proceed(request.newBuilder().header(SIGNATURE_HEADER, signature).build())
    }

    companion object {
        const val SIGNATURE_HEADER = "X-Sesame-Signature"
        private const val ALGORITHM = "HmacSHA256"
    }
}
