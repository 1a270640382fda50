package com.dormevan.oracle.impl

import com.dormevan.core.functional.Result
import com.dormevan.networking.NetworkError
import java.io.IOException
import java.io.InterruptedIOException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runInterruptible
import okhttp3.OkHttpClient
import okhttp3.Request

/**
 * An answer of the backend: its HTTP status [code], its [body] text and its entity tag ([etag]),
 * when it has one.
 */
internal data class HttpAnswer(val code: Int, val body: String, val etag: String? = null)

/**
 * Sends requests with [client] and reads their whole answers. A call that times out fails with
 * [NetworkError.Timeout], any other I/O failure with [NetworkError.IOError].
 */
internal class OkHttpTransport(private val client: OkHttpClient) {
    suspend fun send(request: Request): Result<NetworkError<Nothing>, HttpAnswer> = try {
        runInterruptible(Dispatchers.IO) {
            client.newCall(request).execute().use {
                Result.Success(HttpAnswer(it.code, it.body?.string().orEmpty(), it.header("ETag")))
            }
        }
    } catch (e: InterruptedIOException) {
        Result.Failure(NetworkError.Timeout(e))
    } catch (e: IOException) {
        Result.Failure(NetworkError.IOError(e))
    }
}
